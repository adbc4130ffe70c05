package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * Triangles that are shown once in the scene, in a group of their own.
 */
public interface TriangleData {

	/** The group that holds the triangles' shapes. */
	BranchGroup getGroup();
}
