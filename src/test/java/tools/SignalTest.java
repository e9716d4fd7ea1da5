/*
 * sine(hz) samples a unit sine at 100 Hz for 6100 samples. The tests check the high-pass filter,
 * compare STFT magnitudes against a direct DFT, and run the Matlab-compared spectra through files
 * in the working directory.
 */
package tools;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;

public class SignalTest {

    static float[] sine(double hz){
        float[] x = new float[6100];
        for (int i = 0; i < x.length; i++) {
            x[i] = (float)Math.sin(2*Math.PI*hz*i/100);
        }
        return x;
    }

    @Test
    public void highpassKeepsTenHertzOnly(){
        double[] x = new double[3000];
        for (int i = 0; i < x.length; i++) {
            // The offset of 5 and the 0.05 Hz drift both lie below the 0.1 Hz stopband.
            x[i] = sine(10)[i] + 5 + sine(0.05)[i];
        }
        Signal.highpass(x, 0.1, 0.3, 100.0);
        // Only the middle third is checked, away from the transients at both ends of the
        // forward-backward pass.
        for (int i = 1000; i < 2000; i++) {
            assertEquals(sine(10)[i], x[i], 0.02);
        }
    }

    @Test
    public void absstftIsTheDftMagnitudeOfEachHannFrame(){
        float[] x = Arrays.copyOf(sine(7), 20);
        float[][] stft = new float[10][10];
        Signal.stft(x, 10, 10, stft);
        Signal.absstft(stft);
        for (int f = 0; f < 10; f++) {
            for (int k = 0; k < 10; k++) {
                double re = 0, im = 0;
                for (int j = 0; j < 10; j++) {
                    // round(f*10/9) is the frame start that stft computes for a length of 20, a
                    // wlen of 10 and 10 frames. (j+1)/11 reproduces hanning(10).
                    double v = x[Math.round(f*10/9f)+j]*(0.5 - 0.5*Math.cos(2*Math.PI*(j+1)/11));
                    re += v*Math.cos(2*Math.PI*k*j/10);
                    im += v*Math.sin(2*Math.PI*k*j/10);
                }
                assertEquals(Math.hypot(re, im), stft[f][k], 1e-3);
            }
        }
    }

    @Test
    public void logAbsStftWithMatlabSavesSpectraPeakingAtTheSineBins(){
        Util.save(new float[][]{sine(5), sine(10), sine(20)}, new File("test.jo"));
        Tests.test_logAbsStft_withMatlab();
        float[][] spectra = (float[][])Util.load("test2.jo");
        for (int r = 0; r < 3; r++) {
            for (int k = 0; k < 101; k++) {
                // 10 << r gives bins 10, 20 and 40 for 5, 10 and 20 Hz, that is, 2 bins per hertz.
                assertTrue(k == 10 << r || spectra[r][k] < spectra[r][10 << r]);
            }
        }
        assertTrue(new File("test.jo").delete() && new File("test2.jo").delete());
        // Once the file is deleted, load prints the error and returns null.
        assertNull(Util.load("test.jo"));
    }
}
