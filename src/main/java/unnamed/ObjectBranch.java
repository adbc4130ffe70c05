package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * Scene branch created for an element; the element is its user data.
 */
public class ObjectBranch extends BranchGroup
{
	public ObjectBranch(Element3 element)
	{
		// Detach lets the branch leave a live scene; the children capabilities let it be refilled
		// while live.
		setCapability(ALLOW_DETACH);
		setCapability(ALLOW_CHILDREN_EXTEND);
		setCapability(ALLOW_CHILDREN_WRITE);
		setUserData(element);
	}
}
