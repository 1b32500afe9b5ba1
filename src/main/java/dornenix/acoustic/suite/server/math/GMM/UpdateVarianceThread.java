/*
 * Its call always throws UnsupportedOperationException, so submitting it only yields a failed
 * future.
 */
package dornenix.acoustic.suite.server.math.GMM;

import java.util.concurrent.Callable;

public class UpdateVarianceThread implements Callable
{

   @Override
   public Object call() throws Exception
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }
   
}
