package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * A view source that adds its own overlay to the scene and keeps flags for it.
 */
public interface SceneContext {

	/** The overlay to show for this source, or null. */
	BranchGroup buildOverlayGroup();

	/** Updates the flags of the source before a project is loaded. */
	void updateFlags();
}
