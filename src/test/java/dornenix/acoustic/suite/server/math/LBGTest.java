/*
 * Checks LBG on 2-D points. sort orders vectors by repeatedly taking the nearest remaining one.
 * getCodeBook turns four separated clusters into four codewords, with one codeword within 0.2 of
 * each mean.
 */
package dornenix.acoustic.suite.server.math;

import java.util.ArrayList;

import org.junit.Test;

import dornenix.acoustic.suite.server.TestData;
import dornenix.acoustic.suite.server.tools.Tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LBGTest
{
    @Test
    public void sortPutsTheNearestRemainingVectorNext()
    {
        // From (0,0) the nearest of the rest is (1,1), then (5,5), which leaves (10,10) last even
        // though it was second in the input.
        double[][] sorted = LBG.sort(new double[][] {{0, 0}, {10, 10}, {1, 1}, {5, 5}});

        assertArrayEquals(new double[][] {{0, 0}, {1, 1}, {5, 5}, {10, 10}}, sorted);
    }

    @Test
    public void codeBookHasOneCodewordNearEachClustersMean()
    {
        double[][] means = {{2, 3}, {7, 5}, {13, 12}, {20, 19}};
        ArrayList<double[]> vectors = TestData.clusters(means, 25);

        double[][] codebook = LBG.getCodeBook(vectors, 4);

        assertEquals(4, codebook.length);
        for (double[] mean : means)
        {
            double nearest = Double.POSITIVE_INFINITY;
            for (double[] codeword : codebook)
            {
                nearest = Math.min(nearest, Tools.findDistance(codeword, mean));
            }
            assertTrue(nearest < 0.2);
        }
    }
}
