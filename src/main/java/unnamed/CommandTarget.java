package unnamed;

import geometry.Matrix4d;

/**
 * A view position (a locator of a point of view) that can be selected and shown.
 */
public interface CommandTarget extends Command2 {

	/** Shows the view. */
	void invoke();

	Element3 getElement();

	ImportState getSite();

	ItemGroup2 getGroup();

	NodeCommands getNode();

	Candidate getPointer();

	ProjectReader getReader();

	String describe(boolean full);

	/** @return the transform from scene to rendered coordinates of the view, or {@code null} */
	Matrix4d getRenderTransform();
}
