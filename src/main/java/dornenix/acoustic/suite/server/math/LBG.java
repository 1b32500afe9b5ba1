package dornenix.acoustic.suite.server.math;

import java.util.ArrayList;

import dornenix.acoustic.suite.server.tools.ArrayTools;
import dornenix.acoustic.suite.server.tools.Tools;

/**
 * Creates a codebook from a set of training vectors
 */
public class LBG {

    /**
     * Splits each vector into two slightly offset copies
     *
     * @param inputVector
     *
     * @return
     */
    public static double[][] split(double[][] inputVector) {
        // The new vectors are multiplied by 1 + offset and 1 - offset. For example, {2,4} becomes
        // {2.2,4.4} at index 2k and {1.8,3.6} at index 2k+1. A zero vector splits into two
        // identical copies.
        double[][] splitVector = null;
        double[][] tempVector = new double[inputVector.length][];
        //Clone data from inputVector
        System.arraycopy(inputVector, 0, tempVector, 0, inputVector.length);

        double offset = .1;
        //Split the codebook
        //create twice as many vectors
        splitVector = new double[2 * tempVector.length][tempVector[0].length];

        for (int i = 0; i < splitVector.length; i++) {
            for (int j = 0; j < tempVector[i / 2].length; j++) {
                splitVector[i][j] = tempVector[i / 2][j] * (1.0 + ((i % 2 == 0) ? offset : -1.0 * offset));
            }
        }
        return splitVector;
    }

    /**
     * Reorders the vectors, moving points close to each vector next to it
     *
     * @param inputVector
     * @return
     */
    public static double[][] sort(double[][] inputVector) {
        double[][] tempVector = new double[inputVector.length][];
        System.arraycopy(inputVector, 0, tempVector, 0, inputVector.length);
        for (int i = 0; i < tempVector.length - 1; i++) {
            // This is a greedy nearest-neighbour ordering. After each step, position i+1 should
            // hold the remaining vector closest to the one at i.
            int minIndex = i + 1;
            //Choose the closest point
            for (int j = i + 2; j < tempVector.length; j++) {
                if (Tools.findDistance(tempVector[j], tempVector[i]) < Tools.findDistance(tempVector[minIndex], tempVector[i])) {
                    minIndex = j;
                }
            }
            tempVector = ArrayTools.swap(tempVector, i + 1, minIndex);

        }
        return tempVector;
    }

    public static void main(String[] args) {
        double[][] d = {{4, 4}, {0, 0}, {3, 3}, {1, 1}, {2, 2}};
        d = sort(d);
        for (double[] db : d) {
            for (double dd : db) {
                System.out.print(dd + "\t");
            }
            System.out.println();
        }
    }

    /**
     * Constructs the codebook from a set of training vectors and a target
     * number of centroids
     *
     * @param trainingVectors
     * @param numCentroids
     * @return
     */
    public static double[][] getCodeBook(ArrayList<double[]> trainingVectors, int numCentroids) {
        double epsilon = .000001;
        double[][] codebook = new double[1][0];
        codebook[0] = findCentroid(trainingVectors);

        // The codebook doubles on every pass, so the final size is the first power of two at or
        // above numCentroids. For example, asking for 5 gives 8.
        while (codebook.length < numCentroids) {
            codebook = split(codebook);
            double[][] newCodebook = new double[codebook.length][codebook[0].length];
            boolean stable = false;
            while (!stable) {
                ArrayList<ArrayList<double[]>> clusters = getClusters(trainingVectors, codebook);
                for (int i = 0; i < newCodebook.length; i++) {
                    // A centroid with no assigned vectors keeps its previous position instead of
                    // averaging an empty list.
                    if (clusters.get(i).isEmpty()) {
                        newCodebook[i] = codebook[i];
                    } else {
                        newCodebook[i] = findCentroid(clusters.get(i));
                    }
                    ArrayList<double[]> v1 = new ArrayList<>();
                    v1.add(newCodebook[i]);
                    ArrayList<double[]> v2 = new ArrayList<>();
                    v2.add(codebook[i]);
                    EuclideanMeasure em = new EuclideanMeasure(v1, v2);
                    // The loop stops as soon as any single centroid moved less than epsilon in
                    // this pass, even if others are still moving.
                    if (em.findMinAverage() < epsilon) {
                        stable = true;
                    }
                }
                //Clone newCodebook to codebook
                System.arraycopy(newCodebook, 0, codebook, 0, codebook.length);
            }
        }
        return codebook;
    }

    /**
     * Finds the centroid of a set cluster
     *
     * @param cluster the cluster to be passed in
     * @return the center of the cluster
     */
    public static double[] findCentroid(ArrayList<double[]> cluster) {
        // The first vector decides the dimension, and all vectors must be at least that long.
        if (cluster.get(0) == null) {
            return null;
        }
        double[] centroid = new double[cluster.get(0).length];

        for (int i = 0; i < cluster.get(0).length; i++) {
            double average = 0;

            for (int j = 0; j < cluster.size(); j++) {
                average += cluster.get(j)[i];
            }
            // This is the mean of each coordinate. For example, {1,1} and {3,5} give {2,3}.
            average /= cluster.size();

            centroid[i] = average;
        }

        return centroid;
    }

    /**
     * Returns a list of clusters based on the codebook
     *
     * @param trainingVectors
     * @param codebook
     * @return
     */
    public static ArrayList<ArrayList<double[]>> getClusters(ArrayList<double[]> trainingVectors, double[][] codebook) {

        ArrayList<ArrayList<double[]>> clusters = new ArrayList<>();
        for (int i = 0; i < codebook.length; i++) {
            //Adding clusters
            clusters.add(new ArrayList<double[]>());
        }

        for (int i = 0; i < trainingVectors.size(); i++) {
            // Each training vector goes to exactly one cluster, the nearest codeword. Cluster
            // indexes match codebook indexes.
            int minIndex = findMinIndex(trainingVectors.get(i), codebook);
            //Add the points to the clusters
            clusters.get(minIndex).add(trainingVectors.get(i));
        }
        return clusters;
    }

    public static int findMinIndex(double[] vector, double[][] codebook) {
        int minIndex = 0;
        for (int i = 0; i < codebook.length; i++) {
            ArrayList<double[]> v1 = new ArrayList<>();
            v1.add(vector);
            ArrayList<double[]> v2 = new ArrayList<>();
            v2.add(codebook[i]);
            ArrayList<double[]> v3 = new ArrayList<>();
            v3.add(codebook[minIndex]);
            EuclideanMeasure em1 = new EuclideanMeasure(v1, v2);
            EuclideanMeasure em2 = new EuclideanMeasure(v1, v3);
            // The comparison is strict, so ties keep the lower codebook index.
            if (em1.findMinAverage() < em2.findMinAverage()) {
                minIndex = i;
            }
        }
        return minIndex;
    }
}
