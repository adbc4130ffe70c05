package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import geometry.NormalVector;
import geometry.StencilMatrix;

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
		// Each component takes 0..255, for example (1, 0, -1, 5) gives 255, 128, 0, 5. Only the
		// low eight bits of the index remain, so 300 becomes 44. A top byte of 128 or more makes
		// the int negative.
		return (toByte(x) << 24) | (toByte(y) << 16) | (toByte(z) << 8) | (index & 0xFF);
	}

	/**
	 * Same packing as encodeNormal.
	 */
	static int encode(float x, float y, float z, int index) {
		return encodeNormal(x, y, z, index);
	}

	/**
	 * Reads the normal that the pixel ({@code x}, {@code y}) of {@code image} holds into {@code normal}: red, green
	 * and blue from 0..255 to -1..1, read as one int per pixel or as one byte per band as {@code type} says; its alpha
	 * is the index of the normal.
	 *
	 * @return the index, or -1 where the pixel lies outside the image or holds no normal
	 */
	static int sampleNormal(BufferedImage image, StencilMatrix stencil, int x, int y, NormalVector normal,
			DataType type) {
		if (image == null || x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
			return -1;
		}
		int red, green, blue, alpha;
		if (type == DataType.BYTE) {
			Raster raster = image.getRaster();
			red = raster.getSample(x, y, 0);
			green = raster.getSample(x, y, 1);
			blue = raster.getSample(x, y, 2);
			// An image without a fourth band counts as opaque, so every pixel in it holds a normal
			// with index 255.
			alpha = raster.getNumBands() > 3 ? raster.getSample(x, y, 3) : 255;
		} else {
			int argb = image.getRGB(x, y);
			// The unsigned shift keeps alpha in 0..255 instead of extending its sign.
			alpha = argb >>> 24;
			red = (argb >> 16) & 0xFF;
			green = (argb >> 8) & 0xFF;
			blue = argb & 0xFF;
		}
		// Alpha 0 marks a pixel without a normal, so an index of 0 reads back as -1.
		if (alpha == 0) {
			return -1;
		}
		// Dividing by 127.5 maps 0 to -1 and 255 to 1; 128 gives about 0.004, not exactly 0.
		normal.set((float) (red / 127.5 - 1), (float) (green / 127.5 - 1), (float) (blue / 127.5 - 1));
		// A zero vector is left as it is, since normalizing it would divide by zero.
		if (normal.lengthSquared() > 0) {
			normal.normalize();
		}
		return alpha;
	}

	private static int toByte(float component) {
		// Clamping to -1..1 first keeps the result within 0..255.
		return Math.round((Math.max(-1f, Math.min(1f, component)) * 0.5f + 0.5f) * 255f);
	}

	/** The settings that all samplers share. */
	final class Shared {
		/**
		 * Volatile, so a change made on one thread is seen by samplers running on others.
		 */
		static volatile double margin = 0.1;
		static volatile double inflate = 1.0;
		static volatile SamplerMode mode = SamplerMode.LINEAR;

		private Shared() {
		}
	}
}
