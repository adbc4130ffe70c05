package app.resource;

import unnamed.LayerEntry;

/**
 * Describes the texture of a tile: the entry of the layer that the texture's image is read from.
 */
public class TextureRequest extends Descriptor {

	/**
	 * Entry that the texture is read from.
	 */
	public final LayerEntry entry;

	private TextureRequest(final LayerEntry entry) {
		// Keyed by the entry's file path only, so two entries of one file share a texture.
		super(new Locator<>(LocationType.GENERIC, entry.getPath()));
		this.entry = entry;
	}

	public static TextureRequest of(final LayerEntry entry) {
		return new TextureRequest(entry);
	}
}
