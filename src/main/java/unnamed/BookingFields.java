/*
 * Serialises an item's settings as a fixed binary record: the six axis values, each written by
 * AxisValue itself, then the six flags as one boolean each. load reads them back in the same
 * order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

/**
 * The extra settings of an item: its six axis parameters and six option flags.
 */
public class BookingFields {
	public final AxisValue x = new AxisValue();
	public final AxisValue y = new AxisValue();
	public final AxisValue z = new AxisValue();
	public final AxisValue roll = new AxisValue();
	public final AxisValue pitch = new AxisValue();
	public final AxisValue yaw = new AxisValue();
	public final Flag resource = new Flag();
	public final Flag links = new Flag();
	public final Flag assignments = new Flag();
	public final Flag reapply = new Flag();
	public final Flag autoPatch = new Flag();
	public final Flag directSlot = new Flag();

	/** An option that is on or off. */
	public static class Flag {
		public boolean value;
	}

	/**
	 * Stream order of the axes. Writing and loading share it, so changing it changes the record
	 * format.
	 */
	private AxisValue[] axes() {
		return new AxisValue[] { x, y, z, roll, pitch, yaw };
	}

	/**
	 * Stream order of the flags, also shared by writing and loading.
	 */
	private Flag[] flags() {
		return new Flag[] { resource, links, assignments, reapply, autoPatch, directSlot };
	}

	public void save(DataOutputStream out, String mode, boolean dump, Path document) {
		writeLegacy(out, mode, dump, document);
	}

	/**
	 * An I/O failure is logged and rethrown unchecked.
	 */
	public void writeLegacy(DataOutputStream out, String mode, boolean dump, Path document) {
		try {
			for (AxisValue axis : axes()) {
				axis.write(out);
			}
			for (Flag flag : flags()) {
				out.writeBoolean(flag.value);
			}
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A failed read is only logged: fields read before it keep their new values, the rest their
	 * old ones.
	 */
	public void load(DataInputStream in, String mode) {
		try {
			for (AxisValue axis : axes()) {
				axis.read(in);
			}
			for (Flag flag : flags()) {
				flag.value = in.readBoolean();
			}
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
		}
	}
}
