/*
 * Fits a Gaussian mixture with diagonal covariances to a fixed set of vectors by
 * expectation-maximisation. buildModel seeds the component means with KMeans, started from
 * randomly chosen vectors, and sets equal weights and a shared variance floor. It then alternates
 * two steps: computeScores fans out one task per component and vector to get every posterior, and
 * the means, then the variances, then the weights are re-estimated from that table. The loop stops
 * once the average log-likelihood settles or a pass cap is hit. The fitted state stays in the
 * centroids, variances and mixtureDensity fields, which score, getMaxIndex and compareToIndex
 * read, so buildModel must run before them.
 */
package dornenix.acoustic.suite.server.math.GMM;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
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

import dornenix.acoustic.suite.server.math.KMeans.KMeans;

import static java.lang.Math.PI;
import static java.lang.Math.exp;
import static java.lang.Math.log;
import static java.lang.Math.max;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

public class GMM implements Serializable{
   
   /**
    * Convergence threshold: buildModel stops once the average log-likelihood moves by less than
    * this between passes.
    */
   private final double epsilon = 0.00001;
   /**
    * Set by buildModel: k from numCentroids, N from the first vector's length, T from the vector
    * count; before that they hold zero.
    */
   private int k;
   private int N;
   private int T;
   /**
    * One diagonal of N variances per component, replaced wholesale on each pass of buildModel.
    */
   private ArrayList<double[]> variances;
   private ArrayList<double[]> centroids;
   /**
    * Component weights, starting at 1/k and then re-estimated as the mean posterior over all
    * vectors.
    */
   private double[] mixtureDensity;
   private ArrayList<double[]> vectors = new ArrayList<double[]>();
   /**
    * Floor for every variance entry, computed once by initVar and applied by updateVariances, so
    * pdf never divides by a zero variance taken from the fit.
    */
   private double varMin;
  
   /**
    * Copies every input vector, so later changes to the caller's arrays do not alter the data
    * being fitted; all vectors are taken to have the first one's length.
    */
   public GMM(ArrayList<double[]> vectors)
   {
      for(double[] vector : vectors)
      {
         double[] vectorcpy = new double[vector.length];
         System.arraycopy(vector, 0, vectorcpy, 0, vector.length);
         this.vectors.add(vectorcpy);
      }
   }
   
   public double[] getCentroid(int i)
   {
      // Hands back a copy, so callers cannot edit the fitted mean.
      return Arrays.copyOf(centroids.get(i), centroids.get(i).length);
   }
   
   /**
    * Index of the component with the highest posterior for vector; a tie keeps the lower index.
    * Every posterior shares one denominator, so this is also the component with the largest weight
    * times density. Example: posteriors 0.2, 0.5 and 0.3 give 1.
    */
   public int getMaxIndex(double[] vector)
   {
      int max = 0;
      for(int i = 0; i < k; i++)
      {
         if(score(vector, centroids.get(i), variances.get(i), mixtureDensity[i]) 
                 > score(vector, centroids.get(max), variances.get(max), mixtureDensity[max]))
         {
            max = i;
         }
      }
      return max;
   }
   
   /**
    * Posterior probability that component i produced vector, from 0 to 1 once the model is built.
    */
   public double compareToIndex(double[] vector, int i)
   {
      return score(vector, centroids.get(i), variances.get(i), mixtureDensity[i]);
   }

   /**
    * Draws every vector as a dot coloured by its most likely component, then each centroid as a
    * light-grey ring around its component colour. Coordinates are scaled by the panel size, so a
    * value of 0.5 on a 400-pixel-wide panel centres the dot at x 200.
    */
   private void debug(Graphics g, int width, int height, int index1, int index2)
   {
      // Colour i marks component i, so 36 components can be drawn; a higher index throws
      // ArrayIndexOutOfBoundsException.
      Color[] colors =
      {
         Color.blue, Color.cyan, Color.gray, Color.green,
         Color.magenta, Color.orange, Color.pink, Color.red,
         Color.white, Color.yellow,
         Color.blue.brighter(), Color.cyan.brighter(), Color.gray.brighter(), Color.green.brighter(),
         Color.magenta.brighter(), Color.orange.brighter(), Color.pink.brighter(), Color.red.brighter(),
         Color.white.brighter(), Color.yellow.brighter(),
         Color.blue.darker(), Color.cyan.darker(), Color.gray.darker(), Color.green.darker(),
         Color.magenta.darker(), Color.orange.darker(), Color.pink.darker(), Color.red.darker(),
         Color.white.darker(), Color.yellow.darker(),
         Color.blue.brighter().brighter(), Color.red.brighter().brighter(),
         Color.magenta.brighter().brighter(), Color.green.brighter().brighter(),
         Color.blue.darker().darker(), Color.red.darker().darker(),};
      
      ThreadPoolExecutor executorService =
              new ThreadPoolExecutor(100, 150, 500L,
              TimeUnit.MILLISECONDS, new LinkedBlockingQueue());


      Collection<Callable<Object>> tasks = new ArrayList<Callable<Object>>();
      for (int i = 0; i < vectors.size(); i++)
      {
         double[] vector = vectors.get(i);
         tasks.add(new GraphicalDebugThread(vector, this, colors));
      }
      
      try
      {
         // invokeAll waits for every colouring task, so the background is cleared and the dots
         // drawn only once all colours are known.
         List<Future<Object>> list = executorService.invokeAll(tasks);
         g.setColor(Color.black);
         g.fillRect(0, 0, width, height);

         for (Future future : list)
         {
            try
            {
               GraphicalDebugThread thread = 
                       (GraphicalDebugThread) future.get();
               int r = 2;
               g.setColor(thread.color);
               g.fillOval((int) (thread.vector[index1] * width) - r,
                          (int) (thread.vector[index2] * height) - r, 2 * r, 2 * r);
            } catch (InterruptedException ex)
            {
               Logger.getLogger(GMM.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ExecutionException ex)
            {
               Logger.getLogger(GMM.class.getName()).log(Level.SEVERE, null, ex);
            }
         }
      } catch (InterruptedException ex)
      {
         Logger.getLogger(KMeans.class.getName()).log(Level.SEVERE, null, ex);
      }

      // The larger light-grey oval drawn first leaves a one-pixel ring around the coloured
      // centroid dot.
      for (int i = 0; i < k; i++)
      {
         int r = 4;
         double[] vector = centroids.get(i);
         g.setColor(Color.lightGray);
         g.fillOval((int) (vector[0] * width) - r,
                    (int) (vector[1] * height) - r,
                    2 * r, 2 * r);

         r = 3;
         g.setColor(colors[i]);
         g.fillOval((int) (vector[0] * width) - r,
                    (int) (vector[1] * height) - r,
                    2 * r, 2 * r);
      }
   }

   /**
    * Runs the whole fit and leaves the result in the model fields; it needs at least one vector
    * and at least one component.
    */
   public void buildModel(int numCentroids, Graphics g, int height, int width)
   {
      //initialize variables
      k = numCentroids;
      N = vectors.get(0).length;
      T = vectors.size();

      //get initial centroids and cluster using k means
      double[][] guesses = new double[k][];
      for (int i = 0; i < k; i++)
      {
         // Each seed is a copy of a randomly picked vector; the same vector can be picked twice,
         // so seeds may repeat.
         guesses[i] = Arrays.copyOf(vectors.get((int) (Math.random() * vectors.size())), vectors.get(0).length);
      }
      // KMeans refines the seeds into k means, which become the starting centroids.
      double[][] codebook = KMeans.getCodeBook(vectors, guesses, k);

      //initialize GMM
      initCentroid(codebook);
      initDensity();
      // initVar needs N and k set above, and it sets varMin, which every later variance update
      // relies on.
      initVar();

      printCent();
      printConv();
      printDensity();

      double llhd = logLiklihood();
      int counter = 0;
      long start = System.currentTimeMillis();

      // Each pass is one expectation step (computeScores) followed by one maximisation step.
      while (true)
      {
         long passStart = System.currentTimeMillis();
         double llhdOld = llhd;

         //compute weights
         double[][] scores = computeScores();

         //update parameters and print them out
         centroids.clear();
         // computeScores has finished every task that reads these lists before they are cleared
         // and rebuilt; row i of scores holds component i's posterior for each vector.
         for (int i = 0; i < k; i++)
         {
            centroids.add(updateCentroid(scores[i]));
         }

         variances.clear();
         for (int i = 0; i < k; i++)
         {
            // Variances are measured around the centroids just rebuilt, so the means must be
            // updated first.
            variances.add(updateVariances(centroids.get(i), scores[i]));
         }

         // Weights come from the same posterior table as the means and variances, not from the new
         // parameters.
         mixtureDensity = updateMixtureDensity(scores);

         printCent();
         printConv();
         printDensity();

         llhd = logLiklihood();
         
         // The check runs before counter is incremented, so the loop ends at the latest on the
         // 502nd pass. If the likelihood is negative infinity on both passes the difference is
         // NaN, which never meets the threshold, so only the cap ends the loop.
         if(Math.abs(llhd - llhdOld) < epsilon || counter > 500)
         {
            break;
         }
         counter++;
         System.out.println("----------------");
         System.out.println("Itteration: " + counter);
         // The millisecond count is divided as a long before being scaled to seconds, so the
         // fraction is dropped. counter is at least 1 here.
         System.out.println("Average Time per Itteration: " + ((System.currentTimeMillis() - start) / counter) * 0.001);
         System.out.println("Time for last Itteration: " + (System.currentTimeMillis() - passStart) * 0.001);
         System.out.println("Current:" + Math.abs(llhd - llhdOld));
         System.out.println("----------------");
      }
      System.out.println("----------------");
      System.out.println("Itteration: " + counter);
      // The pass that stopped the loop is not in counter, so counter + 1 passes have run.
      System.out.println("Average Time per Itteration: " + ((System.currentTimeMillis() - start) / (counter + 1)) * 0.001);
      System.out.println("----------------");
      System.out.println("Done!");
   }

   /**
    * Builds the k-by-T posterior table with one pool task per component and vector pair. Each task
    * carries its indices, so results land in the right cell whatever order the futures come in; a
    * failed task is logged and leaves its cell at zero.
    */
   private double[][] computeScores()
   {
      double[][] scores = new double[k][T];

      // A new pool is built on every call and shut down once its tasks are done.
      ThreadPoolExecutor executorService =
              new ThreadPoolExecutor(100, 150, 500L,
              TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

      Collection<Callable<Object>> tasks = new ArrayList<Callable<Object>>();

      for (int i = 0; i < k; i++)
      {
         for (int j = 0; j < T; j++)
         {
            tasks.add(new ComputeScoreThread(vectors.get(j),
                                             centroids.get(i),
                                             variances.get(i),
                                             mixtureDensity[i], this,
                                             i, j));
         }
      }
      try
      {
         List<Future<Object>> list = executorService.invokeAll(tasks);
         for (Future future : list)
         {
            try
            {
               ComputeScoreThread thread = (ComputeScoreThread) future.get();
               scores[thread.centroidIndex][thread.vectorIndex] = thread.score;
            } catch (InterruptedException ex)
            {
               Logger.getLogger(GMM.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ExecutionException ex)
            {
               Logger.getLogger(GMM.class.getName()).log(Level.SEVERE, null, ex);
            }
         }
      } catch (InterruptedException ex)
      {
         Logger.getLogger(KMeans.class.getName()).log(Level.SEVERE, null, ex);
      }
      executorService.shutdown();
      return scores;
   }

   /**
    * Average over all vectors of the log mixture density; any vector with zero mixture density
    * makes the result negative infinity.
    */
   private double logLiklihood()
   {
      double sum = 0;
      for (int i = 0; i < T; i++)
      {
         sum += log(pgm(vectors.get(i)));
      }
      sum /= T;
      return sum;
   }

   /**
    * Mixture density of vector: each component's density times its weight, summed over the k
    * components.
    */
   private double pgm(double[] vector)
   {
      double sum = 0;
      for (int i = 0; i < k; i++)
      {
         sum += mixtureDensity[i] * pdf(vector, centroids.get(i), variances.get(i));
      }
      return sum;
   }
   //Updates the centroid

   private double[] updateCentroid(double[] score)
   {
      //Fill centroid with 0s
      double[] centroid = new double[vectors.get(0).length];
      Arrays.fill(centroid, 0);

      //calculate the denominator shared by the N entries in the mean
      double denominator = 0;
      // The new mean is the posterior-weighted average of all vectors. Example in one dimension:
      // vectors 2 and 4 with weights 1 and 0.5 give (2 + 2) / 1.5 ≈ 2.667.
      for (int i = 0; i < score.length; i++)
      {
         denominator += score[i];
      }

      //calculate each of the N entries in the mean
      for (int i = 0; i < centroid.length; i++)
      {
         for (int j = 0; j < score.length; j++)
         {
            double[] vector = vectors.get(j);

            //do numerator
            centroid[i] += vector[i] * score[j];
         }
         //do denominator; a component with zero total weight keeps the zero mean, as
         //updateVariances keeps the floor, rather than dividing by zero
         if (denominator != 0)
         {
            centroid[i] /= denominator;
         }
      }

      return centroid;
   }
   //updates the variance

   private double[] updateVariances(double[] centroid, double[] score)
   {
      //make an array for variances.
      double[] variances = new double[N];

      //calculate denominator shared by the N entries
      double denominator = 0;
      // Weighted variance of each dimension around the updated centroid. Example: values 1 and 3
      // with weights 1 and 1 around centroid 2 give (1 + 1) / 2 = 1, which is then raised to
      // varMin if it is below it.
      for (int i = 0; i < score.length; i++)
      {
         denominator += score[i];
      }

      //calculate the N entries of the variance
      for (int i = 0; i < variances.length; i++)
      {
         for (int j = 0; j < T; j++)
         {
            double[] vector = vectors.get(j);
            variances[i] += score[j] * pow(vector[i] - centroid[i], 2);
         }
         if (denominator != 0)
         {
            variances[i] /= denominator;
            // If a variance is less than min, set it to the minimum
            if (variances[i] < varMin)
            {
               variances[i] = varMin;
            }
         } else
         {
            // A component with no weight at all gets the floor in every dimension.
            variances[i] = varMin;
         }
      }

      return variances;

   }

   /**
    * Each new weight is the component's mean posterior over the T vectors; with T = 4 and
    * posteriors 1, 0, 0.5 and 0.5 it is 0.5. When each vector's posteriors sum to one, the weights
    * do too.
    */
   private double[] updateMixtureDensity(double[][] scores)
   {
      double[] md = new double[k];
      for (int i = 0; i < k; i++)
      {
         md[i] = 0;
         for (int j = 0; j < T; j++)
         {
            md[i] += scores[i][j];
         }
         md[i] /= T;
      }

      return md;
   }

   /**
    * Posterior of the given component for vector: its weighted density divided by the mixture
    * density summed over the components in the model fields. Example: weights 0.5 and 0.5 with
    * densities 0.2 and 0.6 give 0.1 / (0.1 + 0.3) = 0.25 for the first. Zero is returned when the
    * mixture density is zero.
    */
   public double score(double[] vector, double[] centroid, double[] variance, double density)
   {
      double score = density * pdf(vector, centroid, variance);

      //Get the summation for the denominator
      double denominator = 0;
      for (int i = 0; i < k; i++)
      {
         denominator += mixtureDensity[i] * pdf(vector, centroids.get(i),
                                             variances.get(i));
      }

      if (denominator == 0)
      {
         return 0;
      }
      return score / denominator;
   }
   //probability density of a vector given a mean and diagonal variances

   public double pdf(double[] vector, double[] mean, double[] variances)
   {
      //get determinant
      double determinant = 1;
      // Normal density with a diagonal covariance, so the determinant is the product of the
      // variances and no matrix inverse is needed. N comes from the field, so arrays shorter than
      // N throw. Example: N = 1, variance 1 and vector equal to the mean give 1 / sqrt(2π) ≈
      // 0.399.
      for (int i = 0; i < N; i++)
      {
         determinant *= variances[i];
      }

      //get denominator
      double denominator = pow(2 * PI, N / 2.0) * pow(determinant, .5);


      //get numerator
      double sum = 0;
      for (int i = 0; i < N; i++)
      {
         sum += pow(vector[i] - mean[i], 2) / variances[i];
      }

      // Large squared distances drive exp to zero, which is how score and logLiklihood can meet a
      // zero density.
      return exp(-.5 * sum) / denominator;
   }
//outputs a 2 demensional array

   public void printMatrix(double[][] m)
   {

      // Prints each row on one line, with values tab-separated and rounded to at most five
      // decimals.
      System.out.println("--");
      for (double[] d : m)
      {
         for (double dd : d)
         {
            System.out.print(new DecimalFormat("#.#####").format(dd) + "\t");
         }
         System.out.println();
      }
      System.out.println("--");
   }
//transposed matrix

   public double[][] transposeMatrix(double[][] matrix)
   {
      // An m-by-n input gives an n-by-m result; every row is taken to have the first row's length,
      // and an empty outer array throws.
      double[][] matrix_t = new double[matrix[0].length][matrix.length];
      for (int i = 0; i < matrix.length; i++)
      {
         for (int j = 0; j < matrix[0].length; j++)
         {
            matrix_t[j][i] = matrix[i][j];
         }
      }
      return matrix_t;
   }
//turns a vector into a matrix

   public double[][] toMatrix(double[] vector)
   {
      // Wraps the vector as a one-row matrix holding a copy of its values.
      double[][] matrix = new double[1][vector.length];
      //Copy the vector into the first row of the matrix
      System.arraycopy(vector, 0, matrix[0], 0, vector.length);

      return matrix;
   }
   //gets the minor matrix

   public double[][] minorMatrix(double[][] matrix, int x, int y)
   {
      // The input is treated as square: row x and column y are dropped, so an n-by-n matrix gives
      // an (n-1)-by-(n-1) minor.
      double[][] minor = new double[matrix.length - 1][matrix.length - 1];

      int a = 0;
      for (int i = 0; i < matrix.length; i++)
      {
         if (i != x)
         {
            //Take column y out of consideration
            int b = 0;
            for (int j = 0; j < matrix.length; j++)
            {
               if (j != y)
               {
                  minor[a][b] = matrix[i][j];
                  b++;
               }
            }
            a++;
         }
      }

      return minor;
   }

   /**
    * Equal starting weights, such as 0.25 each for k = 4; k must already be set.
    */
   public void initDensity()
   {
      mixtureDensity = new double[k];

      for (int i = 0; i < k; i++)
      {
         mixtureDensity[i] = 1.0 / k;
      }
   }

   public void initVar()
   {
      variances = new ArrayList<double[]>();
      double beta = 5;
      double[] totCentroid = new double[vectors.get(0).length];

      for (double[] d : vectors)
      {
         for (int i = 0; i < d.length; i++)
         {
            totCentroid[i] += d[i];
         }
      }

      for (int i = 0; i < totCentroid.length; i++)
      {
         totCentroid[i] /= vectors.size();
      }

      double[] variance_data = new double[N];
      for (double[] vector : vectors)
      {
         for (int i = 0; i < variance_data.length; i++)
         {
            // Population variance of each dimension over the whole data set, dividing by the
            // vector count as it goes.
            variance_data[i] += pow(vector[i] - totCentroid[i], 2) / vectors.size();
         }
      }

      double v_data = 1;
      for (int i = 0; i < variance_data.length; i++)
      {
         v_data *= sqrt(variance_data[i]);
      }

      // varMin is the geometric mean standard deviation of the data, divided by k^(1/N) and by
      // beta, then squared, with 1e-5 as its lowest value. Example: N = 2, data variances 4 and 9,
      // k = 3: v_data = 2 × 3 = 6, 6 / 3 = 2, 2^(1/2) ≈ 1.414, divided by 5 ≈ 0.283, squared ≈
      // 0.08.
      varMin = max(pow(pow(v_data / k, 1.0 / N) / beta, 2), pow(10, -5));
      System.out.println(varMin);

      // Every component starts with the same diagonal, with each entry equal to varMin.
      for (int i = 0; i < k; i++)
      {
         double[] var = new double[N];
         for (int j = 0; j < N; j++)
         {
            var[j] = varMin;
         }
         variances.add(var);

      }
   }

   public void initCentroid(double[][] codebook)
   {
      centroids = new ArrayList<double[]>();
      // Arrays.copyOf keeps the first k codebook rows; if the codebook has fewer than k rows, the
      // extra entries are null.
      centroids.addAll(Arrays.asList(Arrays.copyOf(codebook, k)));
   }

   private void predictCovariance(double[][] codebook)
   {
      variances = new ArrayList<double[]>();
      ArrayList<ArrayList<double[]>> clusters = KMeans.getClusters(vectors, codebook);
      double[] variance;
      for (int i = 0; i < k; i++)
      {
         ArrayList<double[]> cluster = clusters.get(i);
         variance = new double[cluster.get(0).length];
         for (int j = 0; j < cluster.size(); j++)
         {
            for (int m = 0; m < cluster.get(i).length; m++)
            {
               variance[m] += cluster.get(i)[m] / k;
            }
         }
         variances.add(variance);
      }
   }

   private void printDensity()
   {
      System.out.println("Mixture Density:");
      System.out.println("----------------");

      for (int i = 0; i < mixtureDensity.length; i++)
      {
         System.out.print(new DecimalFormat("#.#####").format(mixtureDensity[i]) + "\t");
      }
      System.out.println();
      System.out.println("----------------");
   }

   /**
    * Prints one line per dimension with one column per component, so each component reads down its
    * column.
    */
   private void printConv()
   {
      System.out.println("Covariance Matrix:");
      System.out.println("----------------");

      int size = variances.get(0).length;
      for (int i = 0; i < size; i++)
      {
         for (int j = 0; j < variances.size(); j++)
         {
            System.out.print(new DecimalFormat("#.#####").format(variances.get(j)[i]) + "\t");
         }
         System.out.println();
      }
      System.out.println("----------------");
   }

   /**
    * Same layout as printConv: rows are dimensions and columns are components.
    */
   private void printCent()
   {
      System.out.println("Centroids Matrix:");
      System.out.println("----------------");

      int size = centroids.get(0).length;
      for (int i = 0; i < size; i++)
      {
         for (int j = 0; j < centroids.size(); j++)
         {
            System.out.print(new DecimalFormat("#.#####").format(centroids.get(j)[i]) + "\t");
         }
         System.out.println();
      }
      System.out.println("----------------");
   }

   /**
    * Busy-waits by polling the clock until val milliseconds have passed, keeping the thread
    * running instead of sleeping.
    */
   private void delay(int val)
   {
      long currTime = System.currentTimeMillis();
      long endTime = System.currentTimeMillis() + val;
      while (currTime < endTime)
      {
         currTime = System.currentTimeMillis();
      }
   }
}
