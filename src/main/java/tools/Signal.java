package tools;

import org.jtransforms.fft.FloatFFT_1D;
import uk.me.berndporr.iirj.Butterworth;

public class Signal {

    // Matlab's hanning(n): symmetric, no zeros at the ends
    public static float[] hanning(int n){
        float[] w = new float[n];
        for (int i = 0; i < n; i++) {
            // Using i+1 over n+1 keeps the ends nonzero: n = 3 gives 0.5, 1, 0.5.
            w[i] = (float)(0.5 - 0.5*Math.cos(2*Math.PI*(i+1)/(n+1)));
        }
        return w;
    }

    // Hann-windowed frames from the start of x to its end, in realForward's packed layout
    public static void stft(float[] x, int wlen, int noutput, float[][] stft){
        float[] w = hanning(wlen);
        FloatFFT_1D fft = new FloatFFT_1D(wlen);
        for (int i = 0; i < noutput; i++) {
            // The first frame is at 0 and the last at x.length-wlen; length 20, wlen 10 and 10
            // frames start at 0,1,2,3,4,6,7,8,9,10.
            int start = (int)Math.round(i*(x.length-wlen)/(double)Math.max(noutput-1, 1));
            for (int j = 0; j < wlen; j++) {
                stft[i][j] = x[start+j]*w[j];
            }
            fft.realForward(stft[i]);
        }
    }

    // packed rows to the magnitudes of all wlen bins, in place
    public static void absstft(float[][] stft){
        for (float[] row : stft) {
            // The copy is needed because writing row[n-k] clobbers packed pairs not yet read.
            float[] packed = row.clone();
            int n = row.length;
            row[0] = Math.abs(packed[0]);
            row[n/2] = Math.abs(packed[1]);
            for (int k = 1; k < n/2; k++) {
                // For real input, bin n-k mirrors bin k.
                row[k] = row[n-k] = (float)Math.hypot(packed[2*k], packed[2*k+1]);
            }
        }
    }

    // per row of x: the mean over frames of ln|X_k|, k = 0..wlen/2
    public static float[][] logAbsStft(float[][] x, int wlen, int noutput){
        float[][] out = new float[x.length][wlen/2+1];
        float[][] stft = new float[noutput][wlen];
        for (int r = 0; r < x.length; r++) {
            stft(x[r], wlen, noutput, stft);
            absstft(stft);
            for (float[] frame : stft) {
                for (int k = 0; k <= wlen/2; k++) {
                    out[r][k] += Math.log(frame[k])/noutput;
                }
            }
        }
        return out;
    }

    // zero-phase Butterworth high-pass in place: cutoff at fpass, order enough for 60 dB at fstop
    public static void highpass(double[] x, double fstop, double fpass, double fs){
        // 60 dB is a power ratio of 1e6; fstop 0.1 and fpass 0.3 give order 7.
        int order = (int)Math.ceil(Math.log10(1e6-1)/(2*Math.log10(fpass/fstop)));
        for (int pass = 0; pass < 2; pass++) {
            // A fresh filter per pass carries no state over, and the reversed pass cancels the
            // phase.
            Butterworth filter = new Butterworth();
            filter.highPass(order, fs, fpass);
            for (int i = 0; i < x.length; i++) {
                int j = pass == 0 ? i : x.length-1-i;
                x[j] = filter.filter(x[j]);
            }
        }
    }
}
