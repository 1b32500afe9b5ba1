package dornenix.acoustic.suite.server.math.GMM;

import java.util.ArrayList;

import org.junit.Test;

import dornenix.acoustic.suite.server.TestData;
import dornenix.acoustic.suite.server.tools.Tools;

import static org.junit.Assert.assertEquals;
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
            assertEquals(component[i % means.length], gmm.getMaxIndex(vectors.get(i)));
        }

        long deadline = System.currentTimeMillis() + 5000;
        while (Thread.activeCount() > threadsBefore + 5 && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(50);
        }
        assertTrue(Thread.activeCount() <= threadsBefore + 5);
    }
}
