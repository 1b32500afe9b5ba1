/*
 * Computes, on a pool thread, the posterior GMM.score gives one vector for one mixture component.
 * It keeps the component and vector indices, so the caller can file the result in its k-by-T
 * table.
 */
package dornenix.acoustic.suite.server.math.GMM;

import java.util.concurrent.Callable;

//Runs in a thread. computes the score of one vector for one mixture component
public class ComputeScoreThread implements Callable
{

   double[] vector;
   double[] centroid;
   double[] variance;
   double density;
   int centroidIndex;
   int vectorIndex;
   double score;
   GMM gmm;

   ComputeScoreThread(double[] vector, double[] centroid, double[] variance, 
           double density, GMM gmm, int centroidIndex, int vectorIndex)
   {
      this.vector = vector;
      this.centroid = centroid;
      this.variance = variance;
      this.density = density;
      this.centroidIndex = centroidIndex;
      this.vectorIndex = vectorIndex;
      this.gmm = gmm;
   }

   @Override
   public Object call() throws Exception
   {
      this.score = gmm.score(vector, centroid, variance, density);
      // Returns itself, so the caller reads the score and both indices from the future.
      return this;
   }
   
}
