package unnamed;

import geometry.Matrix4d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Reads and writes a 4x4 matrix as its sixteen doubles, row by row. */
public final class MatrixIO {

    private MatrixIO() {
    }

    /**
     * Reads big-endian doubles in the same row-by-row order that writeMatrix uses; a stream that
     * ends early throws EOFException.
     */
    public static Matrix4d readMatrix(DataInputStream r) throws IOException {
        double[] values = new double[16];
        for (int i = 0; i < values.length; i++) {
            values[i] = r.readDouble();
        }
        return new Matrix4d(values);
    }

    /** @return the number of bytes written */
    public static int writeMatrix(DataOutputStream w, Matrix4d matrix) throws IOException {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                w.writeDouble(matrix.getElement(row, col));
            }
        }
        // Always sixteen doubles of eight bytes each: 16 × 8 = 128.
        return 16 * 8;
    }
}
