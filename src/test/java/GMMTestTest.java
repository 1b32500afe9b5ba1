/*
 * Exercises GMMTest from the default package. Its main must print one JSON grid. Its getScoreMap
 * must give a matrix with one row per master vector and one column per compare vector, with a zero
 * diagonal when a recording is scored against itself. The score-map test trains a two-component
 * GMM on a synthetic vowel and saves it to a fixed path before scoring. It deletes that file in a
 * finally block, so a failing assertion leaves nothing behind.
 */
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fasterxml.jackson.databind.JsonNode;

import dornenix.acoustic.suite.server.Processor;
import dornenix.acoustic.suite.server.TestData;
import dornenix.acoustic.suite.server.math.GMM.GMM;
import dornenix.acoustic.suite.server.utils.AudioFile;
import dornenix.acoustic.suite.server.utils.SpeechSample;

import static org.junit.Assert.assertEquals;

public class GMMTestTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainPrintsItsGridAsAnArrayOfArrays() throws Exception
    {
        // TestData.json fails on trailing tokens, so main has to print exactly one JSON value and
        // nothing more.
        JsonNode grid = TestData.json(() -> GMMTest.main(new String[0]));

        assertEquals(3, grid.size());
        assertEquals("Something Else", grid.get(0).get(2).asText());
        assertEquals("Sucks", grid.get(2).get(2).asText());
    }

    private SpeechSample sample(File wav) throws Exception
    {
        AudioFile file = new AudioFile(wav.toURI().toURL());
        return new SpeechSample(file.getData(), (int) file.getFormat().getSampleRate(), null);
    }

    @Test
    public void scoreMapPairsMasterAndCompareVectorsThroughTheSavedModel() throws Exception
    {
        File ah = TestData.vowel(tmp.newFile("ah.wav"), 120, TestData.AH, 0.3);
        File ee = TestData.vowel(tmp.newFile("ee.wav"), 220, TestData.EE, 0.2);
        SpeechSample training = sample(ah);
        training.buildFrames(9, 8);
        training.generateVectors(SpeechSample.NO_DOWNSAMPLE);
        GMM gmm = new GMM(training.getVectors());
        // Wrapping the call in stdout keeps anything buildModel prints out of the test output.
        TestData.stdout(() -> gmm.buildModel(2, null, 0, 0));
        File model = new File("C:\\test.gmm");
        try
        {
            Processor.save_object(gmm, model.getPath());
            SpeechSample master = sample(ah);
            SpeechSample compare = sample(ee);

            double[][] map = GMMTest.getScoreMap(master, compare);
            double[][] self = GMMTest.getScoreMap(sample(ah), sample(ah));

            // The sizes are read after getScoreMap, the only call here that can have framed master
            // and compare.
            assertEquals(master.getVectors().size(), map.length);
            assertEquals(compare.getVectors().size(), map[0].length);
            for (int i = 0; i < self.length; i++)
            {
                assertEquals(0, self[i][i], 0);
            }
        }
        finally
        {
            model.delete();
        }
    }
}
