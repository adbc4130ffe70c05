package unnamed;

import java.util.Optional;

import geometry.Matrix4d;
import geometry.Point32;
import scene.Scene2;

/**
 * An open project: its scene, document and database, and the transform from its own coordinates to the world's.
 */
public interface Project2 {
    Scene2 getRootScene();

    Document3 getDocument();

    Database getDatabase();

    /** Returns the model of the project's tag elements, loading it on the first call. */
    Filter getTagElements();

    /** Returns the store that records the changes of the project, loading it on the first call. */
    ObjectStore getChangeTracker();

    /** Returns the store of the project's objects, when it is open. */
    Optional<ObjectStore> getStore();

    FileFormat getFileFormat();

    /** Whether the licence that the application holds for the project is valid. */
    default boolean isLicensed() {
        final LicenseManager3 licence = AppSettings.getInstance().getLicenseManager();
        // Having no licence manager counts as unlicensed.
        return licence != null && licence.isValid();
    }

    /** Selects all the items of the project's document, or clears the selection where there is one. */
    default void toggleSelection() {
        final SelectionManager selection = SelectionManager.getInstance();
        // Any selected item or point clears the selection; only an empty selection selects
        // everything.
        if (selection.getSelectedItem() != null || selection.hasSelectedPoints()) {
            selection.clearSelection();
        } else {
            // A new list is passed, so the selection never works on the document's own children
            // list.
            selection.toggleSelections(new java.util.ArrayList<>(getDocument().getState().children));
        }
    }

    /** Returns the transform from the project's coordinates to the world's. */
    Matrix4d getTransform();

    /** Converts a point of the given source's coordinates to the project's. */
    Point32 convertPoint(double x, double y, double z, ImportSource source);

    /**
     * Returns the project's transform, or its inverse, from the world's coordinates to the project's.
     */
    static Matrix4d toMatrix(Project2 project, boolean inverse) {
        // The transform is copied so that invert() leaves the project's matrix unchanged.
        final Matrix4d matrix = new Matrix4d(project.getTransform());
        // With inverse the matrix maps world coordinates to the project's; without it, project
        // coordinates to the world's.
        if (inverse) {
            matrix.invert();
        }
        return matrix;
    }

    /** Transforms the point with the project's transform, or its inverse. */
    default Point32 transformPoint(Point32 point, boolean inverse) {
        // The input point is copied and stays unchanged.
        final Point32 result = new Point32(point);
        toMatrix(this, inverse).transform(result);
        return result;
    }
}
