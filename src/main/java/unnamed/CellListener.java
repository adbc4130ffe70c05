package unnamed;

/**
 * Tells the listeners of the grid how far a {@link CellSearch} has come: each cell that it reaches sends a
 * {@link StatusEvent} whose progress is the share of the grid's cells reached so far.
 */
public class CellListener {

	private final VoxelGrid grid;
	private int reached;

	public CellListener(VoxelGrid grid) {
		this.grid = grid;
	}

	public void cellReached(VoxelCell cell) {
		reached++;
		Attributes2 attributes = new Attributes2();
		// Max(1, …) avoids dividing by zero on an empty grid, and min caps progress at 1. 50 of
		// 200 cells gives 0.25.
		attributes.put("progress", Math.min(1.0, reached / (double) Math.max(1, grid.getCellCount())));
		EventData event = new EventData(new StatusEvent(attributes));
		for (EventHandler handler : grid.getListeners()) {
			handler.onEvent(event);
		}
	}
}
