package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * The branch of the scene of an element that is shown as a part of another, its owner (see {@link Element3#render}):
 * the owner is its user data, so that a pick of it finds the owner.
 */
public class RenderNode extends BranchGroup {
	/** The branch to add to the scene of the owner: this one, or null where the element shows nothing. */
	public final RenderNode node;

	public RenderNode(BranchGroup content, Element2 owner) {
		setUserData(owner);
		if (content != null) {
			addChild(content);
		}
		// Null where there is no content, so the owner can skip adding an empty branch.
		node = content != null ? this : null;
	}
}
