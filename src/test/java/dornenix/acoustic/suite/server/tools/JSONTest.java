/*
 * Checks JSON.encode: numbers come out as quoted strings, nested and empty arrays keep their
 * shape, and quotes and backslashes in text are escaped. With true, the strings are inserted
 * unquoted, as objects that are already encoded.
 */
package dornenix.acoustic.suite.server.tools;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JSONTest
{
    @Test
    public void encodesNestedAndEmptyArraysWithQuotedNumbers()
    {
        assertEquals("[[\"1\",\"2\"],[\"3\"]]", JSON.encode(new Integer[][] {{1, 2}, {3}}));
        assertEquals("[]", JSON.encode(new double[0]));
        assertEquals("[]", JSON.encode(new String[0]));
        assertEquals("[\"1\",\"-2\"]", JSON.encode(new int[] {1, -2}));
        assertEquals("\"1.5\"", JSON.encode(1.5));
        assertEquals("[[\"a\\\"b\\\\\"]]", JSON.encode(new Object[][] {{"a\"b\\"}}));
    }

    @Test
    public void addsEncodedObjectsAsTheyAre()
    {
        assertEquals("[{\"x\":\"1\"},{}]", JSON.encode(new String[] {"{\"x\":\"1\"}", "{}"}, true));
    }
}
