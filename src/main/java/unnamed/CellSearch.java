package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

/**
 * Walks the cells of a {@link VoxelGrid} from a start cell to its face neighbours, breadth first, and keeps the cells
 * that it reaches.
 */
public class CellSearch {

	private final VoxelGrid grid;
	private final VoxelCell start;
	private final List<VoxelCell> result = new ArrayList<>();
	private CellListener listener;

	public CellSearch(VoxelGrid grid, VoxelCell start) {
		this.grid = grid;
		this.start = start;
	}

	public void setListener(CellListener listener) {
		this.listener = listener;
	}

	/**
	 * Reaches at most {@code limit} cells (all where it is negative) that {@code selector} takes (all where it is null);
	 * stops early once {@code cancel} is set.
	 */
	public void run(int limit, Predicate<VoxelCell> selector, AtomicBoolean cancel) {
		// Each run starts empty, but getResult hands out the same list, which the next run
		// overwrites.
		result.clear();
		Set<VoxelCell> seen = new HashSet<>();
		Deque<VoxelCell> queue = new ArrayDeque<>();
		queue.add(start);
		// Cells are marked seen when queued, so each is queued at most once, even when several
		// neighbours reach it.
		seen.add(start);
		// A limit of 0 reaches nothing. The limit and the cancel flag are checked before each
		// cell.
		while (!queue.isEmpty() && (limit < 0 || result.size() < limit) && (cancel == null || !cancel.get())) {
			VoxelCell cell = queue.poll();
			// A rejected cell is not expanded, so cells past it are reached only by other paths;
			// the start cell is tested too.
			if (selector != null && !selector.test(cell)) {
				continue;
			}
			result.add(cell);
			if (listener != null) {
				listener.cellReached(cell);
			}
			Map<Integer, VoxelCell> neighbors = grid.getFaceNeighbors(cell);
			if (neighbors != null) {
				for (VoxelCell neighbor : neighbors.values()) {
					// Set.add is false for cells already queued; this depends on the equals and
					// hashCode of VoxelCell.
					if (neighbor != null && seen.add(neighbor)) {
						queue.add(neighbor);
					}
				}
			}
		}
	}

	public List<VoxelCell> getResult() {
		return result;
	}

	/** The candidates of the first {@code maxCells} cells reached, at most {@code maxCandidates} of them. */
	public List<Candidate> collect(int maxCells, int maxCandidates) {
		// Reruns with no selector or cancel flag, replacing any earlier result.
		run(maxCells, null, null);
		List<Candidate> candidates = new ArrayList<>();
		for (VoxelCell cell : result) {
			for (Candidate candidate : cell.getCandidates()) {
				// Checked before adding, so at most maxCandidates are returned; 0 gives an empty
				// list.
				if (candidates.size() >= maxCandidates) {
					return candidates;
				}
				candidates.add(candidate);
			}
		}
		return candidates;
	}
}
