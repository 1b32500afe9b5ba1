/*
 * Checks Processor from the default package. Its main walks a folder, subfolders included, prints
 * one "Adding File: " line per .wav and saves the feature vectors under a fixed folder on drive C.
 * Its save_object reports a file it cannot create as an UncheckedIOException and leaves no file.
 * The saved file lies outside the temporary folder, so it is deleted in finally.
 */
import java.io.File;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dornenix.acoustic.suite.server.Processor;
import dornenix.acoustic.suite.server.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ProcessorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @SuppressWarnings("unchecked")
    public void savesTheVectorsOfEveryWavFileIncludingSubFolders() throws Exception
    {
        File folder = tmp.newFolder("rec");
        TestData.vowel(new File(folder, "hello.wav"), 120, TestData.AH, 0.3);
        TestData.vowel(new File(tmp.newFolder("rec", "sub"), "ah.wav"), 220, TestData.EE, 0.3);
        File saved = new File("C:\\Feature Vectors\\vectors.ser");
        try
        {
            String out = TestData.stdout(() -> Processor.main(new String[] {folder.getPath() + File.separator, "vectors.ser"}));

            // Splitting on the marker gives one more piece than there are occurrences: two files
            // give three pieces.
            assertEquals(2, out.split("Adding File: ").length - 1);
            ArrayList<double[]> vectors = (ArrayList<double[]>) GMMTest.load_object(saved.getPath());
            // The first result is loaded before this second run, which overwrites the same file
            // with the vectors of the sub folder alone; a smaller count then shows the first run
            // read both files.
            TestData.stdout(() -> Processor.main(new String[] {new File(folder, "sub").getPath() + File.separator, "vectors.ser"}));
            int oneFile = ((ArrayList<double[]>) GMMTest.load_object(saved.getPath())).size();
            assertTrue(vectors.size() > oneFile);
            for (double[] vector : vectors)
            {
                assertEquals(24, vector.length);
            }
        }
        finally
        {
            saved.delete();
        }
    }

    @Test
    public void reportsASaveThatCannotOpenItsFile()
    {
        File missing = new File(tmp.getRoot(), "missing" + File.separator + "vectors.ser");
        try
        {
            Processor.save_object(new ArrayList<double[]>(), missing.getPath());
            fail();
        }
        catch (UncheckedIOException expected)
        {
            assertFalse(missing.exists());
        }
    }
}
