package dornenix.acoustic.suite.server.math;

import dornenix.acoustic.suite.server.tools.ArrayTools;
import dornenix.acoustic.suite.server.tools.Tools;

public class Processor {

    /**
     * Extends a short signal with 0's to increase its data points so it is more
     * easily put in to processing methods for better resolution
     *
     * @param vector Input signal to pad
     * @param len    Length to pad the signal to
     * @return padded signal
     */
    public static double[] Pad(double[] vector, int len) {
        double[] paddedVector = new double[len];
        for (int i = 0; i < len; i++) {
            if (i < vector.length) {
                paddedVector[i] = vector[i];
            } else {
                paddedVector[i] = 0;
            }
        }

        return paddedVector;
    }

    /**
     * A method to take the Fast Fourier Transform of an input vector of data
     * 
     * @param vector Input signal
     * @return Complex spectrum of the signal
     */
    public static Complex[] FFT(double[] vector) {
        return FFT(makeComplex(vector));
    }

    /**
     * A method to take the Fast Fourier Transform of a complex number signal
     * 
     * @param vector Input signal in complex form
     * @return Complex signal
     */
    public static Complex[] FFT(Complex[] vector) {
        //The FFT algorithm only works on data sequances that are 2^n
        // let n = the size of the sequence
        // return null if the data sequance is not 2^n
        final int n = vector.length;
        // The length is a power of two only when log2(n) has no fractional part; n = 6 gives about
        // 2.585 and returns null, so callers must pad first (n = 0 gives negative infinity, which
        // does not equal its int cast, so it also returns null).
        if (Math.log10(n) / Math.log10(2) != (int) (Math.log10(n) / Math.log10(2))) {
            return null;
        }

        //Base case, a sequence containing only 1 data point is itself the DFT
        //return the data unchanged
        if (n == 1) {
            // The same array is returned rather than a copy, so the caller's one-element array and
            // the result share the element.
            return vector;
        }

        //calculate OMEGA
        Complex Omega = new Complex(1, 0);
        // OmegaN is the primitive n-th root of unity e^(-2*pi*i/n); for n = 4 it is (0, -1), so
        // the twiddles Omega run 1, -i across the half-length loop.
        Complex OmegaN = new Complex(Math.cos((2 * Math.PI) / n), -1 * Math.sin((2 * Math.PI) / n));

        Complex[] vectorEven = new Complex[n / 2];
        Complex[] vectorOdd = new Complex[n / 2];

        for (int i = 0; i < vectorOdd.length; i++) {
            //seperate the input signal x into even and odd subsequances.
            vectorOdd[i] = vector[(2 * i) + 1];
            vectorEven[i] = vector[2 * i];
        }

        //recurse with half the signal for even and odd sequences
        vectorEven = FFT(vectorEven);
        vectorOdd = FFT(vectorOdd);

        Complex[] outputVector = new Complex[n];

        //Apply the FFTs...
        for (int i = 0; i < n / 2; i++) {
            // Butterfly step: output k and k + n/2 share the same even and odd terms and differ
            // only in the sign of the twiddled odd term, which is why one loop over n/2 fills the
            // whole array.
            outputVector[i] = vectorEven[i].Add(Omega.Multi(vectorOdd[i]));
            outputVector[(n / 2) + i] = vectorEven[i].Sub(Omega.Multi(vectorOdd[i]));
            // Omega must advance only after both outputs for index i use it, because outputs i and
            // i + n/2 both need Omega^i.
            Omega = Omega.Multi(OmegaN);
        }

        return outputVector;
    }

    /**
     * A method to apply a hamming window to an input signal to reduce spectral 
     * leakage
     * 
     * @param vector Input signal to window
     * @return Windowed signal
     */
    public static double[] HammingWindow(double[] vector) {
        //find the length of the signal
        double N = vector.length;
        if (N == 0) {
            return null;
        }
        double[] windowedVector = new double[(int) N];
        //For every sample in the signal, apply a hamming window
        for (int i = 0; i < N; i++) {
            // The Hamming pair 0.54/0.46 gives a weight of 0.08 at both ends and a peak of 1.0. A
            // one-sample input divides by N - 1 = 0, giving NaN for the cosine argument.
            windowedVector[i] = vector[i] * (0.54 - 0.46 * Math.cos((2 * Math.PI * i) / (N - 1)));
        }
        return windowedVector;
    }

    /**
     * A method to apply a hanning window to an input signal to reduce spectral 
     * leakage
     * 
     * @param vector Input signal to window
     * @return Windowed signal
     */
    public static double[] HanningWindow(double[] vector) {
        //find the length of the signal
        double N = vector.length;
        if (N == 0) {
            return null;
        }
        double[] windowedVector = new double[(int) N];
        // The window weight at index 0 is 0, so the first output sample is 0 and the loop starts
        // at 1.
        windowedVector[0] = 0;
        //For every sample in the signal, apply a hanning window
        for (int i = 1; i < N; i++) {
            windowedVector[i] = vector[i] * 0.5 * (1 - Math.cos((2 * Math.PI * i) / (N - 1)));
        }
        return windowedVector;
    }

    /**
     * A method to apply a nuttall window to an input signal to reduce spectral 
     * leakage
     * 
     * @param vector Input signal to window
     * @return Windowed signal
     */
    public static double[] NuttallWindow(double[] vector) {
        //find the length of the signal
        double N = vector.length;
        if (N == 0) {
            return null;
        }
        double[] windowedVector = new double[(int) N];
        double a0 = 0.355768;
        double a1 = 0.487396;
        double a2 = 0.144232;
        double a3 = .012604;

        //For every sample in the signal, apply a nuttall window
        for (int i = 1; i < N; i++) {
            windowedVector[i] = vector[i] * (a0
                    - a1 * Math.cos((2 * Math.PI * i) / (N - 1))
                    + a2 * Math.cos(2 * 2 * Math.PI * i / (N - 1))
                    - a3 * Math.cos(3 * 2 * Math.PI * i / (N - 1)));
        }
        return windowedVector;
    }

    /*
     * A method used to attenuate the intensity of the lower frequencies within 
     * a signal. low frequencies have higher energy in most cases and amplitude
     * spectrum calculations are usually affected by low frequency information
     * such as background noise
     * 
     * @param vector Input signal to presemphasise
     * @param alpha how strong the filter is.  typically 0.95 and 0.98
     * @return Preemphasised signal
     */
    public static double[] Preemphasize(double[] vector, double alpha) {
        double[] preemphVector = new double[vector.length];

        // The first sample has no predecessor and is copied unchanged; an empty input throws here
        // because index 0 does not exist.
        preemphVector[0] = vector[0];
        for (int i = 1; i < vector.length; i++) {
            preemphVector[i] = vector[i] - alpha * vector[i - 1];
        }
        return preemphVector;
    }

    /**
     * A method for discrete cosine transform of a signal.  This is used to 
     * help extract features from an audio signal.
     * 
     * @param vector Input signal to perform DCT on
     * @return DCT output of the input signal
     */
    public static double[] DCT(double[] vector) {
        double[] dctVector = new double[vector.length];
        double[] tempVector = new double[vector.length];

        //For every data point, find the natural log of that point
        for (int i = 0; i < vector.length; i++) {
            // Natural log is applied before the transform, so zero inputs give negative infinity
            // and negative inputs give NaN, which then spread through every coefficient.
            tempVector[i] = Math.log(vector[i]);
        }

        //for every data point
        for (int i = 1; i < dctVector.length; i++) {
            dctVector[i] = 0.0;
            //for every sequance
            for (int j = 0; j < dctVector.length; j++) {
                dctVector[i] += tempVector[j] * Math.cos((Math.PI / dctVector.length) * (j + 0.5) * i);
            }
            // The sqrt(2 / N) factor is the orthonormal scaling for the non-zero DCT-II terms; for
            // N = 8 it is 0.5.
            dctVector[i] *= Math.sqrt(2.0 / dctVector.length);
        }

        dctVector = ArrayTools.removeIndex(dctVector,0);
        return dctVector;
    }

    /**
     * A method to approximate the rate of change of the input signal
     *
     * @param vector Input signal
     * @return difference of each point to its neighbours
     */
    public static double[] derivative(double[] vector) {
        //make a new vector
        double[] deltaVector = new double[vector.length];

        // One-sided differences at the ends and centred differences inside keep the output the
        // same length as the input; the input must have at least two samples or these indexes go
        // out of range.
        deltaVector[0] = vector[1] - vector[0]; // first sample is the difference between 0 and 1
        deltaVector[vector.length - 1] = vector[vector.length - 1] - vector[vector.length - 2]; // last sample is difference between second last and fist last sample

        for (int i = 1; i < vector.length - 1; i++) {
            // The centred difference spans two samples, hence the division by 2: for neighbours 3
            // and 7 the slope is 2.
            deltaVector[i] = (vector[i + 1] - vector[i - 1]) / 2;   // point is the difference between its neighbour before it and its neighbour after it
        }
        return deltaVector;
    }

    /**
     * A method to take the energy of an input signal
     * 
     * @param input input signal
     * @return energy of the signal
     */
    public static double energy(double[] input) {
        double sum = 0;
        for (int i = 0; i < input.length; i++) {
            sum += Math.pow(input[i], 2);
        }

        return sum;
    }

    /**
     * A method to apply a Mel filter bank to an FFT signal
     * 
     * @param vector input signal
     * @param filterbank  filter bank to put the signal through
     * @return The filterbank processed input signal
     */
    public static double[] MelFilterBank(Complex[] vector, double[][] filterbank){
        double[] fft = new double[vector.length]; //Calculate abs(fft)
        for(int i=0;i<vector.length;i++)
            fft[i] = Math.sqrt(vector[i].real*vector[i].real+vector[i].imag*vector[i].imag);
        // The filter bank's column count must equal the spectrum length, otherwise null is
        // returned instead of a matrix product.
        if(filterbank[0].length!=fft.length) {
            return null;
        }
        // The spectrum is treated as a single column, so a valid product has one column and one
        // row per filter.
        double[][] filtered = Tools.matrixMult(filterbank, fft, false);
        if(filtered[0].length!=1){
            return null;
        }


        double[] out = new double[filtered.length];
        for(int i=0;i<filtered.length;i++)
            out[i] = filtered[i][0];
        return out;
    }

    /**
     * A method to make a filter bank to be used to process a signal
     * 
     * @param numFilters how many filters are wanted for the filter bank
     * @param numfft number of points in the bank
     * @param fs sampling rate of the data
     * @return filter bank structure
     */
    public static double[][] GenerateFilterBank(int numFilters, int numfft, int fs)
    {
        // f0 is the 700 Hz mel corner expressed as a fraction of the sampling rate; with fs = 8000
        // it is 0.0875.
        double f0 = 700.0 / fs;
        double fn2 = Math.floor(numfft / 2.0);
        // lr is the mel-scale step between filter centres: the log-mel width up to half the
        // sampling rate divided into numFilters + 1 equal parts.
        double lr = Math.log(1 + 0.5 / f0) / (numFilters + 1);
        double[] bL = new double[]{0, 1, numFilters, numFilters + 1};
        for (int i = 0; i < 4; i++)
            bL[i] = numfft * f0 * (Math.exp(bL[i] * lr) - 1);
        double b1 = Math.floor(bL[0]) + 1;
        double b2 = Math.ceil(bL[1]);
        double b3 = Math.floor(bL[2]);
        // The top edge is clamped to half the FFT length so no filter reaches past the Nyquist
        // bin.
        double b4 = Math.min(fn2, Math.ceil(bL[3])) - 1;
        double[] pf = new double[(int)(b4 - b1 + 1)];
        double[] fp = new double[(int)(b4 - b1 + 1)];
        double[] pm = new double[(int)(b4 - b1 + 1)];
        for (int i = 0; i < pf.length; i++)
        {
            // pf is the fractional filter position of each bin between b1 and b4; fp is its whole
            // part and pm the fraction used to split the bin's weight between two neighbouring
            // filters.
            pf[i] = Math.log(1 + ((b1 + i) / numfft) / f0) / lr;
            fp[i] = Math.floor(pf[i]);
            pm[i] = pf[i] - fp[i];
        }
        double[] r = new double[(int)(b4 - b2 + b3 + 1)];
        double[] v = new double[(int)(b4 - b2 + b3 + 1)];
        double[] c = new double[(int)(b4 - b2 + b3 + 1)];
        for (int i = 0; b2 + i < b4 + 1; i++)
        {
            // The rising weights 2 * (1 - pm) go to filter fp for bins b2..b4; the indexes
            // subtract 1 because the positions are counted from 1.
            r[i] = fp[(int)b2 + i-1];
            c[i] = b2 + i + 1;
            v[i] = 2 * (1 - pm[(int)b2 + i - 1]);
        }
        for (int i = 0; i < b3; i++)
        {
            // The falling weights 2 * pm go to filter fp + 1 for the first b3 bins, stored after
            // the rising entries.
            r[(int)(b4 - b2 + 1 + i)] = 1 + fp[i];
            c[(int)(b4 - b2 + 1 + i)] = i + 1;
            v[(int)(b4 - b2 + 1 + i)] = 2 * pm[i];
        }

        double[][] S = new double[numFilters][numfft];
        for (int i = 0; i < r.length; i++)
        {
            // Only entries whose filter row is in range are written; rows and columns are shifted
            // down by one to become zero-based.
            if ((r[i]-1) < numFilters && (v[i]-1) < 1 + fs)
                S[(int)r[i] - 1][(int)c[i]-1] = v[i];
        }
        return S;
    }

    /**
     * A method to perform linear predictive coding on the input signal
     * 
     * @param data input data
     * @param numCoefficients number of coefficients to use
     * @return LPC vector
     */
    public static double[] LPC(double[] data, int numCoefficients)
    {
        int size = data.length;
        double[] lpc = new double[numCoefficients];
        double[] aut = new double[numCoefficients+1];
        double error;

        int j = numCoefficients + 1;
        // Post-decrement runs j from numCoefficients down to 0, filling every autocorrelation lag
        // including lag 0.
        while(j-- != 0)
        {
            double d = 0;
            // The sum starts at i = j so that data[i - j] never goes below index 0.
            for(int i=j;i<size;i++)
            {
                d += data[i] * data[i-j];
            }
            aut[j] = d;
        }
        error = aut[0];
        for (int i = 0; i < numCoefficients; i++)
        {
            double r = -1.0 * aut[i + 1];
            // Zero remaining error means the signal is fully predicted (or silent); returning
            // all-zero coefficients avoids dividing by zero.
            if (error == 0)
            {
                for (j = 0; j < numCoefficients; j++)
                    lpc[j] = 0;
                return lpc;
            }

            //Sum up this iteration's reflection coefficient.
            for (j = 0; j < i; j++)
                r -= lpc[j] * aut[i - j];

            r /= error;

            //Update LPC coefficients and total error.
            lpc[i] = r;
            // Coefficients are updated in symmetric pairs from both ends in place; tmp keeps the
            // old lpc[j] because lpc[j] is overwritten before its partner needs it.
            for (j = 0; j < i / 2; j++)
            {
                double tmp = lpc[j];
                lpc[j] += r * lpc[i - 1 - j];
                lpc[i - 1 - j] = lpc[i - 1 - j] + r * tmp;
            }
            //if i is odd, pick up that last dangling one:
            if (i % 2 != 0) lpc[j] += lpc[j] * r;

            // Each reflection coefficient shrinks the prediction error by the factor 1 - r^2.
            error *= 1.0 - r * r;
        }
        // A leading 1 is prepended, so the result has numCoefficients + 1 entries.
        return ArrayTools.arrayAddAll(new double[] { 1 }, lpc);
    }

    /**
     * A method to perform linear predictive coding analysis on the input signal
     * 
     * @param vector input signal
     * @return LPC analysis signal
     */
    public static Complex[] LPC2(Complex[] vector){
        Complex[] outVector = new Complex[vector.length];

        for (int i = 0; i < vector.length; i++){
            // Each bin is inverted, turning the FFT of the LPC coefficients into the all-pole
            // model's response; a zero bin depends on how Complex.Div handles division by zero.
            outVector[i] = new Complex(1,0).Div(vector[i]);
        }
        return outVector;
    }

    /**
     * Calculates the power spectrum of the input signal 
     * 
     * @param vector input signal
     * @return power spectrum of the input signal
     */
    public static double[] getPowerSpectrum(Complex[] vector){
        final double[] c = new double[vector.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = Math.sqrt(Math.pow(vector[i].real, 2) + Math.pow(vector[i].imag, 2));
        }
        return c;
    }

    /**
     * A method to smooth a set of data
     * 
     * @param input Input data
     * @param numAverage Number of data points to average over
     * @param passes number of passes to smooth the data
     * @return Smoothed data
     */
    //smooths a set of data, numAverage is the number of points to the left AND to the right to average over. If passes >=2,
    //it calls function again, output of function is then input of function in next pass.
    public static double[] smooth(double[] input, int numAverage, int passes) {
        double[] in = new double[input.length];
        System.arraycopy(input, 0, in, 0, in.length);
        // The last numAverage points are left unsmoothed, because a full right-hand window would
        // run past the end.
        for (int i = 0; i < in.length - numAverage; i++) {
            // Smoothing works in place, so left neighbours are already smoothed values from this
            // pass.
            double sum = in[i];
            for (int j = 1; j <= numAverage; j++) {
                sum += in[i + j];
                // Near the start the left side has only i points, so the divisor counts just the
                // points actually summed: i = 1, numAverage = 3 gives 1 + 3 + 1 = 5.
                if (j <= i) {
                    sum += in[i - j];
                }
            }
            in[i] = sum / (1 + numAverage + ((i < numAverage) ? i : numAverage));
        }
        // Each extra pass feeds the previous output back in, and the loop runs passes - 1 more
        // times after the first.
        for (int i = 0; i < passes - 1; i++) {
            in = smooth(in, numAverage, 1);
        }
        return in;
    }

    /**
     * A method to filter data with a threshold
     * 
     * @param input Input data
     * @param threshold value to threshold at
     * @return Thresholded data
     */
    public static double[] filterThreshold(double[] input, double threshold) {
        double[] in = new double[input.length];
        System.arraycopy(input, 0, in, 0, in.length);
        in = Tools.maxNormalize(in);
        for (int i = 0; i < in.length; i++) {
            // Values are scaled to the maximum before subtracting, so the threshold acts on a 0..1
            // scale and anything below it becomes 0.
            in[i] -= threshold;
            if (in[i] < 0) {
                in[i] = 0;
            }
        }
        return in;
    }

    /**
     * A method to find the fundamental frequency of an input signal
     * 
     * @param input Input signal
     * @param fs  Sampling frequency of the input signal
     * @param bias typically 1
     * @param minFreq smallest allowable frequency
     * @param maxFreq largest allowable frequency
     * @param maxHarmonicFreq largest allowable harmonic frequency
     * @param order max harmonic order that should be tested for
     * @return Average fundamental frequency over the entire signal
     */
    public static double findF0(double[] input, double fs, int bias, int minFreq, int maxFreq, int maxHarmonicFreq, int order) {//bias typically 1, order typically 10-15.
        //NOTE: there is a strong dependency on max{Min}HarmonicFreq for f0 correctness.
        //NOTE: maxHarmonicFreq around 2 * maxFreq -> 2/3 X maxFreq
        int fft = (int) Math.pow(2.0, Math.ceil(Math.log(input.length) / Math.log(2)));
        double[] in = new double[input.length];
        System.arraycopy(input, 0, in, 0, in.length);
        in = Processor.Pad(in, fft);
        Complex[] output = Processor.FFT(in);

        in = Processor.getPowerSpectrum(output);
        //TODO take first point as first point of spectrogram.
        //TODO try finding harmonics only. PROBLEM: first few peaks only hit the two dominant formants, leaving high simple harmonics unnoticed.
        double[] harmonicFold = new double[maxFreq - minFreq];
        for (int freq = minFreq; freq < maxFreq; freq++) {
            int num = bias;
            // Bin index for a frequency is length * freq / fs; with a spectrum of 1024, freq 100
            // and fs 44100 this is bin 2. The fundamental is weighted by bias and counted as bias
            // terms.
            harmonicFold[freq - minFreq] = bias * in[(int) (in.length * (freq) / fs)];
            for (int i = 2 * freq; i <= maxHarmonicFreq; i += freq) {
                int index = (int) (in.length * i / fs);
                harmonicFold[freq - minFreq] += in[index];
                num += 1;
                // The harmonic count stops at order + bias - 1 terms, fundamental weight included.
                if (num >= order + bias - 1) {
                    break;
                }
            }
            // Dividing by the term count keeps candidates with fewer harmonics below
            // maxHarmonicFreq comparable to those with many.
            harmonicFold[freq - minFreq] /= num;
        }

        // findMax returns an index into the fold, so minFreq is added back to get a frequency in
        // Hz.
        return minFreq + Stats.findMax(harmonicFold);
    }

    /**
     * identical to findF0, but this one outputs the entire harmonic fold
     * 
     * @param input Input data
     * @param fs Sampling frequency of the input signal
     * @param bias typically 1
     * @param minFreq minFreq smallest allowable frequency
     * @param maxFreq maxFreq largest allowable frequency
     * @param maxHarmonicFreq maxHarmonicFreq largest allowable harmonic frequency
     * @param order order max harmonic order that should be tested for
     * @return Harmonic fold of the signal
     */
    public static double[] removeThisLater(double[] input, double fs, int bias, int minFreq, int maxFreq, int maxHarmonicFreq, int order) {//bias typically 1, order typically 10-15.
        //NOTE: there is a strong dependency on max{Min}HarmonicFreq for f0 correctness.
        //NOTE: maxHarmonicFreq around 2 * maxFreq -> 2/3 X maxFreq
        int fft = (int) Math.pow(2.0, Math.ceil(Math.log(input.length) / Math.log(2)));
        double[] in = new double[input.length];
        System.arraycopy(input, 0, in, 0, in.length);
        in = Processor.Pad(in, fft);
        Complex[] output = Processor.FFT(in);

        in = Processor.getPowerSpectrum(output);
        //TODO take first point as first point of spectrogram.
        //TODO try finding harmonics only. PROBLEM: first few peaks only hit the two dominant formants, leaving high simple harmonics unnoticed.
        double[] harmonicFold = new double[maxFreq - minFreq];
        for (int freq = minFreq; freq < maxFreq; freq++) {
            int num = bias;
            harmonicFold[freq - minFreq] = bias * in[(int) (in.length * (freq) / fs)];
            for (int i = 2 * freq; i <= maxHarmonicFreq; i += freq) {
                int index = (int) (in.length * i / fs);
                harmonicFold[freq - minFreq] += in[index];
                num += 1;
                // This stops at order terms, not order + bias - 1 as findF0 does, so the two
                // differ when bias is not 1.
                if (num >= order) {
                    break;
                }
            }
            harmonicFold[freq - minFreq] /= num;
        }

        return harmonicFold;
    }

    /**
     * converts freq to bark
     * 
     * @param fi frequency
     * @return frequency in bark
     */
    public static double toBark(double fi) {
        return 13 * Math.atan(0.00076 * fi) + 3.5 * Math.atan(Math.pow(fi / 7500, 2));
    }

    /**
     * Converts the vector into a complex number data structure
     *
     * @param vector Input signal
     * @return input signal in complex form
     */
    public static Complex[] makeComplex(double[] vector) {
        final Complex[] c = new Complex[vector.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = new Complex(vector[i], 0);
        }
        return c;
    }

    /**
     * Gets the real component of a complex signal
     * 
     * @param vector input signal
     * @return real part of the input signal
     */
    public static double[] getReal(Complex[] vector) {
        final double[] c = new double[vector.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = vector[i].real;
        }
        return c;
    }

    /**
     * Gets the imaginary component of a complex signal
     * 
     * @param vector input signal
     * @return imaginary part of the input signal
     */
    public static double[] getImag(Complex[] vector) {
        final double[] c = new double[vector.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = vector[i].imag;
        }
        return c;
    }

    /**
     * Applies the natural log to every member of the input vector greater than 1,
     * other members become 0
     *
     * @param in Input signal
     * @return natural log of input signal
     */
    public static double[] log(double[] in) {
        final double[] out = new double[in.length];
        for (int i = 0; i < in.length; i++) {
            // Values at or below 1 stay 0, so the output is never negative.
            if (in[i] > 1) {
                out[i] = Math.log(in[i]);
            }
        }
        return out;
    }

    /**
     * A method to normalize the input signal
     *
     * @param vector input signal
     * @return normalized signal
     */
    public static double[] normalize(double[] vector) {
        //find the most extreme data point
        double max = Math.abs(vector[0]);
        for (int i = 1; i < vector.length; i++) {
            if (Math.abs(vector[i]) > max) {
                max = Math.abs(vector[i]);
            }
        }

        double[] outVector = new double[vector.length];
        //for ever data point, scale it by the most extreme data point found
        for (int i = 0; i < vector.length; i++) {
            // An all-zero input makes max 0 and every output NaN.
            outVector[i] = vector[i] / max;
        }
        return outVector;
    }

    /**
     * A method to extract formants from the input signal
     * 
     * @param in input data
     * @return Formants of the signal
     */
    public static double[] getFormants(double[] in) {
        double[] input = new double[in.length];
        System.arraycopy(in, 0, input, 0, input.length);
        // downsample by 5: fs = 44100 / 5
        double[] inputDown = new double[input.length / 5];
        for (int i = 0; i < inputDown.length; i++) {
            inputDown[i] = input[i * 5];
        }

        // The pitch estimate uses the full-rate input, so its sampling rate is 44100, not the
        // reduced rate.
        double f0 = Processor.findF0(input, 44100, 1, 0, 180, 750, 10);
        int len = inputDown.length;
        //TODO make fs a parameter.
        int fs = 8820;
        int fft = (int) Math.pow(2.0, Math.ceil(Math.log(len) / Math.log(2)));
        inputDown = Processor.Preemphasize(inputDown, 0.96);
        inputDown = Processor.HammingWindow(inputDown);
        inputDown = Processor.LPC(inputDown, 16);
        inputDown = Processor.Pad(inputDown, fft);
        Complex[] output = Processor.FFT(inputDown);
        output = Processor.LPC2(output);

        inputDown = Processor.getPowerSpectrum(output);
        double[] peaks = Tools.findPeaks(inputDown, 3, 2, 0.0);
        for (int i = 0; i < peaks.length; i++) {
            // Peak positions are converted from bin index to Hz using the reduced rate: bin 100 of
            // 1024 becomes about 861 Hz.
            peaks[i] = peaks[i] / inputDown.length * fs;
        }
        //NOTE: frequencies[0] is f0
        double[] f0array = {f0};
        double[] frequencies = ArrayTools.arrayAddAll(f0array, peaks);
        // Index 3 requires f0 plus at least three peaks; fewer peaks throw here. That formant is
        // capped at the reduced Nyquist rate, 4410 Hz.
        if (frequencies[3] > fs / 2) {
            frequencies[3] = fs / 2;
        }
        return frequencies;
    }

    /**
     * A method to get the root mean square of a set of data
     * 
     * @param data input data
     * @return root mean square of input data
     */
    public static double rms(double[] data) {
        double rms = 0;
        for (int i = 0; i < data.length; i++) {
            rms += Math.pow(data[i], 2);
        }
        // An empty input divides by zero and returns NaN.
        rms /= data.length;
        rms = Math.sqrt(rms);
        return rms;
    }
}
