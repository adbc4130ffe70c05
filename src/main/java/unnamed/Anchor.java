package unnamed;

import app.resource.ItemType2;

import java.util.Objects;

/**
 * Names a kind of image of a camera's layers: what it shows (colour, mask, height, one of the
 * masks), at which level of detail, from which origin, in which channel, and whether it is
 * the preview of the image or the image itself.
 */
public final class Anchor {

	/** What an image shows. */
	public enum Kind {
		COLOR, MASK, HEIGHT, ALPHA_COLOR, ALPHA_MASK, ALPHA_HEIGHT,
		FIRST_MASK, SECOND_MASK, THIRD_MASK, FOURTH_MASK, SPHERICAL
	}

	/**
	 * MINIMAL and SECONDARY_BASE equal COLOR, and PRIMARY_BASE equals STANDARD, by equals and
	 * hashCode. They are still distinct objects, so compare anchors with equals, not ==.
	 */
	public static final Anchor COLOR = new Anchor(Kind.COLOR, 0);
	public static final Anchor MASK = new Anchor(Kind.MASK, 0);
	public static final Anchor HEIGHT = new Anchor(Kind.HEIGHT, 0);
	public static final Anchor ALPHA_COLOR = new Anchor(Kind.ALPHA_COLOR, 0);
	public static final Anchor ALPHA_MASK = new Anchor(Kind.ALPHA_MASK, 0);
	public static final Anchor ALPHA_HEIGHT = new Anchor(Kind.ALPHA_HEIGHT, 0);
	public static final Anchor FIRST_MASK = new Anchor(Kind.FIRST_MASK, 0);
	public static final Anchor SECOND_MASK = new Anchor(Kind.SECOND_MASK, 0);
	public static final Anchor THIRD_MASK = new Anchor(Kind.THIRD_MASK, 0);
	public static final Anchor FOURTH_MASK = new Anchor(Kind.FOURTH_MASK, 0);
	/** The spherical image of a camera, at the standard level. */
	public static final Anchor SPHERICAL = new Anchor(Kind.SPHERICAL, 1);
	/** The colour image at the lowest level. */
	public static final Anchor MINIMAL = new Anchor(Kind.COLOR, 0);
	/** The colour image at the standard level. */
	public static final Anchor STANDARD = new Anchor(Kind.COLOR, 1);
	/** The colour image that the primary level of detail starts from. */
	public static final Anchor PRIMARY_BASE = new Anchor(Kind.COLOR, 1);
	/** The colour image that the secondary level of detail starts from. */
	public static final Anchor SECONDARY_BASE = new Anchor(Kind.COLOR, 0);
	/** The image that a view shows where none was chosen: the colour image at the standard level. */
	public static final Anchor DEFAULT = STANDARD;
	/** The colour image at the standard level from the scaled copies, which a view picks by its size. */
	public static final Anchor AUTO = new Anchor(Kind.COLOR, 1, Origin.HD, ColorType.COLOR, false);

	/**
	 * Anchors are immutable. Every with... method and derive returns a new instance.
	 */
	private final Kind kind;
	private final int level;
	private final Origin origin;
	private final ColorType channel;
	private final boolean preview;

	/**
	 * Short form: the original origin, the channel that the kind implies, and not a preview.
	 */
	private Anchor(Kind kind, int level) {
		this(kind, level, Origin.ORIG, channelOf(kind), false);
	}

	private Anchor(Kind kind, int level, Origin origin, ColorType channel, boolean preview) {
		this.kind = kind;
		this.level = level;
		this.origin = origin;
		this.channel = channel;
		this.preview = preview;
	}

	/**
	 * Every mask kind, the four numbered masks included, falls to GRAY.
	 */
	private static ColorType channelOf(Kind kind) {
		switch (kind) {
			case COLOR:
			case ALPHA_COLOR:
			case SPHERICAL:
				return ColorType.COLOR;
			case HEIGHT:
			case ALPHA_HEIGHT:
				return ColorType.DEPTH;
			default:
				return ColorType.GRAY;
		}
	}

	public Kind getKind() {
		return kind;
	}

	public int getLevel() {
		return level;
	}

	public Origin getOrigin() {
		return origin;
	}

	/** @return the kind of values of the image */
	public ColorType getColorType() {
		return channel;
	}

	/** @return whether this is the full image: the original, not a scaled copy or a preview */
	public boolean isFull() {
		return !preview && origin == Origin.ORIG;
	}

	/** @return whether the image is one of the four masks */
	public boolean isMask() {
		// Only the four numbered masks count. MASK and ALPHA_MASK return false here.
		return kind == Kind.FIRST_MASK || kind == Kind.SECOND_MASK || kind == Kind.THIRD_MASK
				|| kind == Kind.FOURTH_MASK;
	}

	public Anchor withLevel(int newLevel) {
		return new Anchor(kind, newLevel, origin, channel, preview);
	}

	public Anchor withOrigin(Origin newOrigin) {
		return new Anchor(kind, level, newOrigin, channel, preview);
	}

	public Anchor withChannel(ColorType newChannel) {
		return new Anchor(kind, level, origin, newChannel, preview);
	}

	/** @return whether the image is shown in colour */
	public boolean isChecked() {
		return channel == ColorType.COLOR;
	}

	/** @return this image in grey where it is shown in colour, else in colour */
	public Anchor toggleChecked() {
		// Only COLOR counts as checked, so a DEPTH image also toggles to COLOR. For example,
		// HEIGHT becomes a colour image.
		return withChannel(isChecked() ? ColorType.GRAY : ColorType.COLOR);
	}

	/** @return whether the image comes from a scaled copy, not from the original or the depth projection */
	public boolean isAuto() {
		// AUTO, whose origin is HD, is auto. COLOR, whose origin is ORIG, is not.
		return origin != Origin.ORIG && origin != Origin.Z;
	}

	/** @return this image from the scaled copy that fits the screen's height, or from the original */
	public Anchor withAuto(boolean auto) {
		// Reads the screen size, so it needs a display: Toolkit.getScreenSize throws
		// HeadlessException when headless.
		return withOrigin(auto ? Origin.forHeight(java.awt.Toolkit.getDefaultToolkit().getScreenSize().height) : Origin.ORIG);
	}

	/** @return the preview of this image, or the image itself */
	public Anchor derive(boolean asPreview) {
		return new Anchor(kind, level, origin, channel, asPreview);
	}

	/**
	 * @return the image that a mask is made from: the colour image, or its alpha variant; any other
	 *         image is its own source
	 */
	public Anchor toSource(boolean alpha) {
		// A non-mask image is returned unchanged, its channel included.
		if (!isMask()) {
			return this;
		}
		// The source keeps the level, origin and preview of the mask, but always takes the COLOR
		// channel.
		return new Anchor(alpha ? Kind.ALPHA_COLOR : Kind.COLOR, level, origin, ColorType.COLOR, preview);
	}

	/** @return the type of item that holds the image in a pack */
	public ItemType2 getItemType() {
		// MASK and ALPHA_MASK are tested separately because isMask covers only the numbered masks.
		if (isMask() || kind == Kind.MASK || kind == Kind.ALPHA_MASK) {
			return ItemType2.MASK;
		}
		// Follows the channel, not the kind. A HEIGHT image toggled to COLOR is held as IMAGE.
		return channel == ColorType.DEPTH ? ItemType2.DEPTH : ItemType2.IMAGE;
	}

	@Override
	public boolean equals(Object other) {
		// Also false for null.
		if (!(other instanceof Anchor)) {
			return false;
		}
		Anchor anchor = (Anchor) other;
		return kind == anchor.kind && level == anchor.level && origin == anchor.origin && channel == anchor.channel
				&& preview == anchor.preview;
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, so equal anchors share a hash.
		return Objects.hash(kind, level, origin, channel, preview);
	}

	@Override
	public String toString() {
		// The five fields are joined by underscores, and a preview adds a suffix.
		return kind + "_" + level + "_" + origin + "_" + channel + (preview ? "_preview" : "");
	}
}
