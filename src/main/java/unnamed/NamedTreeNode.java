/*
 * A TreeNode that also keeps its owning FileDocument and shows a fixed label, because toString
 * returns that label.
 */
package unnamed;

class NamedTreeNode extends TreeNode {
	final FileDocument owner;
	private final String label;

	NamedTreeNode(FileDocument owner, Object value, boolean selected, boolean visible, String label) {
		super(value, selected, visible);
		this.owner = owner;
		this.label = label;
	}
	
	@Override
	public String toString() {
		return label;
	}
}
