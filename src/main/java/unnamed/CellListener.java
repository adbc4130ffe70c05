package unnamed;

/**
 * Hands each cell that a {@link CellSearch} reaches to the listeners of the grid, as the value of an event.
 */
public class CellListener {

	private final VoxelGrid grid;

	public CellListener(VoxelGrid grid) {
		this.grid = grid;
	}

	public void cellReached(VoxelCell cell) {
		EventData event = new EventData(cell);
		for (EventHandler handler : grid.getListeners()) {
			handler.onEvent(event);
		}
	}
}
