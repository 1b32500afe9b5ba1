package dornenix.acoustic.suite.server.utils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import dornenix.acoustic.suite.server.tools.Tools;

/**
 * AudioFile Class wrapper for getting data out of URL.
 */
public class AudioFile {
    
    /**
     * Variable storing the file as a URL.
     */
    private URL file;
    
    /**
     * Public constructor.
     * @param file File as URL.
     */
    public AudioFile(URL file) {
        this.file = file;
    }
    
    /**
     * Opens the file and returns the acoustic data.
     * WARNING: no sample rate data is present.
     * @return Acoustic Signals Data.
     */
    public double[] getData() {
        // Each call opens the URL afresh, and the stream is closed on every path; the whole decoded
        // stream is read into memory, so long files cost several times their byte size while
        // buffered as boxed Bytes.
        try (AudioInputStream ais = AudioSystem.getAudioInputStream(file)) {
            
            ArrayList<Byte> byteData = new ArrayList<Byte>();
            byte[] input = new byte[512];
            int dataRead = 0;
            // read may return fewer than 512 bytes, so only the first dataRead entries of the
            // buffer are copied each pass.
            while((dataRead = ais.read(input)) != -1) {
                for(int i = 0; i < dataRead; i++) byteData.add(input[i]);
            }
            byte[] array = new byte[byteData.size()];
            for(int i = 0; i < array.length; i++) {
                array[i] = byteData.get(i);
            }
 
            // Bytes are decoded as little-endian regardless of the stream's own format, so the
            // sample layout is whatever Tools.fromByteArrayLE assumes.
            return Tools.fromByteArrayLE(array);
        } catch(UnsupportedAudioFileException ex) {
            // Callers get null, not an exception, for unreadable or unsupported input and must
            // check for it.
            return null;
        } catch(IOException ex) {
            return null;
        }
    }
    
    /**
     * Returns the file URL as is.
     * @return File URL.
     */
    public URL getURL() {
        return file;
    }
    
    /**
     * Returns the format of the contained audio file.
     * @return Audio format.
     */
    public AudioFormat getFormat() {
        try {
            // Opening the stream just to read its header; it is closed before returning so the URL
            // is not held open.
            AudioInputStream ais = AudioSystem.getAudioInputStream(file);
            AudioFormat af = ais.getFormat();
            ais.close();
            return af;
        } catch(UnsupportedAudioFileException ex) {
            return null;
        } catch(IOException ex) {
            return null;
        }
    }
}
