package dornenix.acoustic.suite.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Random;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Test helper: synthesised vowels written as 16-bit mono .wav files (44100 Hz unless given), synthetic clusters of
 * vectors, and a program's stdout captured and read as one JSON value.
 */
public class TestData
{
    /** Formant frequencies of the vowels in "father" and "see". */
    public static final double[] AH = {730, 1090, 2440};
    public static final double[] EE = {270, 2290, 3010};

    public static File vowel(File file, double f0, double[] formants, double seconds) throws IOException
    {
        return vowel(file, f0, formants, seconds, 44100);
    }

    /**
     * Harmonics of f0 weighted by resonances at the given formant frequencies, sampled at fs.
     */
    public static File vowel(File file, double f0, double[] formants, double seconds, int fs) throws IOException
    {
        int n = (int) (fs * seconds);
        byte[] bytes = new byte[2 * n];
        for (int i = 0; i < n; i++)
        {
            double value = 0;
            for (int h = 1; h * f0 < 4000; h++)
            {
                double gain = 0;
                for (double formant : formants)
                {
                    gain += 1.0 / (1 + Math.pow((h * f0 - formant) / 100, 2));
                }
                value += gain * Math.sin(2 * Math.PI * h * f0 * i / fs) / h;
            }
            int sample = (int) Math.max(-32768, Math.min(32767, value * 3000));
            bytes[2 * i] = (byte) sample;
            bytes[2 * i + 1] = (byte) (sample >> 8);
        }
        AudioFormat format = new AudioFormat(fs, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format, n),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /**
     * Well separated clusters: points spread by 0.3 around each mean, taking the means in turn.
     */
    public static ArrayList<double[]> clusters(double[][] means, int perCluster)
    {
        Random random = new Random(7);
        ArrayList<double[]> vectors = new ArrayList<double[]>();
        for (int i = 0; i < perCluster; i++)
        {
            for (double[] mean : means)
            {
                vectors.add(new double[] {mean[0] + 0.3 * random.nextGaussian(), mean[1] + 0.3 * random.nextGaussian()});
            }
        }
        return vectors;
    }

    public static String stdout(Runnable program)
    {
        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try
        {
            program.run();
        }
        finally
        {
            System.setOut(original);
        }
        return captured.toString();
    }

    public static JsonNode json(Runnable program) throws IOException
    {
        return new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS).readTree(stdout(program));
    }
}
