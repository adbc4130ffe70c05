package unnamed;

/**
 * Measures the nodes of a scene for a view, e.g. how much of the view they cover. It also holds the settings that
 * all samplers share, and packs the normals that they sample.
 */
public interface Sampler {

	/** @return the measure of {@code node}, or null where the node is not sampled */
	Sample2 sample(BaseNode node);

	static BoundingMode defaultMode() {
		return BoundingMode.BOUNDING_BOX_INTERSECTS_FRUSTUM;
	}

	/** @return the margin around the view within which nodes still count as seen, as a part of its size */
	static double defaultMargin() {
		return Shared.margin;
	}

	/** @return how much the samplers grow the nodes' bounds */
	static double getInflate() {
		return Shared.inflate;
	}

	static void setInflate(double inflate) {
		Shared.inflate = inflate;
	}

	static SamplerMode getMode() {
		return Shared.mode;
	}

	/**
	 * Packs a unit normal and an index into one int: eight bits for each component, from -1..1 to 0..255, and the
	 * index in the lowest eight bits.
	 */
	static int encodeNormal(float x, float y, float z, int index) {
		return (toByte(x) << 24) | (toByte(y) << 16) | (toByte(z) << 8) | (index & 0xFF);
	}

	static int encode(float x, float y, float z, int index) {
		return encodeNormal(x, y, z, index);
	}

	private static int toByte(float component) {
		return Math.round((Math.max(-1f, Math.min(1f, component)) * 0.5f + 0.5f) * 255f);
	}

	/** The settings that all samplers share. */
	final class Shared {
		static volatile double margin = 0.1;
		static volatile double inflate = 1.0;
		static volatile SamplerMode mode = SamplerMode.LINEAR;

		private Shared() {
		}
	}
}
