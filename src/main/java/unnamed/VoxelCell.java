package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import geometry.Matrix4d;
import geometry.Point32;

/**
 * A cell of a {@link VoxelGrid}: a cube of the grid, known by its integer indices, that holds the candidates that fall
 * in it, its face neighbours, the cluster it belongs to and the attributes computed for it.
 */
public class VoxelCell {

	/** The cell that stands for any cell where none is given: empty, at the origin, of unit size. */
	public static final VoxelCell DEFAULT = new VoxelCell(0, new double[3], 1.0);

	private final double[] corner;
	private final double size;
	private final int[] indices;
	private final String key;
	private final List<Candidate> candidates;
	private Map<Integer, VoxelCell> neighbors;
	/**
	 * -1 until a cluster is set.
	 */
	private int clusterId = -1;
	private Attributes2 data;

	private VoxelCell(int capacity, double[] corner, double size) {
		this.corner = corner.clone();
		this.size = size;
		// Indices come from the centre, half a cell inside, so floor lands on this cell even when
		// corner / size falls just below a whole number, as 2.9999 for a corner of 3.0.
		this.indices = indexOf(corner[0] + 0.5 * size, corner[1] + 0.5 * size, corner[2] + 0.5 * size, size);
		this.key = keyAt(indices[0], indices[1], indices[2]);
		// A negative capacity, which ArrayList rejects, is taken as 0.
		this.candidates = new ArrayList<>(Math.max(0, capacity));
	}

	/** A new empty cell with its lowest corner at {@code corner}, room for {@code capacity} candidates. */
	public static VoxelCell create(int capacity, double[] corner, double size) {
		return new VoxelCell(capacity, corner, size);
	}

	/** The indices of the cell of side {@code size} that holds the point. */
	public static int[] indexOf(double x, double y, double z, double size) {
		// Floor, not a cast, so negative coordinates go to the cell below: x = -0.5 with size 1.0
		// gives -1, where a cast would give 0.
		return new int[] {(int) Math.floor(x / size), (int) Math.floor(y / size), (int) Math.floor(z / size)};
	}

	/** The key of the cell of indices {@code i}, {@code j}, {@code k}. */
	public static String keyAt(int i, int j, int k) {
		// The separators keep keys apart: (1, 23, 4) gives "1_23_4" and (12, 3, 4) gives "12_3_4".
		return i + "_" + j + "_" + k;
	}

	/** The key of the cell of side {@code size} that holds the point. */
	public static String keyOf(double x, double y, double z, double size) {
		int[] id = indexOf(x, y, z, size);
		return keyAt(id[0], id[1], id[2]);
	}

	/** The lowest corner of the cell of side {@code size} that holds the point. */
	public static double[] cornerOf(double x, double y, double z, double size) {
		int[] id = indexOf(x, y, z, size);
		// A point at x = 2.7 with size 0.5 has index 5 and corner x 2.5.
		return new double[] {id[0] * size, id[1] * size, id[2] * size};
	}

	public String getKey() {
		return key;
	}

	public int[] getIndices() {
		// A copy, so callers cannot change the indices that the key was built from.
		return indices.clone();
	}

	/** The centre of the cell. */
	public Point32 getPosition() {
		return new Point32(getX(), getY(), getZ());
	}

	public double getX() {
		return corner[0] + 0.5 * size;
	}

	public double getY() {
		return corner[1] + 0.5 * size;
	}

	public double getZ() {
		return corner[2] + 0.5 * size;
	}

	public void addCandidate(Candidate candidate) {
		candidates.add(candidate);
	}

	public List<Candidate> getCandidates() {
		// The cell's own list, so changes made by callers change the cell.
		return candidates;
	}

	public int getCandidateCount() {
		return candidates.size();
	}

	/** The face neighbours, by direction: 0 and 1 along x, 2 and 3 along y, 4 and 5 along z. */
	public void setNeighbors(Map<Integer, VoxelCell> neighbors) {
		this.neighbors = neighbors;
	}

	/** Whether a face of the cell is open: it lacks one of its six face neighbours. */
	public boolean isSurface() {
		// Before setNeighbors is called, or with fewer than six entries, the cell counts as on the
		// surface.
		return neighbors == null || neighbors.size() < 6;
	}

	public int getClusterId() {
		return clusterId;
	}

	public void setClusterId(int clusterId) {
		this.clusterId = clusterId;
	}

	/** The attributes computed for the cell, such as its layer or its {@link CellMeasure}; null where none are. */
	public Attributes2 getAttributes() {
		return data;
	}

	public Attributes2 getData() {
		return data;
	}

	public Attributes2 getContent() {
		return data;
	}

	public void setData(Attributes2 data) {
		this.data = data;
	}

	public void setMeasure(CellMeasure measure) {
		// Shares its field with setData, so either replaces what the other set.
		this.data = measure;
	}

	/** The scene element that shows the outer faces of {@code cells} of {@code grid} as one mesh. */
	public static Element3 buildElement(VoxelGrid grid, Map<String, VoxelCell> cells) {
		GroupBuilder group = new GroupBuilder(null);
		Label layer = new Label("");
		List<Point32> points = new ArrayList<>();
		// Null cells in the map are skipped; each cell adds only its faces that lack a neighbour.
		for (VoxelCell cell : cells.values()) {
			if (cell != null) {
				cell.appendGeometry(layer, points, null, false, null, grid);
			}
		}
		// All cells append to this one list, so the face indices each cell adds point into this
		// array.
		group.vertices = points.toArray(new Point32[0]);
		group.labels = new ArrayList<>(List.of(layer));
		return group.createElement(true, Application2.getInstance(), grid.getRoot(), true, false);
	}

	/** The candidates of the cell that one of {@code regions} holds. */
	public List<Candidate> collect(List<BaseElement> regions, List<BaseElement> images, int modeFlags,
			ProjectReader project) {
		List<Candidate> result = new ArrayList<>();
		for (Candidate candidate : candidates) {
			// A candidate is kept once, at the first region whose predicate holds; regions without
			// a predicate never match.
			for (BaseElement region : regions) {
				Predicate<Candidate> holds = region.predicate();
				if (holds != null && holds.test(candidate)) {
					result.add(candidate);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Adds the cube of the cell to a mesh: its eight corners to {@code points}, moved by {@code matrix} where given, and
	 * to {@code layer} its faces in the appearance {@code appearanceName}: all six where {@code allFaces}, else those
	 * without a face neighbour.
	 */
	public void appendGeometry(Label layer, List<Point32> points, String appearanceName, boolean allFaces,
			Matrix4d matrix, VoxelGrid grid) {
		// Face indices are offset by the points already in the shared list, so they refer to this
		// cell's own eight corners.
		int first = points.size();
		// Bit 0 of c adds size along x, bit 1 along y, bit 2 along z: c = 6 is the corner at (x, y
		// + size, z + size).
		for (int c = 0; c < 8; c++) {
			Point32 p = new Point32(corner[0] + ((c & 1) != 0 ? size : 0), corner[1] + ((c & 2) != 0 ? size : 0),
					corner[2] + ((c & 4) != 0 ? size : 0));
			if (matrix != null) {
				matrix.transform(p);
			}
			points.add(p);
		}
		// the faces by direction as in setNeighbors, each turned outwards: +x, -x, +y, -y, +z, -z
		int[][] faces = {{1, 3, 7, 5}, {0, 4, 6, 2}, {2, 6, 7, 3}, {0, 1, 5, 4}, {4, 5, 7, 6}, {0, 2, 3, 1}};
		for (int direction = 0; direction < 6; direction++) {
			// With allFaces, or before neighbours are set, all six faces are added.
			if (!allFaces && neighbors != null && neighbors.get(direction) != null) {
				continue;
			}
			Polygon2 face = new Polygon2();
			face.appearanceName = appearanceName;
			for (int c : faces[direction]) {
				face.add(first + c);
			}
			layer.add(face);
		}
	}
}
