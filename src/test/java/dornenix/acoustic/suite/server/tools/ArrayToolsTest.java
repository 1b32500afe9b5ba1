/*
 * removeIndexies drops both bounds and everything between them, so 1 to 3 leaves {0, 4, 5};
 * arrayAddAll puts the second array after the first.
 */
package dornenix.acoustic.suite.server.tools;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class ArrayToolsTest
{
    @Test
    public void removeIndexiesRemovesBothBoundsAndArrayAddAllAppends()
    {
        assertArrayEquals(new double[] {0, 4, 5}, ArrayTools.removeIndexies(new double[] {0, 1, 2, 3, 4, 5}, 1, 3), 0);
        assertArrayEquals(new double[] {1, 2, 3}, ArrayTools.arrayAddAll(new double[] {1, 2}, new double[] {3}), 0);
    }
}
