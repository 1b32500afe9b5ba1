package dornenix.acoustic.suite.server.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import dornenix.acoustic.suite.server.math.Complex;
import dornenix.acoustic.suite.server.math.Processor;
import dornenix.acoustic.suite.server.math.Stats;
import dornenix.acoustic.suite.server.tools.ArrayTools;
import dornenix.acoustic.suite.server.tools.Tools;

/**
 * Used to store a voice sample and easily extract data.
 */
public class SpeechSample implements Serializable {

    public static final int NO_DOWNSAMPLE = 1;

    private ArrayList<double[]> frames;

    // Sample rate of the audio file
    private int fs;
    // Feature vectors, one per frame
    private ArrayList<double[]> vectors;

    // Name of the sample, stored as the code of its first character
    private int unicodeChar;
    
    // Arrays to store data
    private double[] data;
    private double[] logFormantMeans, logFormantStdev;
    private double[] variance, centroid;
    public double[] meanformants;
    
    /**
     * Public constructor.
     * @param data Acoustic data.
     * @param fs Sample rate.
     * @param name Name of the sample (for storing/deletion).
     */
    public SpeechSample(double[] data, int fs, String name) {
        this.data = data;
        this.fs = fs;
        frames = new ArrayList<double[]>();
        if (name != null) {
            // Only the first character is kept, so names sharing a first letter share an id; an
            // empty name throws here.
            unicodeChar = name.charAt(0);
        }
        // Default frames of 5 ms window plus 10 ms overlap on each side.
        buildFrames(5, 10);
    }
    
    /**
     * Rebuild the frames that were preset in the constructor. 
     * Use the values that were used in the constructor.
     * @param windowSize Size of the spectral window in ms.
     * @param overlapSize Size of the overlap between spectral windows in ms.
     */
    public void buildFrames(int windowSize, int overlapSize) {
        // Converts ms to samples: ms/10 * fs/100 equals ms * fs / 1000. At fs 44100, 5 ms gives
        // 220 and 10 ms gives 441.
        int window = (int) ((windowSize / 10.0) * (fs / 100.0));
        int overlap = (int) ((overlapSize / 10.0) * (fs / 100.0));

        frames.clear();
        // Each frame spans window + 2*overlap samples and starts window + overlap after the
        // previous one. With 220 and 441, frames are 1102 samples long and start every 661
        // samples.
        for (int i = overlap; i < data.length; i += window + overlap) {
            int iFinal = i + window + overlap;
            // The end is clamped to length, and copyOfRange excludes it, so the last frame ends
            // with the last sample of data.
            if (iFinal >= data.length) {
                iFinal = data.length;
            }
            double[] frame = Arrays.copyOfRange(data, i - overlap, iFinal);
            frames.add(frame);
        }

    }

    /**
     * Returns a list of all the acquired formants.
     *
     * @return Formant data from the sound sample.
     */
    public ArrayList<double[]> getFormants() {
        meanformants = new double[4];
        int voiced = 0;
        ArrayList<double[]> formants = new ArrayList<double[]>();
        for (double[] frame : frames) {
            // Parse all the sampled frames and add the peaks to formants
                double[] input = new double[frame.length];
                System.arraycopy(frame, 0, input, 0, input.length);


                // Downsampling keeps every fifth sample without low-pass filtering.
                int downFactor = 5;
                double[] inputDown = new double[input.length / downFactor];
                for (int i = 0; i < inputDown.length; i++) {
                    inputDown[i] = input[i * downFactor];
                }

                // F0 is estimated on the full-rate frame, while formants below use the downsampled
                // one.
                double f0 = Processor.findF0(input, this.fs, 1, 0, 350, 750, 10);

                int length = inputDown.length;

                // Formant bins are scaled with the downsampled rate, 44100/5 = 8820 for 44.1 kHz
                // input; this local shadows the field fs.
                int fs = (this.fs / downFactor);
                // Next power of two at or above the frame length, e.g. 220 gives 256.
                int fft = (int) Math.pow(2, Math.ceil(Math.log(length) / Math.log(2)));

                // Preemphasize
                // y(n) = x(n) - 0.96x(n-1) reduces spectral tilt and avoids numerical problems
                inputDown = Processor.Preemphasize(inputDown, 0.96);

                // Hamming Window
                inputDown = Processor.HammingWindow(inputDown);

                // LPC Analysis
                inputDown = Processor.LPC(inputDown, 16);
                inputDown = Processor.Pad(inputDown,fft);

                Complex[] output = Processor.FFT(inputDown);
                output = Processor.LPC2(output);
                inputDown = Processor.getPowerSpectrum(output);
                
                double[] peaks = Tools.findPeaks(inputDown, 3, 2, 0);
                for (int i = 0; i < peaks.length; i++) {
                    // Converts peak bin indices to Hz as bin / spectrumLength * 8820.
                    peaks[i] = peaks[i] / inputDown.length * fs;
                }
                
                double[] f0array = {f0};
                double[] frequencies = ArrayTools.arrayAddAll(f0array, peaks);
                // frequencies must hold at least four entries, f0 plus three peaks, or this
                // throws; F3 is capped at the downsampled Nyquist, 4410 for 44.1 kHz input.
                if (frequencies[3] > fs/2) frequencies[3] = fs/2;
                formants.add(frequencies);
            // Only frames with F0 above 75 Hz add to the sums, and the division below counts only
            // those frames. With no such frames the means stay 0.
            if (f0 > 75) {
                meanformants[0] += frequencies[0];
                meanformants[1] += frequencies[1];
                meanformants[2] += frequencies[2];
                meanformants[3] += frequencies[3];
                voiced++;
            }
        }
        meanformants[0] /= Math.max(voiced, 1);
        meanformants[1] /= Math.max(voiced, 1);
        meanformants[2] /= Math.max(voiced, 1);
        meanformants[3] /= Math.max(voiced, 1);
        
        return formants;
    }
    
    /**
     * Returns the Bark values of the formants.
     * @return List of bark values for each sample frame.
     */
    public ArrayList<double[]> getBark() {
        ArrayList<double[]> bark = new ArrayList<double[]>();
        for (double[] d : getFormants()) {
            // Each entry is two Bark differences: F1 minus F0 and F3 minus F2.
            bark.add(new double[] {(Processor.toBark(d[1]) - Processor.toBark(d[0])),
                (Processor.toBark(d[3]) - Processor.toBark(d[2]))});
        }
        return bark;
    }

    /**
     * Return change in formants over time
     * @return change difference in all the formants.
     */
    public ArrayList<double[]> getDeltaFormants() {
        // A single frame has no delta, so raw formants are returned instead; an empty frame list
        // gives an empty result.
        if (frames.size() == 1) {
            return getFormants();
        }
        ArrayList<double[]> deltaFormants = new ArrayList<double[]>();
        ArrayList<double[]> formants = getFormants();
        // Difference of formants between consecutive frames
        int samples = formants.size();
        for (int i = 0; i < samples - 1; i++) {
            double[] delta = new double[4];
            delta[0] = formants.get(i + 1)[0] - formants.get(i)[0];
            delta[1] = formants.get(i + 1)[1] - formants.get(i)[1];
            delta[2] = formants.get(i + 1)[2] - formants.get(i)[2];
            delta[3] = formants.get(i + 1)[3] - formants.get(i)[3];
            deltaFormants.add(delta);
        }
        return deltaFormants;
    }


    /**
     * Perform a simple downsampling method, keep every nth (factor) sample
     *
     * @param audio Audio frame to be downsampled
     * @param factor Keep every factor-th sample
     * @return Downsampled audio frame
     */
    public static double[] downSample(double[] audio, int factor) {
        // Trailing samples that do not fill a whole factor are dropped; factor must be positive.
        double[] inputDown = new double[audio.length / factor];
        for (int i = 0; i < inputDown.length; i++) {
            inputDown[i] = audio[i * factor];
        }
        return inputDown;
    }

    /**
     * Generate the MFCC vectors for the sample.
     *
     * @param downSampleFactor Down sample factor
     */
    public void generateVectors(int downSampleFactor) {
        vectors = new ArrayList<double[]>();
        // Get vector for each frame and add it to the list
        for (double[] f : frames) {
            double[] frame = downSample(f, downSampleFactor);
            frame = Tools.maxNormalize(frame);
            double[] outVector;
            // Preemphasize
            // y(n) = x(n) - 0.96x(n-1) reduces spectral tilt and avoids numerical problems
            outVector = Processor.Preemphasize(frame, 0.96);
            // Hamming Window
            outVector = Processor.HammingWindow(outVector);
            // Get power spectrum
            int fft = (int) Math.pow(2, Math.ceil(Math.log(frame.length) / Math.log(2)));
            outVector = Processor.Pad(outVector, fft);
            Complex[] complexOut = Processor.FFT(outVector);
            outVector = Processor.getPowerSpectrum(complexOut);

            // Generate Filter Bank matrix for the downsampled rate
            double[][] filterbank = Processor.GenerateFilterBank(13, outVector.length, fs / downSampleFactor);
            // Apply the mel filter bank
            double[] filtered = Processor.MelFilterBank(complexOut, filterbank);
            // Run the DCT on the filtered output
            double[] out = Processor.DCT(filtered);
            double[] delta = Processor.derivative(out);
            // Vectors are the DCT coefficients followed by their derivative, normalized together.
            out = ArrayTools.arrayAddAll(out, delta);
            out = Tools.maxNormalize(out);

            // Add the vector to the sample list
            vectors.add(out);
        }
    }

    /**
     * Returns the Centroid vector of this sample.
     *
     * @return Centroid vector
     */
    public double[] getCentroid() {
        calculateCentroid();
        return Arrays.copyOf(centroid, centroid.length);
    }

    /**
     * Returns the root mean square for each frame in the sample.
     * @return Root mean squares in a list per sample frame, divided by their mean.
     */
    public ArrayList<Double> getRMS() {
        ArrayList<Double> rmsList = new ArrayList<Double>();
        
        // Each frame RMS is divided by the mean RMS over frames, so values are relative to the
        // sample; an all-silent sample gives NaN.
        double[] rms = new double[frames.size()];
        for(int i = 0; i < frames.size(); i++){
            double[] frame = frames.get(i);
            rms[i] = Processor.rms(frame);
        }
        double mean = Stats.average(rms);
        
        for(int i = 0; i < frames.size(); i++){
            rmsList.add(rms[i] / mean);
        }
        
        return rmsList;
        
    }
    
    /**
     * Returns the variance vector of this sample.
     *
     * @return Variance vector
     */
    public double[] getVariance() {
        initVariance();
        return Arrays.copyOf(variance, variance.length);
    }

    /**
     * Initialize the variance vector of this sample.
     */
    public void initVariance() {
        // Requires generateVectors or generateVectors2 to have run with at least one vector; with
        // exactly one the divisor is zero.
        variance = new double[vectors.get(0).length];
        calculateCentroid();
        for (double[] vector : vectors) {
            for (int i = 0; i < variance.length; i++) {
                // Unbiased sample variance
                variance[i] += (Math.pow(vector[i] - centroid[i], 2) / (vectors.size() - 1));
            }
        }
        // Store the inverse of the variance
        for (int i = 0; i < variance.length; i++) {
            // The field holds inverse variance; a dimension with zero variance becomes positive
            // infinity.
            variance[i] = 1 / variance[i];
        }
    }

    /**
     * Calculate the centroid of this sample
     */
    private void calculateCentroid() {
        centroid = new double[vectors.get(0).length];
        Arrays.fill(centroid, 0.0D);
        for (double[] vector : vectors) {
            for (int i = 0; i < vector.length; i++) {
                centroid[i] += vector[i] / vectors.size();
            }
        }
    }

    /**
     * Computes mean and standard deviation of log10 F1 to F3 over frames whose F0 exceeds 75 Hz.
     */
    public void calcFormantStat() {
        ArrayList<Double> f1 = new ArrayList<Double>();
        ArrayList<Double> f2 = new ArrayList<Double>();
        ArrayList<Double> f3 = new ArrayList<Double>();
        for (double[] frame : frames) {
            // Parse all the sampled frames and add the peaks to formants
                double[] input = new double[frame.length];
                System.arraycopy(frame, 0, input, 0, input.length);


                int downFactor = 5;
                double[] inputDown = new double[input.length / downFactor];
                for (int i = 0; i < inputDown.length; i++) {
                    inputDown[i] = input[i * downFactor];
                }

                // Here F0 uses an upper bound of 180, unlike getFormants, which uses 350.
                double f0 = Processor.findF0(input, fs, 1, 0, 180, 750, 10);

                int length = inputDown.length;

                int fft = (int) Math.pow(2, Math.ceil(Math.log(length) / Math.log(2)));

                // Preemphasize
                // y(n) = x(n) - 0.96x(n-1) reduces spectral tilt and avoids numerical problems
                inputDown = Processor.Preemphasize(inputDown, 0.96);

                // Hamming Window
                inputDown = Processor.HammingWindow(inputDown);

                // LPC Analysis
                inputDown = Processor.LPC(inputDown, 16);
                
                inputDown = Processor.Pad(inputDown,fft);
                
                Complex[] output = Processor.FFT(inputDown);
                output = Processor.LPC2(output);
                inputDown = Processor.getPowerSpectrum(output);

                double[] peaks = Tools.findPeaks(inputDown, 3, 2, 0);
                for (int i = 0; i < peaks.length; i++) {
                    // As in getFormants, bins are scaled by the downsampled rate.
                    peaks[i] = peaks[i] / inputDown.length * (fs / downFactor);
                }

                double[] f0array = {f0};
                double[] frequencies = ArrayTools.arrayAddAll(f0array, peaks);
                if (frequencies[3] > fs / downFactor / 2) frequencies[3] = fs / downFactor / 2;
            
            double lf0 = Math.log10(frequencies[0]), lf1 = Math.log10(frequencies[1]), lf2 = Math.log10(frequencies[2]), lf3 = Math.log10(frequencies[3]);
            // log10(75) is about 1.875, the same voicing threshold as getFormants.
            if (lf0 > 1.875) { // 75 Hz
                f1.add(lf1);
                f2.add(lf2);
                f3.add(lf3);
            }
        }
        assert f1.size() == f2.size() && f1.size() == f3.size();
        double[] f1_2 = new double[f1.size()];
        double[] f2_2 = new double[f1.size()];
        double[] f3_2 = new double[f1.size()];
        for(int i = 0; i < f1_2.length; i++) {
            f1_2[i] = f1.get(i);
            f2_2[i] = f2.get(i);
            f3_2[i] = f3.get(i);
        }
        logFormantMeans = new double[] {Stats.average(f1_2), Stats.average(f2_2), Stats.average(f3_2)};
        logFormantStdev = new double[] {Stats.standardDeviation(f1_2), Stats.standardDeviation(f2_2), Stats.standardDeviation(f3_2)};
    }
    
    /**
     * Get all the data for this Sample
     * @return Data for this Sample
     */
    public double[] getData() {
        return data;
    }
    
    /**
     * Get the sample frequency of the data.
     * @return Sample Frequency
     */
    public int getFS() {
        return fs;
    }
    
    /**
     * Return the frames
     * @return Frames
     */
    public ArrayList<double[]> getFrames() {
        return frames;
    }
    
    /**
     * Get the energy of a specified frame
     * @param i Index of frame
     * @return Energy of the frame
     */
    public double getEnergy(int i) {
        return Processor.energy(frames.get(i));
    }
    
    /**
     * Generates the Blumstein and Stevens vectors
     */
    public void generateVectors2() {
        vectors = new ArrayList<double[]>();
        for (double[] frame : frames) {            
            // Frames here are not downsampled, and F0 uses the sample rate.
            double f0 = Processor.findF0(frame, fs, 1, 0, 180, 750, 10);
            
            double[] outVector;
            
            // Preemphasize
            // y(n) = x(n) - 0.96x(n-1) reduces spectral tilt and avoids numerical problems
            outVector = Processor.Preemphasize(frame, 0.96);
            // Hamming Window
            outVector = Processor.HammingWindow(outVector);
            
            // Get power spectrum
            int fft = (int) Math.pow(2, Math.ceil(Math.log(frame.length) / Math.log(2)));
            
            // LPC Analysis
            outVector = Processor.LPC(outVector, 16);
            
            outVector = Processor.Pad(outVector,fft);
            
            Complex[] output = Processor.FFT(outVector);
            output = Processor.LPC2(output);
            outVector = Processor.getPowerSpectrum(output);
            
            double[] peaks = Tools.findPeaks(outVector, 3, 2, 0);
            for (int i = 0; i < peaks.length; i++) {
                // Bins are scaled by the full sample rate since no downsampling is applied here.
                peaks[i] = peaks[i] / outVector.length * fs;
            }

            double[] f0array = {f0};
            double[] frequencies = ArrayTools.arrayAddAll(f0array, peaks);
            if (frequencies[3] > fs/2) frequencies[3] = fs/2;
            // Each vector is F1 minus F0 and F3 minus F2 in Hz.
            vectors.add(new double[] {frequencies[1] - frequencies[0], frequencies[3] - frequencies[2]});
        }
    }
    
    /**
     * Return the proper vectors
     * @return Vector List
     */
    public ArrayList<double[]> getVectors() {
        return vectors;
    }

    /**
     * Get the name of the sample
     * @return Character Name
     */
    public int getName() {
        return unicodeChar;
    }
}
