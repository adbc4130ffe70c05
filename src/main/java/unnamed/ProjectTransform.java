package unnamed;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector3;

/**
 * Converts positions and directions from the coordinates of one project to those of another, through the world's
 * coordinates. Where either project is unknown, or both are the same, the value is copied as it is.
 */
public final class ProjectTransform {

    private ProjectTransform() {
    }

    public static Vector3 convert(Vector3 direction, ProjectReader from, ProjectReader to) {
        // The result is always a new vector, so the caller's vector stays unchanged even when no
        // transform applies.
        Vector3 result = new Vector3(direction);
        Matrix4d matrix = between(from, to);
        if (matrix != null) {
            matrix.transform(result);
        }
        return result;
    }

    public static Point32 convert(Point32 point, ProjectReader from, ProjectReader to) {
        Point32 result = new Point32(point);
        Matrix4d matrix = between(from, to);
        if (matrix != null) {
            matrix.transform(result);
        }
        return result;
    }

    /** @return the transform from the coordinates of one project to the other's, or null where none is needed */
    private static Matrix4d between(ProjectReader from, ProjectReader to) {
        // The readers are compared by identity, not by content: two equal but distinct readers
        // still get a matrix.
        if (from == null || to == null || from == to) {
            return null;
        }
        // The two transforms are multiplied in this fixed order. Swapping them gives a different
        // mapping unless they commute.
        Matrix4d matrix = new Matrix4d(to.getTransform(true));
        matrix.mul(from.getTransform(false));
        return matrix;
    }
}
