/*
 * Runs VowelCompare.main with a recording and a target point given as x and y strings. Scoring the
 * recording against its own avg_point must beat a far target at (-20, -20). The same vowel written
 * at 48 kHz must land within 0.15 on each axis of its 44.1 kHz point. An exception, here from a
 * number that contains a quote, must still come out as JSON that parses, with the exception class
 * and message in err_info.
 */
package dornenix.acoustic.suite.server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fasterxml.jackson.databind.JsonNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VowelCompareTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JsonNode compare(String... args) throws Exception
    {
        return TestData.json(() -> VowelCompare.main(args));
    }

    @Test
    public void scoresTheRecordingsOwnAveragePointAboveAFarTarget() throws Exception
    {
        String ah = TestData.vowel(tmp.newFile("ah.wav"), 120, TestData.AH, 0.5).getPath();

        JsonNode far = compare(ah, "-20", "-20");
        assertEquals("0", far.get("error").asText());
        assertTrue(far.get("points").size() > 0);
        JsonNode avg = far.get("avg_point");

        // The average point is passed back in as text, just as a caller's arguments would be.
        JsonNode near = compare(ah, avg.get("x").asText(), avg.get("y").asText());
        assertTrue(near.get("score").asDouble() > far.get("score").asDouble());

        // The same vowel sampled at 48 kHz lands on about the same point.
        String ah48k = TestData.vowel(tmp.newFile("ah48k.wav"), 120, TestData.AH, 0.5, 48000).getPath();
        JsonNode avg48k = compare(ah48k, "-20", "-20").get("avg_point");
        assertEquals(avg.get("x").asDouble(), avg48k.get("x").asDouble(), 0.15);
        assertEquals(avg.get("y").asDouble(), avg48k.get("y").asDouble(), 0.15);
    }

    @Test
    public void reportsAnExceptionAsParsableJson() throws Exception
    {
        String ah = TestData.vowel(tmp.newFile("ah.wav"), 120, TestData.AH, 0.2).getPath();

        JsonNode error = compare(ah, "x\"y", "3");

        assertEquals("1", error.get("error").asText());
        assertEquals("class java.lang.NumberFormatException", error.get("err_info").get(1).asText());
        assertTrue(error.get("err_info").get(2).asText().contains("For input string: \"x\"y\""));
    }
}
