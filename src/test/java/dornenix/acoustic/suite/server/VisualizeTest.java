/*
 * Runs Visualize.main on half a second of synthetic vowel, 22050 samples at 44100 Hz. The printed
 * data must hold between 5000 and 5999 values, with a largest magnitude of exactly 1.
 */
package dornenix.acoustic.suite.server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fasterxml.jackson.databind.JsonNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VisualizeTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void printsAbout5000SamplesScaledToAPeakOfOne() throws Exception
    {
        String ah = TestData.vowel(tmp.newFile("ah.wav"), 120, TestData.AH, 0.5).getPath();

        JsonNode out = TestData.json(() -> Visualize.main(new String[] {ah}));

        assertEquals("0", out.get("error").asText());
        JsonNode data = out.get("data");
        assertTrue(data.size() >= 5000 && data.size() < 6000);
        double peak = 0;
        for (JsonNode value : data)
        {
            peak = Math.max(peak, Math.abs(value.asDouble()));
        }
        // A delta of 0 means the peak must be scaled to exactly 1, not nearly 1.
        assertEquals(1.0, peak, 0);
    }
}
