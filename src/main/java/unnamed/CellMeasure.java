package unnamed;

/**
 * What a cell of a voxel grid knows of its neighbourhood: how many neighbour cells hold points, how many points the
 * neighbourhood holds in all, and how many cells it spans.
 */
public class CellMeasure extends Attributes2 {

	private final int count;
	private final int total;
	private final int volume;

	/**
	 * The three counts are fixed at construction; only the inherited attributes can change.
	 */
	public CellMeasure(int count, int total, int volume) {
		this.count = count;
		this.total = total;
		this.volume = volume;
	}

	/** The number of neighbour cells that hold points. */
	public int getCount() {
		return count;
	}

	/** The number of points of the cell and its neighbours. */
	public int getTotal() {
		return total;
	}

	/** The number of cells of the neighbourhood. */
	public int getVolume() {
		return volume;
	}
}
