package dornenix.acoustic.suite.server.math.KMeans;

import java.util.concurrent.Callable;

/**
 * Used by the KMeans class to determine the cluster group of a certain vector.
 */
public class ClusterThread implements Callable{
    double[][] codebook;
    double[] trainingVector;
    int minIndex;
    
    /**
     * Sets the class specific parameters
     * @param codebook
     * @param trainingVector 
     */
    public ClusterThread(double[][] codebook, double[] trainingVector) {
        this.codebook = codebook;
        this.trainingVector = trainingVector;
    }

    /**
     * Finds the cluster group that the given training vector belongs to.
     * @return Object that contains the data from the ClusterThread class.
     */
    @Override
    public Object call() throws Exception {
        // The result is kept on this object, and the object itself is returned, so the caller can
        // read both the index and the vector it belongs to from one future.
        minIndex = KMeans.findMinIndex(trainingVector, codebook);
        // Returning this lets getClusters cast the future's value back to ClusterThread.
        return this;
    }
    
}
