/*
 * Base class for map tiles that load through Loader2, draw with a shader appearance and fade in
 * through an opacity attribute. The constructor derives the appearance and the opacity attribute
 * from the loader, and starts opacity at 0. startAnimation either hands the tile to its owning
 * Selector, which then calls advance to raise opacity over FADE_MS, or shows the tile at once when
 * fades are off. Tiles sort by a sort key that the collector sets. Equality is identity.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple2i;

/**
 * Abstract base class representing a renderable map tile with a Java3D transform group,
 * a shader-driven opacity fade-in, and ordering by a distance sort key.
 */
public abstract class Tile implements Comparable<Tile> {

// ── Fields
	public final TransformGroup group;

	/**
	 * Fade length in milliseconds. For example, 400 ms after startAnimation, advance computes an
	 * alpha of 0.5.
	 */
	protected static final float FADE_MS = 800F;

	protected boolean ready;

	protected final ShaderAttribute opacity;
	protected Loader2 loader;
	protected final ShaderAppearance appearance;

	/**
	 * Set by startAnimation when fades are enabled, and cleared by advance once alpha reaches 1.
	 */
	protected boolean fading = false;
	protected final Selector owner;
	/**
	 * Stays -1 until startAnimation runs. It then holds the current time, or 0 when fades are off.
	 */
	protected long startTime = -1;
	/**
	 * advance leaves opacity unchanged and returns true unless both this flag and fading are set.
	 */
	protected boolean animated = false;
	/**
	 * Ascending key for compareTo. TileRenderer2 stores a squared distance here for tiles in view
	 * and Double.MAX_VALUE for hidden ones.
	 */
	protected double sortKey;

	@NonNull
	protected Visibility state = Visibility.HIDDEN;

	/**
	 * Filled by the static initializer. Index 1 names the opacity shader attribute, and index 0 is
	 * the debug message logged for a null texture.
	 */
	private static final String[] strings;

	// Decodes the packed message table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 29;
		int offset = -1;
		while (true) {
			char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 22;
						break;
					case 1:
						key = 62;
						break;
					case 2:
						key = 102;
						break;
					case 3:
						key = 18;
						break;
					case 4:
						key = 24;
						break;
					case 5:
						key = 120;
						break;
					default:
						key = 85;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (24 ^ key));
				pos++;
			} while (chars.length > pos);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(offset);
		}
		strings = decoded;
	}

// ── Initialization
	protected Tile(String url, Selector selector) {
		this.owner = selector;

		// The loader must exist before the appearance and the opacity attribute, since both are
		// created from it. The appearance is built for the owner's canvas.
		this.loader = Loader2.load(url);
		this.appearance = loader.newAppearance(selector.canvas);

		this.group = new TransformGroup();

		this.opacity = loader.createAttribute(appearance, strings[1], Float.class);
		// Opacity starts at 0, so a new tile stays invisible until startAnimation or advance
		// raises it.
		this.opacity.setValue(0F);
	}

	public void applyValues(Float directionX, Float directionY, Float directionZ, Float resolution, Tuple2i texOffset, Float opacity, Float scaling) {}

	public abstract void setState(@NonNull Visibility state);

	public abstract void refresh();

	public abstract void setShape(float azimuth, float elevation, float tilt, float deltaAz, float deltaEl);

	protected void startAnimation() {
		// With fades on, restarting the clock at opacity 0 and registering with the owner makes
		// the owner drive advance.
		if (Selector.fadeEnabled) {
			this.startTime = System.currentTimeMillis();
			this.fading = true;

			this.opacity.setValue(0F);

			this.owner.animate(this);
		} else {
			this.startTime = 0L;
			this.opacity.setValue(1F);
		}
	}

	/**
	 * Advances the fade-in; returns true once it has finished or when no fade is running.
	 */
	boolean advance(long currentTime) {
		if (!this.fading || !this.animated) {
			return true;
		}

		// Worked example: with startTime at 1000 and currentTime at 1600, alpha is 600 / 800 =
		// 0.75. The stored value is CollectionUtil.a applied to alpha, 0 and 1.
		float alpha = (currentTime - this.startTime) / FADE_MS;
		this.opacity.setValue(CollectionUtil.a(alpha, 0F, 1F));

		// Finishes once at least 800 ms have passed. Clearing fading makes later calls return true
		// at once.
		if (alpha >= 1F) {
			this.fading = false;
			return true;
		}
		return false;
	}

	/**
	 * Applies edge clamping and filtering to a texture that is not yet live.
	 */
	protected void applyTextureSettings(@Nullable2 Texture texture) {
		// A null texture is only logged at debug level and otherwise ignored.
		if (texture == null) {
			Log.logger.debug(strings[0]);
			return;
		}

		// Only textures that are not yet live are changed, because Java3D restricts setting
		// attributes on live objects.
		if (!texture.isLive()) {
			texture.setBoundaryModeS(4);
			texture.setBoundaryModeT(4);
			texture.setMagFilter(10);
			texture.setMinFilter(3);
		}
	}
// ── Overrides

	@Override
	public final int compareTo(Tile o) {
		// Smaller squared distances sort first. Hidden tiles, keyed with Double.MAX_VALUE, sort
		// last.
		return Double.compare(this.sortKey, o.sortKey);
	}

	@Override
	public boolean equals(Object o) {
		// Equality by identity only, which matches the inherited identity hashCode.
		if (this == o) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public final void setSortKey(double q) {this.sortKey = q;}
}
