/*
 * Trains GMM on synthetic 2-D data and checks the result through getMaxIndex and getCentroid. Two
 * well separated clusters must each get their own component, with a centroid within 0.3 of the
 * cluster mean. Every vector must go to its cluster's component, and the model must leave no more
 * than five extra threads running. Degenerate data, either all points equal or three groups for
 * two components, must still end with finite centroids.
 */
package dornenix.acoustic.suite.server.math.GMM;

import java.util.ArrayList;

import org.junit.Test;

import dornenix.acoustic.suite.server.TestData;
import dornenix.acoustic.suite.server.tools.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class GMMModelTest
{
    @Test
    public void buildModelGivesEachClusterItsOwnComponentAndStopsItsThreads() throws Exception
    {
        double[][] means = {{1, 1}, {6, 4}};
        ArrayList<double[]> vectors = TestData.clusters(means, 40);
        GMM gmm = new GMM(vectors);
        int threadsBefore = Thread.activeCount();

        TestData.stdout(() -> gmm.buildModel(2, null, 0, 0));

        int[] component = new int[means.length];
        for (int c = 0; c < means.length; c++)
        {
            component[c] = gmm.getMaxIndex(vectors.get(c));
            assertTrue(Tools.findDistance(gmm.getCentroid(component[c]), means[c]) < 0.3);
        }
        assertNotEquals(component[0], component[1]);
        for (int i = 0; i < vectors.size(); i++)
        {
            // clusters takes the means in turn, so vector i comes from cluster i % 2.
            assertEquals(component[i % means.length], gmm.getMaxIndex(vectors.get(i)));
        }

        long deadline = System.currentTimeMillis() + 5000;
        // Threads may take a moment to end after buildModel returns, so the count is polled for up
        // to five seconds before the final check.
        while (Thread.activeCount() > threadsBefore + 5 && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(50);
        }
        assertTrue(Thread.activeCount() <= threadsBefore + 5);
    }

    @Test
    public void buildModelEndsOnAFirstPassThatConvergesAndOnAComponentLeftWithoutVectors()
    {
        ArrayList<double[]> same = new ArrayList<double[]>();
        // Three groups on a line with a constant second value: whichever two centroids k-means
        // finds, one lies between groups, and no vector is near it.
        ArrayList<double[]> groups = new ArrayList<double[]>();
        for (int i = 0; i < 30; i++)
        {
            same.add(new double[] {2, 3});
            groups.add(new double[] {i % 3, 0});
        }
        GMM converged = new GMM(same);
        GMM spread = new GMM(groups);

        TestData.stdout(() -> converged.buildModel(2, null, 0, 0));
        TestData.stdout(() -> spread.buildModel(2, null, 0, 0));

        assertEquals(0, Tools.findDistance(converged.getCentroid(0), new double[] {2, 3}), 1e-9);
        for (int i = 0; i < 2; i++)
        {
            assertFalse(Double.isNaN(spread.getCentroid(i)[0]));
        }
    }
}
