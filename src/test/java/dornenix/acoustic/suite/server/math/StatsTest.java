/*
 * The values have mean 5 and squared deviations summing to 32, so the sample deviation is
 * sqrt(32/7); a single value gives 0.
 */
package dornenix.acoustic.suite.server.math;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StatsTest
{
    @Test
    public void standardDeviationIsTheSampleOneAndZeroForOneValue()
    {
        assertEquals(Math.sqrt(32 / 7.0), Stats.standardDeviation(new double[] {2, 4, 4, 4, 5, 5, 7, 9}), 1e-12);
        assertEquals(0, Stats.standardDeviation(new double[] {3}), 0);
    }
}
