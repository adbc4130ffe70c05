/*
 * Holds a value, selection and visibility flags, a color and a list of child nodes. getChildren
 * hands out the live list, so callers build the tree by adding to it directly.
 */
package unnamed;

import java.awt.Color;

public class TreeNode {
	private Object value;

	private boolean visible;
	private boolean selected = false;
	private java.util.ArrayList<TreeNode> children = new java.util.ArrayList<TreeNode>();

	private Color color;
	
	public TreeNode(Object value, boolean selected, boolean visible) {
		this.value = value;
		this.visible = visible;
		this.selected = selected;
	}

	public java.util.List<TreeNode> getChildren() {
		return children;
	}

	public Object getValue() {
		return value;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setColor(Color color) {
		this.color = color;
	}
	
	public boolean isVisible() {
		return visible;
	}

	public TreeNode findChild(Object value) {
		if (value == null)
			return null;
		
		// This is a linear scan, and the first child whose value equals the argument wins, so
		// later duplicates are never returned.
		for (TreeNode child : children)
			if (child.getValue().equals(value))
				return child;
		
		return null;
	}
}
