import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import dornenix.acoustic.suite.server.Processor;
import dornenix.acoustic.suite.server.math.GMM.GMM;
import dornenix.acoustic.suite.server.utils.AudioFile;
import dornenix.acoustic.suite.server.utils.SpeechSample;

/**
 * Example: trains a GMM on the feature vectors that server.Processor saved, saves it where GMMTest
 * reads it, and prints the size and a few middle cells of GMMTest.getScoreMap for two recordings.
 * Run it from the folder where Processor was run:
 * java --class-path target/classes examples/ScoreMap.java vectors.ser master.wav compare.wav
 */
public class ScoreMap
{
    static SpeechSample sample(String path) throws Exception
    {
        AudioFile file = new AudioFile(new File(path).toURI().toURL());
        return new SpeechSample(file.getData(), (int) file.getFormat().getSampleRate(), null);
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception
    {
        ArrayList<double[]> vectors = (ArrayList<double[]>) GMMTest.load_object("C:\\Feature Vectors\\" + args[0]);
        GMM gmm = new GMM(vectors);
        gmm.buildModel(4, null, 0, 0);
        Processor.save_object(gmm, "C:\\test.gmm");

        double[][] map = GMMTest.getScoreMap(sample(args[1]), sample(args[2]));
        System.out.println("Score map: " + map.length + " master frames x " + map[0].length + " compare frames");
        for (int i = map.length / 2; i < Math.min(map.length / 2 + 3, map.length); i++)
        {
            System.out.println(Arrays.toString(Arrays.copyOf(map[i], Math.min(4, map[i].length))));
        }
    }
}
