/*
 * Picks a display colour for one vector: the colour at the index of the component that gives it
 * the highest posterior, returned with the vector through the future.
 */
package dornenix.acoustic.suite.server.math.GMM;

import java.awt.Color;
import java.awt.Graphics;
import java.util.concurrent.Callable;

public class GraphicalDebugThread implements Callable
{

   Color[] colors;
   Graphics g;
   int width;
   int height;
   double[] vector;
   GMM gmm;
   Color color;

   GraphicalDebugThread(double[] vector, GMM gmm, Color[] colors)
   {
      this.vector = vector;
      this.gmm = gmm;
      this.colors = colors;
   }

   @Override
   public Object call() throws Exception
   {
      color = colors[gmm.getMaxIndex(vector)];
      return this;
   }
}
