/*
 * Holds a settings file's name, position, orientation and rotation angle, together with the
 * key/value pairs read from it. The constructor takes the upper-case name from the file name
 * without its extension, sets position and orientation to zero vectors and the angle to zero, then
 * loads the file line by line. Only lines that contain a marker text are kept, and each is split
 * and trimmed into a key and a value. The angle is held in radians, and the degree accessors
 * convert it. Loading the class also decodes a three-entry text table and creates a shared zone
 * object and a marker sphere.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.utils.geometry.Sphere;

public class SettingsFile {
	private String name;
	private File file;

	private Attributes2 data;

	public Attributes2 getData() {
		return data;
	}

	private geometry.DispatchEvent position = null;
	private geometry.Vector3 orientation = null;
	private Double angle = 0.0;

	public static geometry.ZoneInfo sharedSettings;
	public static Sphere marker;

	public SettingsFile(File file) {
		this.file = file;

		// Only the last extension is removed: "alpha.cfg" gives "ALPHA", and "a.b.cfg" gives
		// "A.B".
		this.setName(FilenameUtils.removeExtension(this.file.getName()).toUpperCase());

		data = new Attributes2();
		this.setPosition(new geometry.DispatchEvent(0.0, 0.0, 0.0));
		this.setOrientation(new geometry.Vector3(0.0, 0.0, 0.0));
		this.setAngle(0.0);

		this.load();
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public geometry.DispatchEvent getPosition() {
		return position;
	}

	public void setPosition(geometry.DispatchEvent position) {
		this.position = position;
	}

	public geometry.Vector3 getOrientation() {
		return orientation;
	}

	public void setOrientation(geometry.Vector3 orientation) {
		this.orientation = orientation;
	}

	/**
	 * Writes into the existing vector in place, so anyone holding the object returned by
	 * getOrientation sees the change; this fails if orientation was set to null.
	 */
	public void setOrientationComponents(double x, double y, double z) {
		orientation.x = x;
		orientation.y = y;
		orientation.z = z;
	}

	public Double getAngle() {
		return angle;
	}

	public void setAngle(Double angle) {
		this.angle = angle;
	}

	public Double getAngleDegrees() {
		// For example, an angle of PI/2 radians gives 90.0.
		return 180.0 * (angle / Math.PI);
	}

	public void setAngleDegrees(Double angle) {
		// For example, 180 degrees is stored as PI.
		this.angle = angle * Math.PI / 180.0;
	}

	private void load() {
		BufferedReader br = null;
		FileReader fr = null;
		String sCurrentLine = "";

		try {
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			while ((sCurrentLine = br.readLine()) != null) {
				if (sCurrentLine.contains(strings[2])) {
					// split takes a regular expression and drops trailing empty parts, so a line
					// with nothing after the separator yields an empty value; text after a second
					// separator is discarded.
					String[] splitted = sCurrentLine.split(strings[1]);
					String key = splitted[0].trim();
					String value = "";
					if (splitted.length > 1) {
						value = splitted[1].trim();
					}
					data.set((Object) key, (Object) value);

				}

			}
			br.close();
			br = null;
			fr.close();
			fr = null;
		} catch (Exception e) {
			Log.logger.error(strings[0] + e);
			Log.logger.error(Log.getStackTrace(e));
		}
	}

	private static final String[] strings;

	static {
		// Decodes three texts from packed data: each segment is XOR-decoded, and the character
		// after it gives the length of the next segment, until the data runs out.
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 54;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			// each character is masked with the key and a cycling table of seven values
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 91;
						break;
					}
					case 1: {
						mask = 63;
						break;
					}
					case 2: {
						mask = 64;
						break;
					}
					case 3: {
						mask = 8;
						break;
					}
					case 4: {
						mask = 114;
						break;
					}
					case 5: {
						mask = 121;
						break;
					}
					default: {
						mask = 91;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (7 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(pos);
		}
		strings = decoded;
		// Created once per class load and shared by every instance through static fields.
		sharedSettings = new geometry.ZoneInfo();

		marker = new Sphere();
	}
}
