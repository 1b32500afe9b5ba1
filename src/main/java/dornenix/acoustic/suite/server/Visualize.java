package dornenix.acoustic.suite.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;

import dornenix.acoustic.suite.server.math.Processor;
import dornenix.acoustic.suite.server.tools.JSON;
import dornenix.acoustic.suite.server.utils.AudioFile;
import dornenix.acoustic.suite.server.utils.SpeechSample;

/**
 * Reads an audio file and outputs its down sampled waveform as JSON.
 */
public class Visualize
{

    /**
     * Main Program entry point
     */
    public static void main(String[] args)
    {
        try
        {
            // Exactly one argument, the audio file path; otherwise the given arguments are echoed
            // back in err_info.
            if (args.length !=  1)  //Error if the wrong number of arguments
            {
                String[] output = new String[args.length + 2];
                output[0] = "Error";
                output[1] = "Wrong Number of Arguments (Need 1) <FILE> ";
                System.arraycopy(args, 0, output, 2, args.length); //Append the input arguments to the error

                String json_string = "{";
                json_string += "\"error\":\"1\",";
                json_string += "\"err_info\":" + JSON.encode(output) + "}";
                System.out.println(json_string);

                return;
            }


            try
            {
                AudioFile file = new AudioFile(new File(args[0]).toURI().toURL()); //Grab and parse the audio file for sample fequency and data

                double[] data = file.getData();

                // Null data means the file could not be read or decoded; it is reported as JSON,
                // not thrown.
                if (data == null )
                { //Output an error if the data file generated a null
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


            // Generate and output the JSON to STDOUT

                data = SpeechSample.downSample(data, data.length / 5000);
                data = Processor.normalize(data);
                String json_string = "{";
                json_string += "\"error\":\"0\",";
                json_string += "\"data\":" + JSON.encode(data) + "}";

                System.out.println(json_string);
            }
            catch (MalformedURLException e)
            {
                print_exception(e);
                return;
            }
        }
        catch (Exception e)
        {
            print_exception(e);
        }
    }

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
}
