/*
 * For each vector of the first list, the measure finds the nearest vector of the second. (0,0) is
 * 5 from (3,4) and (10,0) is 2 from (10,2), giving indexes 0 and 1 and an average of (5+2)/2 =
 * 3.5.
 */
package dornenix.acoustic.suite.server.math;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EuclideanMeasureTest
{
    @Test
    public void averagesTheDistancesToTheNearestVectors()
    {
        EuclideanMeasure measure = new EuclideanMeasure(
                new ArrayList<double[]>(Arrays.asList(new double[] {0, 0}, new double[] {10, 0})),
                new ArrayList<double[]>(Arrays.asList(new double[] {3, 4}, new double[] {10, 2}, new double[] {0, 30})));

        assertEquals(Arrays.asList(0, 1), measure.getMinVectors());
        assertEquals(3.5, measure.findMinAverage(), 1e-12);
    }
}
