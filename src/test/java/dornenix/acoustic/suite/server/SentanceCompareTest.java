/*
 * Runs SentanceCompare.main on synthetic vowels and reads its printed JSON. A recording scored
 * against itself must land inside 0 to 1 and above the same recording scored against a different
 * vowel. At difficulty 100 every frame score must stay strictly between 0 and 1. Bad argument
 * counts and missing files must come back as an error of "1" rather than an exception. getFrameMap
 * is checked directly on a short path.
 */
package dornenix.acoustic.suite.server;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fasterxml.jackson.databind.JsonNode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SentanceCompareTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JsonNode compare(String... args) throws Exception
    {
        return TestData.json(() -> SentanceCompare.main(args));
    }

    @Test
    public void scoresARecordingHigherAgainstItselfThanAgainstAnother() throws Exception
    {
        String ah = TestData.vowel(tmp.newFile("ah.wav"), 120, TestData.AH, 0.5).getPath();
        String ee = TestData.vowel(tmp.newFile("ee.wav"), 220, TestData.EE, 0.5).getPath();

        JsonNode same = compare(ah, ah, "50");
        JsonNode other = compare(ah, ee, "50");

        assertEquals("0", same.get("error").asText());
        // The two per-frame arrays must have the same length.
        assertEquals(same.get("frame_score").size(), same.get("frame_map").size());
        assertTrue(same.get("master_data").size() > 0 && same.get("comparison_data").size() > 0);
        double score = same.get("score").asDouble();
        assertTrue(score >= 0 && score <= 1);
        assertTrue(score > other.get("score").asDouble());
        // The last compare frame is scored on its own cell too.
        JsonNode otherFrames = other.get("frame_score");
        assertTrue(otherFrames.get(otherFrames.size() - 1).asDouble() < 0.5);

        // The top difficulty still leaves the scores a range to fall in, unvoiced frames of a
        // 30 Hz hum included.
        String hum = TestData.vowel(tmp.newFile("hum.wav"), 30, TestData.AH, 0.5).getPath();
        for (JsonNode frame : compare(hum, hum, "100").get("frame_score"))
        {
            assertTrue(frame.asDouble() > 0 && frame.asDouble() < 1);
        }
    }

    @Test
    public void reportsWrongArgumentsAndMissingFilesAsErrors() throws Exception
    {
        JsonNode wrong = compare("only", "two");
        assertEquals("1", wrong.get("error").asText());
        // err_info holds four entries, and the two arguments given are the last two.
        assertEquals(4, wrong.get("err_info").size());
        assertEquals("only", wrong.get("err_info").get(2).asText());
        assertEquals("two", wrong.get("err_info").get(3).asText());

        String missing = new File(tmp.getRoot(), "missing.wav").getPath();
        assertEquals("1", compare(missing, missing, "50").get("error").asText());
    }

    @Test
    public void frameMapFillsGapsFromTheMappedMasterFrames()
    {
        // Compare frames 0 and 1 are skipped before the first mapped one; frame 3 is skipped
        // between mapped frames.
        ArrayList<Point> path = new ArrayList<Point>(Arrays.asList(new Point(7, 4), new Point(5, 2)));
        // Each point is (master frame, compare frame), with the later compare frame first. Frames
        // 2 and 4 map to 5 and 7, and frame 5, after the last mapped one, keeps 7.
        assertArrayEquals(new int[] {5, 5, 5, 5, 7, 7}, SentanceCompare.getFrameMap(6, path));
    }
}
