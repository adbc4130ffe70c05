/*
 * Static helpers that find tagged nodes and user data in a Java 3D scene graph. One scans only the
 * direct children of a transform group, and the other two climb the parent chain from a node. They
 * share no state and can be called in any order.
 */
package unnamed;

import annotations.Nullable2;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

public class SceneNodes
{
    /**
     * Returns the first direct child whose user data is a String equal to s, or null if the group
     * is null or nothing matches. A matching child that is not a BranchGroup causes a
     * ClassCastException at the cast.
     */
    public static BranchGroup findChildByData(String s, TransformGroup transformgroup)
    {
        BranchGroup branchgroup1 = null;
        if(transformgroup == null)
            branchgroup1 = null;
        else
        for(int i = 0; i < transformgroup.numChildren(); i++)
        {
            Node node = transformgroup.getChild(i);
            Object obj = node.getUserData();
            if(obj == null || !(obj instanceof String))
                continue;
            String object = (String)obj;
            if(!object.equals(s))
                continue;
            branchgroup1 = (BranchGroup)node;
            break;
        }

        return branchgroup1;
    }

    public static Object findUserData(Node node)
    {
        if(node == null)
            return null;
        Node node1 = node;
        // Returns the user data of the node itself or of its nearest ancestor that has any,
        // whatever its type, and null once the root is passed.
        while(node1.getUserData() == null) 
        {
            if((node1 = node1.getParent()) == null)
                return null;
        }
        return node1.getUserData();
    }

    /**
     * Unlike findUserData, this skips user data that is not a DataNode and keeps climbing.
     */
    public static @Nullable2 DataNode findDataNode(@Nullable2 Node node)
    {
        Node node1 = node;
        while(node1 != null)
        {
            Object obj = node1.getUserData();
            if(obj != null && obj instanceof DataNode)
                return (DataNode)obj;
            node1 = node1.getParent();
        }
        return null;
    }
}
