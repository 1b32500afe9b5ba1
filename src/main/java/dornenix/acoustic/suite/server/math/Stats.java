package dornenix.acoustic.suite.server.math;

public class Stats {

    /**
     * A Method to get the standard deviation of a set of data
     * 
     * @param input Input data
     * @return standard deviation of input data
     */
    public static double standardDeviation(double[] input) {
        // A single value returns 0 directly because the sample (n - 1) divisor would otherwise be
        // zero.
        if (input.length == 1) {
            return 0;
        }
        double sum = 0;
        for (double d : input) {
            sum += d;
        }
        double average = sum / input.length;
        sum = 0;
        for (double d : input) {
            sum += (average - d) * (average - d);
        }
        // Dividing by n - 1 gives the sample standard deviation; an empty input yields NaN.
        sum = Math.sqrt(sum / (input.length - 1));
        return sum;
    }

    /**
     * A method to get the average value of input data
     * 
     * @param input Input data
     * @return average value of input data
     */
    public static double average(double[] input) {
        double sum = 0;
        for (double d : input) {
            sum += d;
        }
        return sum / input.length;
    }

    /**
     * A method to find the maximum value of a set of input data
     * 
     * @param in Input data
     * @return maximum position of input data
     */
    public static int findMax(double[] in) {
        int max = 0;
        for (int i = 1; i < in.length; i++) {
            // Strict comparison keeps the first index when several values tie for the maximum; an
            // empty array returns 0.
            if (in[max] < in[i]) {
                max = i;
            }
        }
        return max;
    }

    /**
     * A method to find the minimum value of a set of input data
     * 
     * @param in Input data
     * @return minimum position of input data
     */
    public static int finMin(double[] in) {
        int min = 0;
        for (int i = 1; i < in.length; i++) {
            // This returns the index of the first smallest value, not the value itself.
            if (in[min] > in[i]) {
                min = i;
            }
        }
        return min;
    }
}
