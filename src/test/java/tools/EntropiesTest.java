/*
 * Checks the entropy features on seeded noise and on a small hand-traced signal. A third test runs
 * end to end through Tests.test_computeFeatures, using serialized files in a fixed directory.
 */
package tools;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;

public class EntropiesTest {

    @Test
    public void noiseBandsKeepItsEnergyAndHaveEntropyNearOne(){
        double[] noise = new Random(1).doubles(3200).toArray();
        // 3200 is divisible by 32, so no level drops a sample and the energy must match.
        assertEquals(Arrays.stream(noise).map(v -> v*v).sum(), Entropies.wavedecomposition(noise).stream()
                .flatMapToDouble(Arrays::stream).map(v -> v*v).sum(), 1e-9);
        double[] h = Entropies.wavewpentropy(noise, 6, 1);
        // Only D1 must come near 1. The other bands only need to lie in (0, 1].
        assertTrue(h[0] > 0.9 && Arrays.stream(h).allMatch(v -> v > 0 && v <= 1));
    }

    @Test
    public void delayedVectorsWeighTheirVariance(){
        // D1 = (0, 0, 1, 3, 2, 0)/sqrt(2): (0, 1, 2) and (0, 3, 0) weigh 2/3 and 2; no other vector
        double[] x = {0, 0, 0, 0, 1, 0, 3, 0, 2, 0, 0, 0};
        // The scaled variances are 1/3 and 1, giving weights 0.25 and 0.75, normalised by ln(3!).
        double h = -(0.25*Math.log(0.25) + 0.75*Math.log(0.75))/Math.log(6);
        // D2 has three samples and the later bands fewer, all under the five that m=3, tau=2
        // needs, so they score 0.
        assertArrayEquals(new double[]{h, 0, 0, 0, 0, 0}, Entropies.wavewpentropy(x, 3, 2), 1e-12);
    }

    @Test
    public void computeFeaturesSavesEpochFeaturesOfFilteredChannels(){
        String[] ids = {"0101","0201","0302","0402","0501","0602","0701","0802","0902","1001","1101","1201","1301","1402","1501","1602","1702","1802","1901","2002"};
        String dir = "D:\\Data\\Sample\\2013\\";
        float[][] data = {SignalTest.sine(7), SignalTest.sine(13)};
        for (String id : ids) {
            Util.save(data, new File(dir + id + ".jo"));
        }
        // The assertions require that each id gets a features file whose element 1 holds two
        // epochs.
        new Tests().test_computeFeatures();
        double[] channel = Util.floatToDouble(data)[1];
        Signal.highpass(channel, 0.1, 0.3, 100.0);
        // The expected first epoch is the high-passed second channel's first 3000 samples, passed
        // through the same float conversions.
        float[] expected = Util.doubleToFloat(Entropies.computeFeatures(Util.doubleToFloat(Arrays.copyOf(channel, 3000))));
        for (String id : ids) {
            float[][] epochs = (float[][])((List<?>)Util.load(dir + id + "_features.jo")).get(1);
            assertEquals(2, epochs.length);
            assertArrayEquals(expected, epochs[0], 0);
            assertTrue(new File(dir + id + ".jo").delete() && new File(dir + id + "_features.jo").delete());
        }
    }
}
