package unnamed;

import geometry.Matrix4;
import geometry.Point32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

/**
 * A link of an item to the item it follows, its {@link #source}, for a span of time; anchored links place the item
 * by a look from an origin to a target, others may shift it by a start and an end offset.
 */
public class HistoryEntry {
	/** The item that the linked item follows. */
	public Item5 source;
	private String name = "";
	private long start;
	private long end;
	private boolean anchored;
	private boolean fixed;
	private final Point32 origin = new Point32();
	private final Point32 target = new Point32();
	private double rotation;
	private Matrix4 startOffset;
	private Matrix4 endOffset;

	public String getName() {
		return name;
	}

	/** Whether the link holds at {@code millis}. */
	public boolean isActiveAt(long millis) {
		// Both ends count. With start 1000 and end 2000, both 1000 and 2000 are active.
		return millis >= start && millis <= end;
	}

	public boolean isAnchored() {
		return anchored;
	}

	/** Whether the item keeps its place when the followed item moves along its path. */
	public boolean isFixed() {
		return fixed;
	}

	public Point32 getOrigin() {
		return origin;
	}

	public Point32 getTarget() {
		return target;
	}

	/** The turn, in radians, about the line from the origin to the target. */
	public double getRotation() {
		return rotation;
	}

	public boolean hasOffsets() {
		// Offsets are written and applied only in pairs.
		return startOffset != null && endOffset != null;
	}

	public Matrix4 getStartOffset() {
		return startOffset;
	}

	public Matrix4 getEndOffset() {
		return endOffset;
	}

	public void save(DataOutputStream out, String mode, boolean dump, Path document) {
		writeLegacy(out, mode, dump, document);
	}

	public void writeLegacy(DataOutputStream out, String mode, boolean dump, Path document) {
		try {
			// This order must match load field for field. Without offsets a record is 75 bytes
			// after the name; with offsets it is 203.
			out.writeUTF(name);
			out.writeLong(start);
			out.writeLong(end);
			out.writeBoolean(anchored);
			out.writeBoolean(fixed);
			writePoint(out, origin);
			writePoint(out, target);
			out.writeDouble(rotation);
			// This flag lets load know whether the two matrices follow.
			out.writeBoolean(hasOffsets());
			if (hasOffsets()) {
				writeMatrix(out, startOffset);
				writeMatrix(out, endOffset);
			}
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			// Rethrown unchecked, so callers need no IOException handling.
			throw new UncheckedIOException(e);
		}
	}

	public void load(DataInputStream in, String mode) {
		try {
			name = in.readUTF();
			start = in.readLong();
			end = in.readLong();
			anchored = in.readBoolean();
			fixed = in.readBoolean();
			readPoint(in, origin);
			readPoint(in, target);
			rotation = in.readDouble();
			if (in.readBoolean()) {
				startOffset = readMatrix(in);
				endOffset = readMatrix(in);
			}
		} catch (IOException e) {
			// A read error is logged, not thrown.
			Log.logger.error(e.getMessage());
		}
	}

	private static void writePoint(DataOutputStream out, Point32 point) throws IOException {
		// Each coordinate is stored as a double, 24 bytes per point.
		out.writeDouble(point.x);
		out.writeDouble(point.y);
		out.writeDouble(point.z);
	}

	private static void readPoint(DataInputStream in, Point32 point) throws IOException {
		// Arguments are evaluated left to right, so the three reads land in x, y, z.
		point.set(in.readDouble(), in.readDouble(), in.readDouble());
	}

	private static void writeMatrix(DataOutputStream out, Matrix4 matrix) throws IOException {
		// Each matrix is 16 floats, row by row, 64 bytes.
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				out.writeFloat(matrix.getElement(row, column));
			}
		}
	}

	private static Matrix4 readMatrix(DataInputStream in) throws IOException {
		Matrix4 matrix = new Matrix4();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				matrix.setElement(row, column, in.readFloat());
			}
		}
		return matrix;
	}
}
