/*
 * Compares a master recording with a comparison recording and prints one JSON object to standard
 * output. getScoreMap turns both samples into frames and builds a cost grid of master frames by
 * compare frames, mixing an RMS difference, a variance-weighted feature distance and a Bark
 * formant distance. It then sets cells far off the diagonal to infinity. DijkstraMap finds the
 * cheapest path to the bottom-right cell. getFrameScore and getFrameMap read that path per compare
 * frame, and sigmoid turns costs into scores between 0 and 1. Any failure is printed as a JSON
 * object with error set to 1.
 */
package dornenix.acoustic.suite.server;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;

import dornenix.acoustic.suite.server.math.Processor;
import dornenix.acoustic.suite.server.tools.JSON;
import dornenix.acoustic.suite.server.tools.Tools;
import dornenix.acoustic.suite.server.utils.AudioFile;
import dornenix.acoustic.suite.server.utils.DijkstraMap;
import dornenix.acoustic.suite.server.utils.SpeechSample;

/**
 * Compares two recordings and outputs the result as JSON.
 */
public class SentanceCompare
{

    private static final int DEFAULT_WINDOW = 9;
    private static final int DEFAULT_OVERLAP = 8;

    /**
     * Main Program entry point
     */
    public static void main(String[] args)
    {
        try
        {
            SpeechSample ssMaster = null;
            SpeechSample ssCompare = null;
            int difficulty = 40;
            // The error array holds the label, the usage text, then every argument as given. This
            // lets the caller see what was passed.
            if (args.length != 3) //Error if the wrong number of arguments
            {
                String[] output = new String[args.length + 2];
                output[0] = "Error";
                output[1] = "Wrong Number of Arguments (Need 3) <MASTERFILE> <COMPAREFILE> <DIFFICULTY 0 - 100> ";
                System.arraycopy(args, 0, output, 2, args.length); //Append the input arguments to the error

                String json_string = "{";
                json_string += "\"error\":\"1\",";
                json_string += "\"err_info\":" + JSON.encode(output) + "}";
                System.out.println(json_string);

                return;
            }


            //Map the difficulty 0 - 100 onto the scoring range 31 - 58, so 60 - difficulty is at least 2
            difficulty = (int) (29 + ((Integer.parseInt(args[2])/ 100.0) *27.0) + 2);


            try
            {
                // Paths are turned into file URLs because AudioFile is built from a URL.
                AudioFile masterFile = new AudioFile(new File(args[0]).toURI().toURL()); //Grab and parse the audio file for sample fequency and data
                AudioFile comparisonFile = new AudioFile(new File(args[1]).toURI().toURL());

                double[] masterData = masterFile.getData();
                double[] comparisonData = comparisonFile.getData();

                // A null from getData stands for a missing or unsupported file. The method reports
                // it as JSON and returns before any frames are built.
                if (masterData == null || comparisonData == null)
                { //Output an error if either data file generated a null
                    String[] output =
                    {
                        "Error", "Error when grabbing the data. Either the file was missing or it wasnt a <b>supported</b> audio filetype."
                    };

                    String json_string = "{";
                    json_string += "\"error\":\"1\",";
                    json_string += "\"err_info\":" + JSON.encode(output) + "}";
                    System.out.println(json_string);
                    return;
                }

                // The sample rate is cast from a floating value to int for SpeechSample.
                ssMaster = new SpeechSample(masterData, (int) masterFile.getFormat().getSampleRate(), "Master File");
                ssCompare = new SpeechSample(comparisonData, (int) comparisonFile.getFormat().getSampleRate(), "Compare File");
            }
            catch (MalformedURLException e)
            {
                print_exception(e);
                return;
            }

            // Rows are master frames and columns are compare frames. Cells outside the allowed
            // diagonal band are infinite, so the path cannot use them.
            double[][] graph = getScoreMap(ssMaster, ssCompare); //Gen a score map

            DijkstraMap dm = new DijkstraMap(graph); //Find the path

            // The path must end at the last master frame and the last compare frame, so every
            // frame of both recordings is aligned.
            int endX = graph.length - 1;
            int endY = graph[0].length - 1;

            ArrayList<Point> path = dm.getPath(endX, endY);
            // getPath leaves out the end point itself, so it is added for the last frames' scores.
            path.add(0, new Point(endX, endY));

            // Scores are kept per compare frame, so frameScore has one entry for each column of
            // the graph.
            double[] frameScore = getFrameScore(path, graph); //Per frame scores

            // This total is later divided by the number of compare frames in getScore before the
            // same sigmoid. The sentence score is therefore an average cost per compare frame.
            double score = dm.getDistanceTo(endX, endY); //Total sentance score

            //Get a normalized score for each frame
            for (int i = 0; i < frameScore.length; i++)
            {
                // The sigmoid upper bound is 60 - difficulty, so higher difficulty shrinks the
                // tolerated distance.
                frameScore[i] = 1.0 - sigmoid(frameScore[i], 0, 60 - difficulty, 12);
            }

            //Get a normalized score for the sentance
            score = 1.0 - sigmoid(getScore(score, frameScore.length), 0, 60 - difficulty, 12);

            //Generate and output the JSON to STDOUT
            String json_string = "{";
            // error 0 marks success. The score is written as a quoted string, while the arrays are
            // written through JSON.encode.
            json_string += "\"error\":\"0\",";
            json_string += "\"score\":\"" + score + "\",";
            json_string += "\"frame_score\":" + JSON.encode(frameScore) + ",";
            // frame_map gives, for each compare frame, the master frame it was aligned to.
            json_string += "\"frame_map\":" + JSON.encode(getFrameMap(frameScore.length, path)) + ",";


            //Output the data down sampled to 5000 points
            double[] masterData = ssMaster.getData();
            // The step passed to downSample uses integer division of the sample count by 5000.
            masterData = SpeechSample.downSample(masterData, masterData.length / 5000);
            masterData = Processor.normalize(masterData);
            json_string += "\"master_data\":" + JSON.encode(masterData) + ",";

            double[] compareData = ssCompare.getData();
            compareData = SpeechSample.downSample(compareData, compareData.length / 5000);
            compareData = Processor.normalize(compareData);
            json_string += "\"comparison_data\":" + JSON.encode(compareData) + "";


            json_string += "}";
            
            System.out.println(json_string);
        }
        catch (Exception e)
        {
            print_exception(e);
        }
    }

    /**
     * The stack trace is captured into a string through a PrintStream over a byte buffer. Even a
     * failure then produces a single JSON object on standard output.
     */
    public static void print_exception(Exception e)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        String[] output =
        {
            "Error", e.getClass().toString(), baos.toString()
        };
        String json_string = "{";
        json_string += "\"error\":\"1\",";
        json_string += "\"err_info\":" + JSON.encode(output) + "}";
        System.out.println(json_string);
    }

    /**
     * Builds, for each compare frame, the master frame index the path aligns it with. Gaps are
     * filled from the nearest mapped frame to the left, and leading gaps take the first mapped
     * value. For example [-1, 5, -1, 7] becomes [5, 5, 5, 7].
     */
    public static int[] getFrameMap(int compareSize, ArrayList<Point> path)
    {
        int[] frameMap = new int[compareSize];
        Arrays.fill(frameMap, -1);

        // When the path visits a column more than once, the point that comes later in path order
        // wins.
        for (Point pt : path)
        {
            frameMap[pt.y] = pt.x;
        }

        int val = -1;

        //Seed with the first mapped frame
        if (frameMap[0] == -1)
        {
            // The loop stops at the first column that holds a mapped value. If no column is
            // mapped, val stays -1.
            for (int i = 0; i < frameMap.length && val == -1; i++)
            {
                val = frameMap[i];
            }
        }
        else
        {
            val = frameMap[0];
        }

        for (int i = 0; i < frameMap.length; i++)
        {

            if (frameMap[i] == -1)
            {
                frameMap[i] = val;
            }
            else
            {
                val = frameMap[i];
            }
        }
        return frameMap;
    }

    public static double[][] getScoreMap(SpeechSample master, SpeechSample compare)
    {
        master.buildFrames(DEFAULT_WINDOW, DEFAULT_OVERLAP);
        master.generateVectors(SpeechSample.NO_DOWNSAMPLE);


        compare.buildFrames(DEFAULT_WINDOW, DEFAULT_OVERLAP);
        compare.generateVectors(SpeechSample.NO_DOWNSAMPLE);

        // The RMS, formant and vector lists are all indexed by frame, so cell [i][j] pairs master
        // frame i with compare frame j.
        double[][] graph = new double[master.getVectors().size()][compare.getVectors().size()];
        double[][] graph_rms = new double[master.getVectors().size()][compare.getVectors().size()];
        double[][] graph_formant = new double[master.getVectors().size()][compare.getVectors().size()];
        double[][] graph_original = new double[master.getVectors().size()][compare.getVectors().size()];

        ArrayList<double[]> masterVectors = master.getVectors();
        master.getCentroid();
        double[] variance = master.getVariance();

        ArrayList<double[]> compareVectors = compare.getVectors();
        compare.getCentroid();


        ArrayList<Double> masterRMS = master.getRMS();
        ArrayList<Double> compareRMS = compare.getRMS();

        ArrayList<double[]> masterFormants = master.getFormants();
        ArrayList<double[]> compareFormants = compare.getFormants();

        for (int i = 0; i < masterVectors.size(); i++)
        {
            for (int j = 0; j < compareVectors.size(); j++)
            {

                // Each formant vector takes formants 3, 2 and 1 in Bark and subtracts the Bark
                // value of that recording's own mean formant. Each frame is therefore measured
                // against its own recording's mean, not in absolute terms.
                double[] v1 =
                {
                    (Processor.toBark(masterFormants.get(i)[3])) - (Processor.toBark(master.meanformants[3])),
                    (Processor.toBark(masterFormants.get(i)[2])) - (Processor.toBark(master.meanformants[2])),
                    (Processor.toBark(masterFormants.get(i)[1])) - (Processor.toBark(master.meanformants[1]))
                };

                double[] v2 =
                {
                    (Processor.toBark(compareFormants.get(j)[3])) - (Processor.toBark(compare.meanformants[3])),
                    (Processor.toBark(compareFormants.get(j)[2])) - (Processor.toBark(compare.meanformants[2])),
                    (Processor.toBark(compareFormants.get(j)[1])) - (Processor.toBark(compare.meanformants[1])),};


                // When the first formant value of either frame is under 75, the formant term is
                // left out. The same test decides the combined cost below.
                if (masterFormants.get(i)[0] < 75 || compareFormants.get(j)[0] < 75)
                {
                    graph_formant[i][j] = 0;
                }
                else
                {
                    // The term is 3 times the Bark distance minus 2, so a distance under 2 makes
                    // it negative and lowers the cell cost.
                    graph_formant[i][j] = 3 * (Tools.findDistance(v1, v2) - 2);
                }


                graph_original[i][j] = Tools.findWeightedDistance(masterVectors.get(i), compareVectors.get(j), variance);
                graph_rms[i][j] = 2 * Math.abs((masterRMS.get(i) - compareRMS.get(j)));


                // The combined cost is twice the absolute RMS difference plus the
                // variance-weighted vector distance. The formant term is added only when both
                // frames pass the 75 check.
                if (masterFormants.get(i)[0] < 75 || compareFormants.get(j)[0] < 75)
                {
                    graph[i][j] = 2 * Math.abs((masterRMS.get(i) - compareRMS.get(j)))
                            + Tools.findWeightedDistance(masterVectors.get(i), compareVectors.get(j), variance);
                }
                else
                {
                    graph[i][j] = 2 * Math.abs((masterRMS.get(i) - compareRMS.get(j)))
                            + Tools.findWeightedDistance(masterVectors.get(i), compareVectors.get(j), variance)
                            + 3 * (Tools.findDistance(v1, v2) - 2);
                }

            }
        }

        double alpha = .25;
        double beta = .75;

        double xSize = compareVectors.size();
        double ySize = masterVectors.size();

        // With alpha 0.25 and beta 0.75 this reduces to xSlope = ySize / xSize and xIntercept =
        // -0.25 * ySize. ySlope and yIntercept mirror this with the sizes swapped.
        double xSlope = ((beta * ySize) / (xSize - (alpha * xSize)));
        double xIntercept = -1.0 * xSlope * (alpha * xSize);

        double ySlope = ((beta * xSize) / (ySize - (alpha * ySize)));
        double yIntercept = -1.0 * ySlope * (alpha * ySize);

        //Block off the corners of the map outside the allowed slopes
        for (int i = 0; i < masterVectors.size(); i++)
        {

            for (int j = 0; j < compareVectors.size(); j++)
            {

                // This sets to infinity cells whose master row lies too far below the scaled
                // diagonal, and the next test does the same for the compare column. With 100
                // master and 100 compare frames, a cell is blocked when i < j - 25 or j < i - 25,
                // leaving a band 25 frames wide either side of the diagonal.
                if (i < (xSlope * (j) + xIntercept))
                {
                    graph[i][j] = Double.POSITIVE_INFINITY;
                }
                if (j < (ySlope * (i) + yIntercept))
                {
                    graph[i][j] = Double.POSITIVE_INFINITY;
                }
            }
        }

        return graph;
    }

    /**
     * Value : Test Value min: Minimum Value max: Value at which it would be 1
     * alpha: 12 gives an adequate change in the region from min to max :/
     * return: Sigmoid values
     */
    private static double sigmoid(double value, double min, double max, double alpha)
    { //Performs normalization and maps the result to a s-curve

        //Normalize 0 - 1
        double val = (value - min) / (max - min);

        // Clamping keeps costs outside min to max at the two ends of the curve instead of running
        // further along it.
        if (val < 0)
        {
            val = 0;
        }
        else if (val > 1)
        {
            val = 1;
        }

        // With difficulty 40, the mapped difficulty is 41 and max is 60 - 41 = 19. A cost of 9.5
        // gives val 0.5 and a sigmoid of 0.5, so the score is 0.5. A cost of 0 gives about 0.0025,
        // so the score is about 0.9975. A cost of 19 or more gives about 0.9975, so the score is
        // about 0.0025.
        return 1 / (1 + Math.exp((-1.0 * alpha * (val - .5))));
    }

    private static double getScore(double distance, int frames)
    {
        // frames is the compare frame count, so this is the path's total cost per compare frame.
        return distance / frames;
    }

    /**
     * Averages the graph values the path visits in each compare column. For points (0,0), (1,0),
     * (2,1) with values 2, 4, 6, the scores are 3 and 6. A column the path never visits scores 0.
     */
    private static double[] getFrameScore(ArrayList<Point> path, double[][] graph)
    {
        double[] frameScore = new double[graph[0].length];

        Arrays.fill(frameScore, 0);

        int[] counters = new int[frameScore.length];

        Arrays.fill(counters, 0);

        for (Point p : path)
        {

            int x = (int) p.getX();
            int y = (int) p.getY();

            frameScore[y] += graph[x][y];
            counters[y]++;

        }

        for (int i = 0; i < counters.length; i++)
        {

            if (counters[i] != 0)
            {
                frameScore[i] = frameScore[i] / counters[i];
            }
            else
            {
                frameScore[i] = 0; //but this shouldnt happen anyways
            }

        }

        return frameScore;
    }
}
