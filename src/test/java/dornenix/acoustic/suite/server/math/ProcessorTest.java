/*
 * Checks the signal routines of math.Processor on small known inputs: the FFT and power spectrum
 * of a pure cosine, LPC of a first-order autoregressive signal, the Hanning and Nuttall windows
 * applied to ones, and a numerical derivative.
 */
package dornenix.acoustic.suite.server.math;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ProcessorTest
{
    @Test
    public void fftOfASinusoidPeaksAtItsBin()
    {
        double[] signal = new double[64];
        for (int i = 0; i < signal.length; i++)
        {
            signal[i] = Math.cos(2 * Math.PI * 5 * i / 64);
        }

        double[] power = Processor.getPowerSpectrum(Processor.FFT(signal));

        // Five cycles in 64 samples put the energy in bin 5. Only the first half is searched,
        // because a real signal's spectrum mirrors it in the second half.
        assertEquals(5, Stats.findMax(Arrays.copyOf(power, 32)));
        assertEquals(32, power[5], 1e-9);
        assertNull(Processor.FFT(new double[6]));
    }

    @Test
    public void lpcGivesALeadingOneAndThePredictorOfAnAutoregressiveSignal()
    {
        double[] signal = new double[2000];
        signal[0] = 1;
        for (int i = 1; i < signal.length; i++)
        {
            signal[i] = 0.9 * signal[i - 1] + Math.sin(i * 1.7) * 0.01;
        }

        double[] lpc = Processor.LPC(signal, 2);

        assertEquals(3, lpc.length);
        assertEquals(1, lpc[0], 0);
        // Each sample is 0.9 times the one before plus a small sine, so the second coefficient
        // comes out near -0.9.
        assertEquals(-0.9, lpc[1], 0.05);
    }

    @Test
    public void hanningAndNuttallWindowsRunFromZeroAtTheEndsToOneInTheMiddle()
    {
        double[] ones = new double[9];
        Arrays.fill(ones, 1);

        double[] hanning = Processor.HanningWindow(ones);
        double[] nuttall = Processor.NuttallWindow(ones);

        assertEquals(0, hanning[0], 1e-9);
        assertEquals(1, hanning[4], 1e-9);
        assertEquals(0, nuttall[8], 1e-6);
        assertEquals(1, nuttall[4], 1e-6);
    }

    @Test
    public void derivativeIsOneSidedAtTheEndsAndCentredInside()
    {
        // The ends use one neighbour, 3-1 = 2 and 8-7 = 1; inside, (7-1)/2 = 3 and (8-3)/2 = 2.5.
        assertArrayEquals(new double[] {2, 3, 2.5, 1}, Processor.derivative(new double[] {1, 3, 7, 8}), 0);
    }
}
