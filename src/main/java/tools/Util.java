/*
 * Converts between float and double arrays through Guava list views. It also saves and loads one
 * Java-serialized object per file. Failures are printed rather than thrown: load then returns
 * null, and save returns normally.
 */
package tools;

import com.google.common.primitives.Doubles;
import com.google.common.primitives.Floats;

import java.io.*;
import java.util.Arrays;

public class Util {

    public static double[][] floatToDouble(float[][] x){
        return Arrays.stream(x).map(row -> Doubles.toArray(Floats.asList(row))).toArray(double[][]::new);
    }

    public static float[] doubleToFloat(double[] x){
        return Floats.toArray(Doubles.asList(x));
    }

    // one serialized object, or null (the error printed) if unreadable
    public static Object load(String file){
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The caller cannot tell from the return whether the write succeeded.
     */
    public static void save(Object o, File file){
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(o);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
