/*
 * The cheapest route from (0,0) to (2,2) goes around the infinite centre through cells of cost 1,
 * summing to 4 with both ends counted. getPath lists the cells backwards, starting from the one
 * before the end, so the path to the start cell is empty.
 */
package dornenix.acoustic.suite.server.utils;

import java.awt.Point;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DijkstraMapTest
{
    @Test
    public void findsTheCheapestMonotonePathAroundAnInfiniteCell()
    {
        double inf = Double.POSITIVE_INFINITY;
        DijkstraMap map = new DijkstraMap(new double[][] {
            {1, 1, 9},
            {5, inf, 1},
            {9, 5, 1}});

        assertEquals(4, map.getDistanceTo(2, 2), 0);
        assertEquals(Arrays.asList(new Point(1, 2), new Point(0, 1), new Point(0, 0)), map.getPath(2, 2));
        assertEquals(0, map.getPath(0, 0).size());
    }
}
