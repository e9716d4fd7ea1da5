/*
 * Turns one float epoch into six features, one for each wavelet band. computeFeatures widens the
 * epoch to doubles and calls wavewpentropy with order 6 and delay 1. wavewpentropy splits the
 * signal with a five-level Haar decomposition and scores each band with wpentropy. No state is
 * shared, and each call builds its own arrays.
 */
package tools;

import com.google.common.math.DoubleMath;
import com.google.common.math.Stats;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Floats;

import java.util.*;
import java.util.stream.IntStream;

public class Entropies {

    // Haar (db1) DWT in five levels: details D1..D5, then approximation A5
    public static List<double[]> wavedecomposition(double[] x){
        List<double[]> bands = new ArrayList<>();
        double[] a = x;
        for (int level = 0; level < 5; level++) {
            // Each level halves the length and drops an odd last sample. A 3000-sample epoch gives
            // bands of 1500, 750, 375, 187 and 93 samples, plus an approximation of 93.
            double[] next = new double[a.length/2], d = new double[a.length/2];
            for (int i = 0; i < d.length; i++) {
                // Dividing by sqrt(2) makes each level orthonormal, so the band energies sum to
                // the input energy whenever no sample is dropped.
                next[i] = (a[2*i] + a[2*i+1])/Math.sqrt(2);
                d[i] = (a[2*i] - a[2*i+1])/Math.sqrt(2);
            }
            bands.add(d);
            a = next;
        }
        bands.add(a);
        return bands;
    }

    // weighted permutation entropy of each band, order m and delay tau, in [0, 1]
    public static double[] wavewpentropy(double[] x, int m, int tau){
        return wavedecomposition(x).stream().mapToDouble(band -> wpentropy(band, m, tau)).toArray();
    }

    public static double[] computeFeatures(float[] epoch){
        return wavewpentropy(Doubles.toArray(Floats.asList(epoch)), 6, 1);
    }

    // each vector's variance is its weight in the probability of its ordinal pattern
    private static double wpentropy(double[] x, int m, int tau){
        Map<List<Integer>, Double> weights = new HashMap<>();
        double total = 0, h = 0;
        // A band shorter than (m-1)*tau+1 samples yields no vectors, so h stays 0 and the result
        // is 0.
        for (int i = 0; i + (m-1)*tau < x.length; i++) {
            double[] v = new double[m];
            for (int j = 0; j < m; j++) {
                v[j] = x[i+j*tau];
            }
            double var = Stats.of(v).populationVariance();
            // The key is the argsort of the vector. The stream sort is stable, so tied values keep
            // their index order.
            weights.merge(Arrays.asList(IntStream.range(0, m).boxed()
                    .sorted(Comparator.comparingDouble(j -> v[j])).toArray(Integer[]::new)), var, Double::sum);
            total += var;
        }
        for (double w : weights.values()) {
            // Constant vectors add no weight, and skipping zero weights avoids 0*log(0). If every
            // vector is constant, h is 0.
            h -= w > 0 ? w/total*Math.log(w/total) : 0;
        }
        // ln(m!) is the entropy of all m! patterns equally likely, so the result lies in [0, 1].
        return h/Math.log(DoubleMath.factorial(m));
    }
}
