package unnamed;

import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One step of an {@link Entry}: a move by {@link #getPath()} and a turn by {@link #getAngle()} about an axis, taking
 * {@link #getTime()} milliseconds, starting from the point {@code rotation}.
 */
public class LedgerEntry {
	private static final String[] AXIS_NAMES = { "X", "Y", "Z" };
	private int id;
	private String label;
	private final Vector3 path;
	private double angle;
	private final Vector32 axis;
	private final Point32 rotation;
	private long time;
	private final String note;
	private String command = "";

	/**
	 * @param path the move, relative to the start of the step
	 * @param angle the turn in radians
	 * @param axis the axis of the turn, as made by {@link #typeOf(String)}
	 * @param rotation the point where the step starts
	 * @param time the length of the step in milliseconds
	 */
	public LedgerEntry(int id, Vector3 path, double angle, Vector32 axis, Point32 rotation, long time, String note) {
		this.id = id;
		// The label starts as the id. setIndex later does not change it.
		this.label = String.valueOf(id);
		this.path = path;
		this.angle = angle;
		// The defaults are a z axis, the origin and an empty note. write needs non-null strings,
		// since writeUTF fails on null.
		this.axis = axis != null ? axis : typeOf(null);
		this.rotation = rotation != null ? rotation : new Point32();
		this.time = time;
		this.note = note != null ? note : "";
	}

	/** The unit axis named by the last letter of {@code name}: x, y or, for any other name, z. */
	public static Vector32 typeOf(String name) {
		// "rotateX" gives x, "Y" gives y, and null, "" or "w" give z.
		char last = name == null || name.isEmpty() ? 'z' : Character.toLowerCase(name.charAt(name.length() - 1));
		return new Vector32(last == 'x' ? 1.0F : 0.0F, last == 'y' ? 1.0F : 0.0F, last != 'x' && last != 'y' ? 1.0F : 0.0F);
	}

	public int getId() {
		return id;
	}

	public void setIndex(int index) {
		this.id = index;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Vector3 getPath() {
		return path;
	}

	/** The move as a point. */
	public Point3f getOffset() {
		return new Point3f(path);
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	/** The size of the turn in radians. */
	public double getLength() {
		// The sign of the angle gives the direction. This drops it.
		return Math.abs(angle);
	}

	Vector32 getAxis() {
		return axis;
	}

	/** The name of the axis of the turn. */
	public String getDescription() {
		// The first non-zero component wins, so a zero axis reads as "Z".
		return AXIS_NAMES[axis.x != 0.0F ? 0 : axis.y != 0.0F ? 1 : 2];
	}

	Point32 getRotation() {
		return rotation;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getAmount() {
		return time;
	}

	public String getNote() {
		return note;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * This field order is the stream format, and a reader must follow it. writeUTF fails on
	 * strings over 65535 encoded bytes.
	 */
	void write(DataOutputStream out) throws IOException {
		out.writeInt(id);
		out.writeUTF(label);
		out.writeDouble(path.x);
		out.writeDouble(path.y);
		out.writeDouble(path.z);
		out.writeDouble(angle);
		out.writeFloat(axis.x);
		out.writeFloat(axis.y);
		out.writeFloat(axis.z);
		out.writeDouble(rotation.x);
		out.writeDouble(rotation.y);
		out.writeDouble(rotation.z);
		out.writeLong(time);
		out.writeUTF(note);
		out.writeUTF(command);
	}
}
