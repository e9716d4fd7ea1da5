/*
 * Exercises the signal and entropy routines in Signal and Entropies on random data, small ramps or
 * files loaded from disk, and mostly does not check the results. main runs only the wavelet packet
 * entropy test. test_computeFeatures is the largest method: for each recording it high-pass
 * filters every channel, cuts it into 3000-sample epochs, computes features per epoch in parallel
 * and saves one feature matrix per channel. The STFT tests allocate a noutput by wlen array and
 * pass it to Signal.stft.
 */
package tools;

import com.google.common.primitives.Doubles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class Tests {

    public static void main(String[] args){
        test_wavewpentropy();
        System.out.println("done");
    }

    public static void test_wavedecomposition(){
        double[] y = new double[3000];
        for (int i = 0; i < y.length; i++) {
            y[i] = Math.random();
        }

        Entropies.wavedecomposition(y);
    }

    public static void test_wavewpentropy(){
        double[] y = new double[3000];
        for (int i = 0; i < y.length; i++) {
            y[i] = Math.random();
        }

        Entropies.wavewpentropy(y, 6,1);
    }



    void test_computeFeatures(){
        long startTime = System.nanoTime();
        List<String> supplierNames = Arrays.asList("0101","0201","0302","0402","0501","0602","0701","0802","0902","1001","1101","1201","1301","1402","1501","1602","1702","1802","1901","2002");

        // for every dataset
        for(int k=0; k<supplierNames.size(); k++){
            // Each row of the loaded matrix is one channel, converted to double before filtering.
            double[][] data = Util.floatToDouble((float[][])Util.load("D:\\Data\\Sample\\2013\\"+supplierNames.get(k)+".jo"));
            // Integer division drops any trailing partial epoch: 10000 samples give 3 epochs, and
            // the last 1000 samples are never used.
            int nepochs = data[0].length/3000;

            ArrayList featureList = new ArrayList();
            // apply highpass filter
            for(int i=0; i<data.length; i++){
                // Filtering runs over all channels before any epoch is cut.
                Signal.highpass(data[i], 0.1,0.3, 100.0);
                System.out.println(i);
            }
            // for every channel
            for (int j = 0; j < data.length; j++) {

                // The loop index j is not effectively final, so the lambda below captures this
                // local copy instead.
                double[] data1 = data[j];

                // load 30 sec. points into a list and compute features
                List<double[]> list = IntStream.range(0,nepochs).parallel().mapToObj((int i) -> Doubles.asList(data1).subList(i*3000,(i+1)*3000)).map(e -> {
                    return Entropies.computeFeatures(Util.doubleToFloat(Doubles.toArray(e)));
                }).collect(Collectors.toList());

                // save results
                float[][] temp = new float[list.size()][];
                for (int i = 0; i < list.size(); i++) {
                    temp[i] = Util.doubleToFloat(list.get(i));
                }
                // featureList gets one matrix per channel, in channel order, and is saved once all
                // channels of the recording are done.
                featureList.add(temp);

                System.out.println(j);

            }
            // The output file takes the input name with a _features suffix.
            Util.save(featureList, new File("D:\\Data\\Sample\\2013\\"+supplierNames.get(k)+"_features.jo"));
        }
        // The nanosecond difference divided by 1000000.0 gives milliseconds.
        System.out.println("Elapsed time: "+(System.nanoTime()-startTime)/1000000.0);
    }

    public static void test_logAbsStft_withMatlab(){
        float[][] x = (float[][])Util.load("test.jo");
        int wlen = 200;
        int noutput = 100;

        // The result replaces x, so the file saved below holds the transformed matrix, not the
        // input.
        x = Signal.logAbsStft(x, wlen, noutput);

        Util.save(x, new File("test2.jo"));

    }

    public static void test_hanning(){
        int n = 10;

        Signal.hanning(n);
    }

    public static void test_stft(){
        float[] signal = new float[20];
        for (int i = 0; i < signal.length; i++) {
            // The ramp holds the values 1 through 20.
            signal[i] = i+1;
        }

        int noutput = 10;
        int wlen = 10;
        // The output buffer has noutput rows of wlen columns, matching the arguments passed below.
        float[][] stft = new float[noutput][wlen];

        Signal.stft(signal, wlen, noutput, stft);

    }

    public static void test_absstft(){
        float[] signal = new float[20];
        for (int i = 0; i < signal.length; i++) {
            signal[i] = i+1;
        }

        int noutput = 10;
        int wlen = 10;
        float[][] stft = new float[noutput][wlen];

        Signal.stft(signal, wlen, noutput, stft);

        Signal.absstft(stft);
    }

    public static void test_logAbsStft(){
        float[] signal = new float[20];
        for (int i = 0; i < signal.length; i++) {
            signal[i] = i+1;
        }

        int noutput = 10;
        int wlen = 10;
        float[][] stft = new float[noutput][wlen];

        Signal.stft(signal, wlen, noutput, stft);

        Signal.absstft(stft);
    }

    public static void test_logAbsStft_largeArray(){
        float[][] signal = new float[1000][3000];

        for (int i = 0; i < signal.length; i++) {
            for (int j = 0; j < signal[0].length; j++) {
                signal[i][j] = (float)Math.random();
            }
        }

        int noutput = 100;
        int wlen = 200;

        // Runs the transform on 1000 random rows of 3000 samples each.
        Signal.logAbsStft(signal, wlen, noutput);
    }

    public static ArrayList test_stft_largeArray(){
        float[][] signal = new float[1000][3000];
        for (int i = 0; i < signal.length; i++) {
            for (int j = 0; j < signal[0].length; j++) {
                signal[i][j] = (float)Math.random();
            }
        }

        int noutput = 100;
        int wlen = 200;

        // Holds one STFT matrix per input row, in row order, and is returned to the caller.
        ArrayList<float[][]> output = new ArrayList<>();
        for (int i = 0; i < signal.length; i++) {
            float[][] stft = new float[noutput][wlen];
            Signal.stft(signal[i], wlen, noutput, stft);
            output.add(stft);
        }
        return output;
    }


}
