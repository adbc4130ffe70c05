package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A connected set of surface cells of a {@link VoxelGrid}.
 */
public class Cluster {

	private final VoxelGrid grid;
	private final List<VoxelCell> cells = new ArrayList<>();

	public Cluster(VoxelGrid grid) {
		this.grid = grid;
	}

	public void addCell(VoxelCell cell) {
		cells.add(cell);
	}

	/** Takes the cells of a cluster that is merged into this one. */
	public void absorb(List<VoxelCell> other) {
		cells.addAll(other);
	}

	/**
	 * The live list is returned, not a copy, so changes a caller makes change this cluster.
	 */
	public List<VoxelCell> getCells() {
		return cells;
	}
}
