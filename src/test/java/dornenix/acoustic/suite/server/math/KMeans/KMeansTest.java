/*
 * Checks that KMeans.getCodeBook, seeded with three guesses, settles with one centroid within 0.2
 * of each cluster mean and keeps the centroids in the order of the guesses.
 */
package dornenix.acoustic.suite.server.math.KMeans;

import java.util.ArrayList;

import org.junit.Test;

import dornenix.acoustic.suite.server.TestData;
import dornenix.acoustic.suite.server.tools.Tools;

import static org.junit.Assert.assertTrue;

public class KMeansTest
{
    @Test
    public void codeBookHasOneCentroidNearEachClustersMean()
    {
        double[][] means = {{1, 1}, {6, 4}, {2, 9}};
        ArrayList<double[]> vectors = TestData.clusters(means, 30);
        // The first three vectors, one from each cluster, but given in another order.
        double[][] guesses = {vectors.get(2).clone(), vectors.get(0).clone(), vectors.get(1).clone()};

        // A one-element array lets the lambda store the result, since a captured local must be
        // effectively final.
        double[][][] codebook = new double[1][][];
        TestData.stdout(() -> codebook[0] = KMeans.getCodeBook(vectors, guesses, 3));

        assertTrue(Tools.findDistance(codebook[0][0], means[2]) < 0.2);
        assertTrue(Tools.findDistance(codebook[0][1], means[0]) < 0.2);
        assertTrue(Tools.findDistance(codebook[0][2], means[1]) < 0.2);
    }
}
