/*
 * Checks assorted Tools helpers: the matrix products printed by main, matrixMult rejecting sizes
 * that do not fit, peak finding, hex and underscore-prefixed character parsing, pulling numbers
 * out of text, and reading little-endian 16-bit samples.
 */
package dornenix.acoustic.suite.server.tools;

import java.util.Arrays;

import org.junit.Test;

import dornenix.acoustic.suite.server.TestData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ToolsTest
{
    @Test
    public void mainPrintsTheMatrixProductsOfARowAndAColumn()
    {
        double a = -0.21040779744072308;
        double b = -0.42416617550707353;

        double[] printed = Arrays.stream(TestData.stdout(() -> Tools.main(new String[0])).trim().split("\\s+"))
                .mapToDouble(Double::parseDouble).toArray();

        // The first value is the row times the column, a single sum. The next four are the column
        // times the row, a 2 by 2 grid read row by row.
        assertArrayEquals(new double[] {a * a + b * b, a * a, a * b, b * a, b * b}, printed, 1e-15);
    }

    @Test
    public void matrixMultRefusesMismatchedSizes()
    {
        assertNull(Tools.matrixMult(new double[][] {{1, 2}}, new double[][] {{1, 2}}, true));
        assertNull(Tools.matrixMult(new double[][] {{1, 2}, {3}}, new double[][] {{1}, {2}}, true));
    }

    @Test
    public void findPeaksGivesOnePeakPerRunLeftToRight()
    {
        double[] vector = {0, 0, 6, 5, 0, 0, 0, 9, 0, 0};

        // The peaks are at index 2 (value 6) and index 7 (value 9), and a third requested peak is
        // -1. Asking for one peak gives the leftmost, not the highest.
        assertArrayEquals(new double[] {2, 7, -1}, Tools.findPeaks(vector, 3, 2, 1), 0);
        assertArrayEquals(new double[] {2}, Tools.findPeaks(vector, 1, 2, 1), 0);
    }

    @Test
    public void hexAndUnicodeConversions()
    {
        assertEquals(31, Tools.base_16_to_10("1F"));
        assertEquals(-1, Tools.base_16_to_10(""));
        assertEquals(-1, Tools.base_16_to_10("1g"));
        assertEquals('A', Tools.toUnicode("_41"));
        assertEquals('\uffff', Tools.toUnicode("41"));
        assertEquals('\uffff', Tools.toUnicode("_zz"));
    }

    @Test
    public void pullKeepsDigitsAndTheFirstDecimalPoint()
    {
        assertEquals("1.23", Tools.pullDouble("v1.2.3x"));
        assertEquals("12.0", Tools.pullDouble("12."));
        assertEquals("0", Tools.pullDouble("a&b"));
        assertEquals("42", Tools.pullInteger("-4a2"));
        assertEquals("0", Tools.pullInteger("x"));
    }

    @Test
    public void fromByteArrayLEDecodesSignedLittleEndianSamples()
    {
        byte[] bytes = {(byte) 0xFE, (byte) 0xFF, 0x00, 0x01, 0x07};

        // 0xFE, 0xFF read low byte first is 0xFFFE, which is -2 signed, and 0x00, 0x01 is 256; the
        // odd last byte makes no sample.
        assertArrayEquals(new double[] {-2, 256}, Tools.fromByteArrayLE(bytes), 0);
    }
}
