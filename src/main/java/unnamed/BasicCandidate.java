/*
 * Holds a point candidate's coordinates, color, channel, status, normal and light exactly as the
 * setters pass them, and gives them back as a new position or one line of text.
 */
package unnamed;

import geometry.Point32;

/**
 * A point candidate that keeps the values that it is given.
 */
public class BasicCandidate implements MutableCandidate {
	private float x;
	private float y;
	private float z;
	private int color;
	private int channel;
	private PointStatus status;
	private int normal;
	private long light;
	private int lightSource;
	/**
	 * Empty until setValues is called, which keeps the given array itself rather than a copy.
	 */
	private long[] values = new long[0];

	@Override
	public void setNormal(int normal) {
		this.normal = normal;
	}

	@Override
	public void setLight(long light, int source) {
		this.light = light;
		this.lightSource = source;
	}

	@Override
	public void setValues(long[] values) {
		this.values = values;
	}

	@Override
	public void set(float x, float y, float z, int color, int channel, PointStatus status) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.color = color;
		this.channel = channel;
		this.status = status;
	}

	@Override
	public Point32 getPosition() {
		// Built anew from the stored floats on each call.
		return new Point32(x, y, z);
	}

	@Override
	public String toString() {
		// The color is written in hex without leading zeros, so 0x00ff00 prints as ff00.
		return "(" + x + ", " + y + ", " + z + ") #" + Integer.toHexString(color) + " channel " + channel + " " + status
				+ " normal " + normal + " light " + light + "/" + lightSource;
	}
}
