package unnamed;

import geometry.Point32;
import scene.Anchor;
import scene.Scene2;

/**
 * Marks the contexts of the current scene: selects or finds them in a box around a point, and isolates or excludes
 * them from the view.
 */
public final class Labeler {
    private Labeler() {
    }

    /** Returns the root scene of the open project. */
    public static Scene2 currentScene() {
        // Reads the project from the application on each call, so it follows a change of project.
        return AppContext.getProject().getRootScene();
    }

    /** Selects what the scene holds in the cube of the given size around the cursor, within the bounds. */
    public static void selectInBox(Project2 project, Box3 bounds, Point32 cursor, double size) {
        project.getRootScene().select(cubeAround(bounds, cursor, size));
    }

    /** Returns the first annotation in the cube of the given size around the cursor, or {@code null} when there is none. */
    public static Annotation findInBox(Project2 project, Box3 bounds, Point32 cursor, double size) {
        for (final Item2 item : project.getRootScene().findItems(cubeAround(bounds, cursor, size))) {
            // Items in the box that are not annotations are skipped; the first annotation is
            // returned.
            if (item instanceof Annotation annotation) {
                return annotation;
            }
        }
        return null;
    }

    /** Isolates the context, excludes it, or shows it again ({@link Anchor#NONE}) in the current scene. */
    public static void setIsolationMode(Context5 context, Anchor mode) {
        currentScene().setIsolationMode(context, mode);
    }

    private static Box3 cubeAround(Box3 bounds, Point32 cursor, double size) {
        // Half the size on each side: size 2 around x 5 gives 4 to 6 before clipping.
        final double half = size / 2;
        // Each corner is clipped to the bounds, so near an edge the box is smaller than the cube.
        final Point32 lower = new Point32(Math.max(cursor.x - half, bounds.getLower().x),
                Math.max(cursor.y - half, bounds.getLower().y), Math.max(cursor.z - half, bounds.getLower().z));
        final Point32 upper = new Point32(Math.min(cursor.x + half, bounds.getUpper().x),
                Math.min(cursor.y + half, bounds.getUpper().y), Math.min(cursor.z + half, bounds.getUpper().z));
        final BoundingBox2 cube = new BoundingBox2();
        cube.include(lower);
        cube.include(upper);
        return cube;
    }
}
