/*
 * Checks that SpeechSample's mean formants come from voiced frames at the recording's own sampling
 * rate. Appending an equal length of silence, or writing the same vowel at 48 kHz, must keep
 * formants 1 to 3 within 4 percent.
 */
package dornenix.acoustic.suite.server.utils;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dornenix.acoustic.suite.server.TestData;

import static org.junit.Assert.assertEquals;

public class SpeechSampleTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private double[] vowel(int fs) throws Exception
    {
        // newFile with no name gives a fresh file on each call, so the two rates never overwrite
        // each other.
        return new AudioFile(TestData.vowel(tmp.newFile(), 120, TestData.AH, 0.5, fs).toURI().toURL()).getData();
    }

    private double[] meanFormants(double[] data, int fs)
    {
        SpeechSample sample = new SpeechSample(data, fs, null);
        // getFormants fills the meanformants field that is read next.
        sample.getFormants();
        return sample.meanformants;
    }

    @Test
    public void meanFormantsCountOnlyVoicedFramesAtTheRecordingsOwnRate() throws Exception
    {
        double[] vowel = vowel(44100);
        double[] means = meanFormants(vowel, 44100);
        // The same vowel followed by as long a silence, and the same vowel sampled at 48 kHz.
        double[] withSilence = meanFormants(Arrays.copyOf(vowel, 2 * vowel.length), 44100);
        double[] at48k = meanFormants(vowel(48000), 48000);

        for (int i = 1; i < 4; i++)
        {
            assertEquals(means[i], withSilence[i], means[i] * 0.04);
            assertEquals(means[i], at48k[i], means[i] * 0.04);
        }
    }
}
