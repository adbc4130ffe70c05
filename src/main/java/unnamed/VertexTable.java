package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector32;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3f;

/**
 * The vertices of an outline as a table: a row a vertex, and named columns of points (the points of the outline
 * under {@link #POINTS}, and the points that the shapes built on it keep per vertex). A cell may be empty (null).
 */
public class VertexTable {

	/** The column of the points of the outline. */
	public static final String POINTS = "points";

	/**
	 * The LinkedHashMap keeps the columns in the order they were first made, with POINTS first.
	 */
	private final Map<String, List<Point3f>> columns = new LinkedHashMap<>();
	/**
	 * Every column holds exactly this many cells; insertRow and column keep it so.
	 */
	private int rows;

	/** A table of one column, {@link #POINTS}, that holds copies of {@code points}. */
	public VertexTable(List<? extends Tuple3f> points) {
		List<Point3f> column = new ArrayList<>();
		for (Tuple3f point : points) {
			column.add(new Point3f(point));
		}
		columns.put(POINTS, column);
		rows = column.size();
	}

	public int getRowCount() {
		return rows;
	}

	private List<Point3f> column(String name) {
		// A new column is padded with nulls up to the row count, so set(row, ...) works on it at
		// once.
		return columns.computeIfAbsent(name, key -> {
			List<Point3f> cells = new ArrayList<>();
			for (int i = 0; i < rows; i++) {
				cells.add(null);
			}
			return cells;
		});
	}

	/**
	 * Copies of the points of column {@code name} (of {@link #POINTS} where no column has that name), moved by
	 * {@code transform} where it is given.
	 */
	public List<Point3f> getColumn(String name, Matrix4 transform) {
		// An unknown name falls back to POINTS, so the caller gets the outline rather than
		// nothing. Empty cells stay null in the result.
		List<Point3f> cells = columns.getOrDefault(name, columns.get(POINTS));
		List<Point3f> result = new ArrayList<>();
		for (Point3f cell : cells) {
			Point3f point = cell != null ? new Point3f(cell) : null;
			if (point != null && transform != null) {
				transform.transform(point);
			}
			result.add(point);
		}
		return result;
	}

	/** Inserts an empty row before row {@code row}. */
	public void insertRow(int row) {
		for (List<Point3f> cells : columns.values()) {
			// Every column gets the null, so all columns keep the same length. row may equal rows
			// to append; a row beyond that makes List.add throw IndexOutOfBoundsException.
			cells.add(row, null);
		}
		rows++;
	}

	/**
	 * Sets the point of row {@code row} to {@code point}, moved into the table by {@code toTable} where it is given;
	 * where {@code relative}, the point is added to the one that the row has. {@code unit} is the unit of the
	 * document that the point was picked in; the table keeps model units.
	 */
	public void setPoint(int row, Matrix4 toTable, Point32 point, boolean relative, String unit) {
		Point3f value = new Point3f(point);
		if (toTable != null) {
			toTable.transform(value);
		}
		// The point is moved by toTable before the old point is added, so any translation in
		// toTable also lands in a relative move.
		Point3f old = columns.get(POINTS).get(row);
		// A relative point on an empty row is taken as it is.
		if (relative && old != null) {
			value.add(old);
		}
		columns.get(POINTS).set(row, value);
	}

	/**
	 * Sets the cell of row {@code row} in column {@code column} to {@code value} (moved by {@code transform} where it is
	 * given), or empties it where the value is null. {@code unit} as in {@link #setPoint}.
	 */
	public void setCell(int row, String column, Point3f value, Matrix4 transform, String unit) {
		Point3f cell = value != null ? new Point3f(value) : null;
		if (cell != null && transform != null) {
			transform.transform(cell);
		}
		column(column).set(row, cell);
	}

	/**
	 * Moves vertex {@code index} to {@code point}, given in the frame that {@code fromFrame} moves into the table
	 * ({@code toFrame} the other way); a rectangle keeps its right angles, and a locked table does not move. The
	 * moves are those of {@link #computeMove} in the plane of {@code frame}. False where nothing moved.
	 */
	public boolean movePoint(int index, Point32 point, Matrix4 toFrame, Matrix4 fromFrame, boolean locked,
			boolean rectangular, boolean filled, AxisFrame frame) {
		// A locked table or an out-of-range index returns false and changes nothing.
		if (locked || index < 0 || index >= rows) {
			return false;
		}
		Point3f target = new Point3f(point);
		if (fromFrame != null) {
			fromFrame.transform(target);
		}
		Attributes2 moves = computeMove(columns.get(POINTS), index, new Point32(target), rectangular, filled,
				frame != null ? frame.normal() : null, null);
		if (moves == null) {
			return false;
		}
		// The moves are written only after computeMove accepted them all, so a refused move leaves
		// the outline as it was.
		for (Map.Entry<Object, Object> move : moves.entries()) {
			columns.get(POINTS).set((Integer) move.getKey(), (Point3f) move.getValue());
		}
		return true;
	}

	/**
	 * The moves that take vertex {@code index} of {@code outline} to {@code target}: the vertex index and its new
	 * point, put into {@code result} where it is given. A rectangle moves the two neighbours too, so that the corner
	 * across stays and the angles stay right; a filled outline must keep an area (null where it would not).
	 * {@code normal} is the normal of the plane of the outline, into which the target is laid where it is given.
	 */
	public static Attributes2 computeMove(List<? extends Tuple3f> outline, int index, Point32 target,
			boolean rectangular, boolean filled, Vector32 normal, Attributes2 result) {
		int n = outline.size();
		if (index < 0 || index >= n || target == null) {
			return null;
		}
		Point3f moved = new Point3f(target);
		if (normal != null) {
			Tuple3f old = outline.get(index);
			// off / len2 is the target's offset from the old vertex along the normal, divided by
			// the normal's squared length. Taking off / len2 times the normal away keeps the point
			// in the plane through the old vertex. Example: normal (0,0,2), old vertex (0,0,0) and
			// target (1,1,3) give off = 6 and len2 = 4, so the point moves to (1,1,0).
			double off = (moved.x - old.x) * normal.x + (moved.y - old.y) * normal.y + (moved.z - old.z) * normal.z;
			double len2 = normal.lengthSquared();
			// A zero normal leaves the target as it is.
			if (len2 > 0) {
				moved.scaleAdd((float) (-off / len2), normal, moved);
			}
		}
		// Where result is given, the moves are put into it and it is returned.
		Attributes2 moves = result != null ? result : new Attributes2();
		moves.put(index, moved);
		// Only a four-vertex outline is kept rectangular; any other outline moves the single
		// vertex.
		if (rectangular && n == 4) {
			// The opposite corner stays. Each neighbour slides along the line through the opposite
			// corner that runs parallel to the old side leaving the moved vertex. It lands at the
			// foot of the moved vertex on that line, so the new sides meet at right angles.
			// Example: the square (0,0), (1,0), (1,1), (0,1) with vertex 2 moved to (2,3) puts
			// vertex 1 at (2,0) and vertex 3 at (0,3).
			Tuple3f opposite = outline.get((index + 2) % 4);
			for (int side : new int[] { 1, 3 }) {
				Tuple3f corner = outline.get(index);
				Tuple3f across = outline.get((index + 4 - side) % 4);
				Vector32 w = new Vector32(across.x - corner.x, across.y - corner.y, across.z - corner.z);
				// Two old vertices on one point give no direction for a side, so the move is
				// refused.
				if (w.lengthSquared() == 0) {
					return null;
				}
				w.normalize();
				float along = (moved.x - opposite.x) * w.x + (moved.y - opposite.y) * w.y + (moved.z - opposite.z) * w.z;
				Point3f neighbour = new Point3f(opposite);
				neighbour.scaleAdd(along, w, neighbour);
				moves.put((index + side) % 4, neighbour);
			}
		}
		if (filled) {
			// The area check uses the outline as it would be after the moves, with the unmoved
			// vertices as they are.
			List<Point3f> after = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				Object point = moves.get(i);
				after.add(point != null ? (Point3f) point : new Point3f(outline.get(i)));
			}
			// A null normal from MathUtil.normalOf refuses the whole move.
			if (MathUtil.normalOf(after) == null) {
				return null;
			}
		}
		return moves;
	}
}
