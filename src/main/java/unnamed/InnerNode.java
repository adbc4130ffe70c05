package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * A node of the octree of a {@link VoxelGrid}: a box of the grid that holds, at the leaves, the cells that lie in it
 * by their keys.
 */
public class InnerNode extends BaseNode {

	/**
	 * In the order added; a cell with a key already there replaces the earlier one.
	 */
	private final Map<String, VoxelCell> cells = new LinkedHashMap<>();
	private VoxelGrid owner;

	public InnerNode(BoundingBox2 box) {
		super(box);
	}

	/** Makes the plain nodes of a grid. */
	public static Function<BoundingBox2, InnerNode> factory() {
		return InnerNode::new;
	}

	public void setOwner(VoxelGrid owner) {
		this.owner = owner;
	}

	public void addCell(VoxelCell cell) {
		cells.put(cell.getKey(), cell);
	}

	/** The cells of the node by their keys; empty for the nodes above the leaves. */
	public Map<String, VoxelCell> getMap() {
		return cells;
	}

	@Override
	public void initialize() {
		// The cells are dropped after the base node is reset.
		super.initialize();
		cells.clear();
	}
}
