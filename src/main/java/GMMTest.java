/*
 * Prints the JSON encoding of a fixed 3 by 3 grid of strings. main calls none of the other static
 * methods. getScoreMap builds a master-frame by compare-frame distance grid from a model read from
 * disk. getFrameScore averages the grid cells a path visits in each compare column. load_object
 * reads one serialized object.
 */
import java.awt.Point;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import dornenix.acoustic.suite.server.math.GMM.GMM;
import dornenix.acoustic.suite.server.tools.JSON;
import dornenix.acoustic.suite.server.tools.Tools;
import dornenix.acoustic.suite.server.utils.SpeechSample;

public class GMMTest
{

    private static final int DEFAULT_WINDOW = 9;
    private static final int DEFAULT_OVERLAP = 8;

    /**
     * Main Program entry point
     */
    public static void main(String[] args)
    {

        String[][] sentences = new String[3][3];
        sentences[0] = new String[]
        {
            "Hello", "Goodbye", "Something Else"
        };
        sentences[1] = new String[]
        {
            "Bonjour", "No Idea", "No Idea2"
        };
        sentences[2] = new String[]
        {
            "Alphabet", "Soup", "Sucks"
        };

        System.out.println(JSON.encode(sentences));

    }

    /**
     * Averages, for each compare frame (column y), the graph values at the path points in that
     * column, and scores 0 for columns the path never visits. For points (0,0), (1,0), (2,1) with
     * values 2, 4, 6, column 0 gives (2+4)/2 = 3 and column 1 gives 6.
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

    public static double[][] getScoreMap(SpeechSample master, SpeechSample compare)
    {
        master.buildFrames(DEFAULT_WINDOW, DEFAULT_OVERLAP);
        master.generateVectors(SpeechSample.NO_DOWNSAMPLE);


        compare.buildFrames(DEFAULT_WINDOW, DEFAULT_OVERLAP);
        compare.generateVectors(SpeechSample.NO_DOWNSAMPLE);

        double[][] graph = new double[master.getVectors().size()][compare.getVectors().size()];

        // The model is read from a fixed path on every call. If load_object returns null, the cast
        // leaves gmm null.
        GMM gmm = (GMM) load_object("C:\\test.gmm");

        ArrayList<double[]> masterVectors = master.getVectors();
        ArrayList<double[]> compareVectors = compare.getVectors();

        for (int i = 0; i < masterVectors.size(); i++)
        {
            for (int j = 0; j < compareVectors.size(); j++)
            {

                // Each cell is the distance between the centroids that getMaxIndex picks for
                // master vector i and compare vector j. Two frames given the same index therefore
                // compare one centroid with itself.
                graph[i][j] = Tools.findDistance(gmm.getCentroid(gmm.getMaxIndex(masterVectors.get(i))),
                        gmm.getCentroid(gmm.getMaxIndex(compareVectors.get(j))));

            }
        }

        return graph;
    }

    /**
     * A ClassNotFoundException is swallowed and obj stays null, so the caller gets null for it
     * just as for an IOException.
     */
    public static Object load_object(String path)
    {
        Object obj = null;

        // Both streams are closed on every path.
        try (FileInputStream fis = new FileInputStream(path); ObjectInputStream ois = new ObjectInputStream(fis))
        {
            try
            {
                obj = ois.readObject();
            }
            catch (ClassNotFoundException ex)
            {
                //ignore could happen on an improper added class
            }
        }
        catch (IOException ex)
        {
            return null;
        }

        return obj;
    }
}
