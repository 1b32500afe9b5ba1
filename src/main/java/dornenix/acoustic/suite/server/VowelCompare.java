package dornenix.acoustic.suite.server;

import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;

import dornenix.acoustic.suite.server.math.Complex;
import dornenix.acoustic.suite.server.math.Processor;
import dornenix.acoustic.suite.server.math.Stats;
import dornenix.acoustic.suite.server.tools.ArrayTools;
import dornenix.acoustic.suite.server.tools.JSON;
import dornenix.acoustic.suite.server.tools.Tools;
import dornenix.acoustic.suite.server.utils.AudioFile;

/*
 * this will take in an <filelocation> and <target> coord, and return a JSON form
 * of these items: 
 *
 * error
 * points
 * score
 * avg_point
 *
 */
public class VowelCompare {

    public static void main(String[] args) {
        try {
            // Any other count is answered with a JSON error that echoes the given arguments after
            // the two message strings. The process still exits normally, so callers must read the
            // "error" field.
            if (args.length != 3) {
                String[] output = new String[args.length + 2];
                output[0] = "Error";
                output[1] = "Wrong Number of Arguments (Need 3) <AUDIOFILE> <X> <Y>, where x and y are the coordinates of the target vowel.";
                System.arraycopy(args, 0, output, 2, args.length);

                String json_string = "{";
                json_string += "\"error\":\"1\",";
                json_string += "\"err_info\":" + JSON.encode(output) + "}";

                System.out.println(json_string);

                return;
            }

            // A non-numeric coordinate throws NumberFormatException here, which the outer catch
            // reports as JSON.
            double x_compare = Double.parseDouble(args[1]);
            double y_compare = Double.parseDouble(args[2]);

            try {
                AudioFile audioFile = new AudioFile(new File(args[0]).toURI().toURL());

                double[] audioData = audioFile.getData();
                if (audioData == null)    // The data is null so either an unsupported file
                // or the file was never found or failed parsing.
                {
                    String[] output = new String[2];
                    output[0] = "Error";
                    output[1] = "Error when grabbing the data. Either the file was missing or it wasnt a <b>supported</b> audio filetype.";

                    String json_string = "{";
                    json_string += "\"error\":\"1\",";
                    json_string += "\"err_info\":" + JSON.encode(output) + "}";

                    System.out.println(json_string);

                    return;
                } else {
                    // This uses a 25 ms window and 10 ms overlap. At 44100 Hz, each frame is 1102
                    // + 441 = 1543 samples and frames start 1543 samples apart.
                    int fs = (int) audioFile.getFormat().getSampleRate();
                    ArrayList<double[]> frames = buildFrames(25, 10, fs, audioData);

                    // each frame has a formant stream
                    // get the formants
                    // transform them all to bark
                    // take the difference of F3 and F2 then F0 and F1 (F3, F2, F1, F0)
                    // calculate the score afterwards
                    // FIRST: push the coordinates to the JSON list.
                    String[] json_points = new String[frames.size()];
                    ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
                    double[] distanceSet = new double[frames.size()];

                    for (int i = 0; i < frames.size(); i++) {
                        // The four values are F0 in Hz followed by the first three spectral peaks.
                        // The bark differences below form the plotted point, with x = F3 - F2 and
                        // y = F1 - F0.
                        double[] formants = getFormants(frames.get(i), fs);

                        double f0 = Processor.toBark(formants[0]);
                        double f1 = Processor.toBark(formants[1]);
                        double f2 = Processor.toBark(formants[2]);
                        double f3 = Processor.toBark(formants[3]);

                        double x_out = f3 - f2;
                        double y_out = f1 - f0;

                        // Add to JSON POINTS.
                        String json_point = "{";

                        json_point += "\"x\":" + JSON.encode(x_out) + ",";
                        json_point += "\"y\":" + JSON.encode(y_out) + "";

                        json_point += "}";

                        json_points[i] = json_point;

                        // EUCLIDEAN DIST SCORING
                        points.add(new Point2D.Double(x_out, y_out));
                        // Each frame's distance to the target is kept in the same order as points,
                        // so index i refers to the same frame in both.
                        distanceSet[i] = Tools.findDistance(new double[]{x_out, y_out}, new double[]{x_compare, y_compare});
                    }

                    double sd = Stats.standardDeviation(distanceSet);
                    double mean = Stats.average(distanceSet);

                    int usableSize = 0;
                    double sum = 0;
                    double sumX = 0;
                    double sumY = 0;
                    double sdThreshold = 2.0;

                    // iterate over the responses and get the average
                    for (int i = 0; i < distanceSet.length; i++) {
                        // Frames whose distance lies more than two standard deviations from the
                        // mean are left out of the score and the average point. For example, with
                        // mean 1.0 and sd 0.3, only distances from 0.4 to 1.6 are kept.
                        if (Math.abs(distanceSet[i] - mean) <= (sdThreshold * sd)) {
                            usableSize++;
                            sum += distanceSet[i];
                            sumX += points.get(i).x;
                            sumY += points.get(i).y;
                        }
                    }

                    double score = sum / usableSize;
                    double avgX = sumX / usableSize;
                    double avgY = sumY / usableSize;

                    // scale the score out of a value between 0.5 and 3.0
                    // bring that range down to a 0 -> 100 range.
                    score = 1.0 - (score - 0.5) / (3.0 - 0.5);
                    if (score > 1) {
                        score = 1;
                    }
                    if (score < 0) {
                        score = 0;
                    }

                    score *= 100.0;

                    String json_string = "{";
                    json_string += "\"error\":\"0\",";
                    // The score and the average coordinates are written as JSON strings, not
                    // numbers.
                    json_string += "\"score\":\"" + score + "\",";
                    json_string += "\"points\":" + JSON.encode(json_points, true) + ",";
                    json_string += "\"avg_point\":{\"x\":\"" + avgX + "\",";
                    json_string += "\"y\":\"" + avgY + "\"}";

                    json_string += "}";

                    System.out.println(json_string);
                }
            } catch (MalformedURLException ex) {
                print_exception(ex);
            }
        } catch (Exception e) {
            print_exception(e);
        }

    }

    // takes an exception, prints the output in JSON form.
    public static void print_exception(Exception e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        // The full stack trace is captured as text so it can be sent inside the JSON err_info
        // array.
        e.printStackTrace(ps);
        String[] output = new String[]{
            "Error",
            e.getClass().toString(),
            baos.toString()
        };

        String json_string = "{";
        json_string += "\"error\":\"1\",";
        json_string += "\"err_info\":" + JSON.encode(output) + "}";

        System.out.println(json_string);
    }

    // retrieves the F0-F3 (Hz) from a frame (of audio data) sampled at sampleRate
    public static double[] getFormants(double[] in, int sampleRate) {
        double[] input = new double[in.length];

        // ensures our data isn't getting altered and manipulated.
        System.arraycopy(in, 0, input, 0, input.length);

        // Only every fifth sample is kept. For 44100 Hz input, this gives the 8820 Hz rate used
        // for the formant search.
        double[] inputDown = new double[input.length / 5];
        for (int i = 0; i < inputDown.length; i++) {
            inputDown[i] = input[i * 5];
        }

        // Pitch is found on the full-rate copy, before downsampling.
        double f0 = Processor.findF0(input, sampleRate, 1, 0, 180, 750, 10);

        int length = inputDown.length;
        int fs = sampleRate / 5;
        // This is the next power of two at or above the frame length. For example, 308 samples
        // give an FFT size of 512.
        int fft = (int) Math.pow(2, Math.ceil(Math.log(length) / Math.log(2)));

        //Calculates DFT
        inputDown = Processor.Preemphasize(inputDown, 0.96);
        inputDown = Processor.HammingWindow(inputDown);

        // The LPC coefficients are zero-padded to the FFT size, so the spectrum below is the
        // smooth LPC envelope and its peaks are formant candidates.
        inputDown = Processor.LPC(inputDown, 16);
        inputDown = Processor.Pad(inputDown, fft);

        Complex[] output = Processor.FFT(inputDown);

        output = Processor.LPC2(output);

        inputDown = Processor.getPowerSpectrum(output);

        //Finds Peaks
        double[] peaks = Tools.findPeaks(inputDown, 3, 2, 0);
        //convert peak positions to frequencies
        for (int i = 0; i < peaks.length; i++) {
            // This converts a peak bin to Hz as bin / spectrum length * fs. For example, bin 64 of
            // 512 at 8820 Hz gives 1102.5 Hz.
            peaks[i] = (peaks[i] / inputDown.length) * fs;
        }

        double[] f0array = {f0};
        double[] frequencies = ArrayTools.arrayAddAll(f0array, peaks);//makes a double array

        // sometimes it contains F4 in the values when high pitch, we must prevent this.
        if (frequencies[3] > (fs / 2)) {
            frequencies[3] = (fs / 2);
        }

        return frequencies;
    }

    public static ArrayList<double[]> buildFrames(int windowSize, int overlapSize, int fs, double[] data) {
        ArrayList<double[]> frames = new ArrayList<double[]>();

        // With windowSize 25 and overlapSize 10, the arguments are read as milliseconds: 25 / 10 *
        // fs / 100 = 25 ms worth of samples.
        int window = (int) ((windowSize / 10.0) * (fs / 100.0)); // samples: windowsize / 10 * fs / 100
        int overlap = (int) ((overlapSize / 10.0) * (fs / 100.0)); // samples: overlapsize / 10 * fs / 100

        // Each frame starts overlap samples before i and ends at i + window + overlap, exclusive.
        // The last frame is cut short at the end of the data.
        for (int i = overlap; i < data.length; i += window + overlap) {
            int iFinal = i + window + overlap;
            if (iFinal >= data.length) {
                iFinal = data.length;
            }

            double[] frame = Arrays.copyOfRange(data, i - overlap, iFinal);
            frames.add(frame);
        }

        return frames;
    }
}
