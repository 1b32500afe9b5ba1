package dornenix.acoustic.suite.server.math.KMeans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import dornenix.acoustic.suite.server.math.EuclideanMeasure;

/**
 * Provides static utilities for the Machine Learning part of the API,
 * specifically with the KMeans Machine Learning tool.
 * 
 */
public class KMeans {

    //records the number of itterations of the algorithm
    private static int itterations;
   
    //records the time that the algorithm started execution
    private static long startTime;

    /**
     * Generates the codebook of the given training vectors.
     * @param trainingVectors Vectors that represent the sample space
     * (note that all vectors must be of the same length)
     * @param inputbook Initial centroids.
     * @param numCentroids Number of centroids that will be created.
     * @return Array object that contains a codebook of the training vectors.
     */
    public static double[][] getCodeBook(ArrayList<double[]> trainingVectors, 
            double[][] inputbook,
            int numCentroids)
    {
        //records the start time of the algorithm
        startTime = System.currentTimeMillis();
        
        //the accepted cutoff tolerance
        double epsilon = 1e-06;
        
        //creates the codebook and initializes it
        double[][] codebook = new double[numCentroids][trainingVectors.get(0).length];
        // Only the row references are copied, so codebook rows start out as the same arrays as
        // inputbook's. inputbook must have at least numCentroids rows.
        System.arraycopy(inputbook, 0, codebook, 0, codebook.length);
        
        //new codebook is creted which is different from the codebook to be able
        //to compare them
        double[][] newCodebook = new double[numCentroids][trainingVectors.get(0).length];
        
        
        //determines if there has been a change to the codebook from the last
        //iteration.
        boolean changed = true;
        // The counter is static, so calls running at the same time share and overwrite it, as they
        // do startTime.
        itterations=1;
        
        // The loop ends only when no centroid moved more than epsilon in one pass. There is no
        // iteration cap.
        while (changed)
        {
            //runs the java garbage collection to hopefully empty out the memory
            //in case the system if running low.
            System.gc();
            
            // Reset each pass. Any single centroid moving past epsilon sets it again and forces
            // another pass.
            changed = false;
            
            //gets the current clusters
            ArrayList<ArrayList<double[]>> clusters = getClusters(trainingVectors,codebook);
            // Find the centroid of each cluster and replace it with the centroid of the new centroid.
            for (int i=0; i< newCodebook.length;i++)
            {
                //if there are no items in the cluster grouping, 
                //the newCodebook will equal the old codebook
                if (clusters.get(i).isEmpty())
                {
                   // An empty cluster keeps its old centroid. Its distance is then 0, so it never
                   // holds the loop open by itself.
                   newCodebook[i] = codebook[i]; 
                } else{
                //if there items in the cluster grouping, then a new centroid is calculated
                   newCodebook[i] = findCentroid(clusters.get(i));
                }
                
                //checks the stop condition by comparing the difference between 
                //the new and old centroid.
                ArrayList<double[]> v1 = new ArrayList<>();
                v1.add(newCodebook[i]);
                ArrayList<double[]> v2 = new ArrayList<>();
                v2.add(codebook[i]);
                // The move is measured by passing one vector in each list to EuclideanMeasure.
                double distance = new EuclideanMeasure(v1,v2).findMinAverage();
              
                // The !changed guard prints the report only for the first centroid that moved in a
                // pass. The other centroids are still updated.
                if (!changed && distance>epsilon)
                {
                    changed = true;
                     
                    System.out.println("--------------");
                    System.out.println("Itteration:\t\t"+itterations);
                    long currTime = System.currentTimeMillis();
                    System.out.println("Time:\t\t\t"+((currTime-startTime)/1000.0));
                    System.out.println("Time per itteration:\t"+((currTime-startTime)/1000.0)/itterations);
                    System.out.println("Target:\t\t\t"+epsilon);
                    System.out.println("Current:\t\t"+distance);
                    System.out.println("--------------");
                }
            }           

            //readies itself for the next iteration by copying newCodebook
            //into the codebook.
            System.arraycopy(newCodebook, 0, codebook, 0, codebook.length);
            
            //increases the number of iterations.
            itterations++;
        }
        // The rows returned are newCodebook's row arrays, or arrays still shared with inputbook.
        return codebook;
    }
    
    /**
     * Finds the centroid for a given set of vectors.
     * @param cluster ArrayList of vectors which determine the cluster being
     * found
     * @return Returns the centroid of the given cluster.
     */
    public static double[] findCentroid(ArrayList<double[]> cluster)
    {
        // Only the first vector is checked for null. An empty list throws
        // IndexOutOfBoundsException here.
        if (cluster.get(0) == null)
        {
            return null;
        }
        
        // The centroid length comes from the first vector. A shorter later vector throws, and
        // extra entries in a longer one are ignored.
        double[] centroid = new double[cluster.get(0).length];
        
        for(int i=0; i< cluster.get(0).length; i++)
        {
            double average =0;
            for(int j=0; j< cluster.size(); j++)
            {
                average += cluster.get(j)[i];
            }
            // This is the arithmetic mean per dimension. For example, values 1, 2 and 6 give 9 / 3
            // = 3.
            average/= cluster.size();
            centroid[i] = average;
        }
        
        return centroid;
    }
    
    /**
     * Returns the clusters for the given data
     * @param trainingVectors Vectors that represent the sample space.
     * @param codebook Codebook used to determine clusters.
     * @return The created clusters.
     */
    public static ArrayList<ArrayList<double[]>> getClusters(ArrayList<double[]> trainingVectors, double[][] codebook)
    {
        //creates the cluster objects
        ArrayList<ArrayList<double[]>> clusters = new ArrayList<>();
        // One list is made per codebook row, so every index findMinIndex can return has a bucket.
        for (int i=0; i<codebook.length;i++)
        {
            clusters.add(new ArrayList<double[]>());
        }
      
       
        // A new pool of 50 to 75 threads is built on every call. The queue is unbounded, so
        // threads beyond the 50 core ones are never started.
        ThreadPoolExecutor executorService = new ThreadPoolExecutor(50,75,500, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        Collection<Callable<Object>> tasks = new ArrayList<>();
        
        //sorts the training vectors into clusters
        for (int i=0; i< trainingVectors.size();i++)
        {
            //sorts the current vector into the appropiate cluster
            tasks.add(new ClusterThread(codebook, trainingVectors.get(i)));
        }
        
        //executes all the tasks, runs in multi-threaded mode.
        List<Future<Object>>futures;
        try {
            // invokeAll blocks until every task is done, and its futures come back in task order.
            // Because of this, vectors are added to their clusters in input order.
            futures = executorService.invokeAll(tasks);
            for (Future future:futures)
            {
                try {
                    // A task that failed is logged and skipped, so its vector ends up in no
                    // cluster.
                    ClusterThread thread = (ClusterThread)future.get();
                    clusters.get(thread.minIndex).add(thread.trainingVector);
                    
                    future = null;//for removing the object
                } catch (InterruptedException ex) {
                    Logger.getLogger(KMeans.class.getName()).log(Level.SEVERE, null, ex);

                } catch (ExecutionException ex) {
                    Logger.getLogger(KMeans.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (InterruptedException ex) {
            Logger.getLogger(KMeans.class.getName()).log(Level.SEVERE, null, ex);
            // Keeps the interrupt for the caller to see.
            Thread.currentThread().interrupt();
        }
        // The pool is shut down on every path, including after an interrupt, so its threads do not
        // build up across calls.
        executorService.shutdown();
        executorService = null;
        tasks = null;
        return clusters;
    }
    
   /**
   * Finds the index of the given vector in comparison to the given 
   * codebook. This essentially determines which index in the codebook
   * the given vector is closest to.
   * @param vector The vector being compared
   * @param codebook The codebook (the centroids of a KMeans process) used 
   * to compare the vector
   * @return The index of the closest centroid in the codebook.
   */
  public static int findMinIndex(double[] vector, double[][] codebook)
  {
      //sets the minIndex to zero automatically and searches for the 
      //smallest value within the given.
      int minIndex = 0;
      // This is a linear scan that returns the first index at the smallest distance. Because the
      // comparison is a strict <, a tie keeps the lower index.
      for (int i=0; i< codebook.length; i++)
      {
          ArrayList<double[]> v1 = new ArrayList<>();
          v1.add(vector);
          ArrayList<double[]> v2 = new ArrayList<>();
          v2.add(codebook[i]);
          ArrayList<double[]> v3 = new ArrayList<>();
          v3.add(codebook[minIndex]);
          
          //checks if the current centroid is closer to the vector
          double distance = new EuclideanMeasure(v1,v2).findMinAverage();
          // The distance to the current best is computed again on every pass instead of being
          // cached.
          double minDistance = new EuclideanMeasure(v1,v3).findMinAverage();
          
          //if that is the case, then set the current index as the new minIndex
          if (distance<minDistance)
          {
              minIndex =i;
          }
      }
      return minIndex;
  }
}
