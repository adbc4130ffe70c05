/*
 * Holds the settings of one axis slider and copies them to or from a data stream, field by field;
 * read must take the fields in the order write puts them, or every later value is misread.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A parameter along one axis, shown as a slider from {@link #minimum} to {@link #maximum}.
 */
public class AxisValue {
	public boolean enabled;
	public boolean visible;
	public String label = "";
	public double minimum;
	public double maximum;
	public double tickSpacing;

	void write(DataOutputStream out) throws IOException {
		out.writeBoolean(enabled);
		out.writeBoolean(visible);
		// A null label is written as an empty string, so read never gives back null.
		out.writeUTF(label != null ? label : "");
		out.writeDouble(minimum);
		out.writeDouble(maximum);
		out.writeDouble(tickSpacing);
	}

	void read(DataInputStream in) throws IOException {
		enabled = in.readBoolean();
		visible = in.readBoolean();
		label = in.readUTF();
		minimum = in.readDouble();
		maximum = in.readDouble();
		tickSpacing = in.readDouble();
	}
}
