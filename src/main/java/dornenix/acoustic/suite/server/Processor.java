package dornenix.acoustic.suite.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import dornenix.acoustic.suite.server.utils.AudioFile;
import dornenix.acoustic.suite.server.utils.SpeechSample;

/**
 * Builds feature vectors from every .wav file under a folder and serialises them.
 */
public class Processor
{
    private static final int DEFAULT_WINDOW = 9;
    private static final int DEFAULT_OVERLAP = 8;
    
    public static void main(String[] args)
    {
        generate_vectors(args[0], args[1]);
    }

    /**
     * THIS IS OUT TO GENERATE THE VECTORS FOR PHRASES NEED A GENERATE FOR
     * RECORDED AUDIO
     */
    public static void generate_vectors(String folder, String outputName)
    {
        ArrayList<AudioFile> inputFiles = new ArrayList<AudioFile>();
        
        ArrayList<String> list = getAudioFileList(folder); //Get all the file names

        for (String s : list)
        {
            try
            {
                // A path that cannot form a URL is logged and skipped; the rest still load.
                inputFiles.add(new AudioFile(new File(s).toURI().toURL()));
            }
            catch (MalformedURLException ex)
            {
                Logger.getLogger(Processor.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        ArrayList<double[]> featureVectors = new ArrayList<double[]>();

        for (AudioFile file : inputFiles)
        {
            out("Adding File: " + file.getURL().toString());

            SpeechSample ss = new SpeechSample(file.getData(), (int) file.getFormat().getSampleRate(), null);
            ss.buildFrames(DEFAULT_WINDOW, DEFAULT_OVERLAP);

            // Integer division: 44100 Hz gives 1, 22050 Hz gives 0, 88200 Hz gives 2.
            ss.generateVectors(ss.getFS() / 44100);
            featureVectors.addAll(ss.getVectors());

            out("... File Added ...");
            out("");
        }
        
        
        try
        {
            // save_object logs IO errors and throws them again unchecked, so a failed save here
            // falls back.
            save_object(featureVectors, "C:\\Feature Vectors\\" + outputName);
            
        }//fall back to the drive root if the first save fails
        catch(Exception e)
        {
            save_object(featureVectors, "C:\\" + outputName);
            
        }
        
    }

    /**
     * Errors are logged and thrown again as UncheckedIOException, so callers can tell a failed save.
     */
    public static void save_object(Serializable object, String path)
    {
        FileOutputStream fos = null;

        try
        {

            fos = new FileOutputStream(path);

            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            fos.close();
            oos.close();

        }
        catch (IOException ex)
        {
            Logger.getLogger(Processor.class.getName()).log(Level.SEVERE, null, ex);
            throw new UncheckedIOException(ex);
        }
        finally
        {
            try
            {
                // fos is null if the FileOutputStream constructor failed.
                if (fos != null) fos.close();
            }
            catch (IOException ex)
            {
                Logger.getLogger(Processor.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public static ArrayList<String> getAudioFileList(String baseFolder)
    {
        ArrayList<String> list = new ArrayList<String>();

        File folder = new File(baseFolder);

        // list() returns null for a missing or non-directory path, and the loop then throws.
        String[] fileList = folder.list();

        for (String s : fileList)
        {

            // Suffix check is case sensitive, so ".WAV" files are treated as possible folders.
            if (s.length() > 4 && s.substring(s.length() - 4).equals(".wav"))
            {
                // baseFolder must end with a separator, since names are appended directly.
                list.add(baseFolder + s);
            }
            else
            {
                File subFolder = new File(baseFolder + s);
                if (subFolder.isDirectory())
                {
                    // Recursion appends the platform separator, so nested paths work on any system.
                    list.addAll(getAudioFileList(baseFolder + s + File.separator));
                }
            }
        }

        return list;

    }
    public static <AnyType> void out(AnyType s)
    {
        System.out.println(s.toString());
    }
    
}
