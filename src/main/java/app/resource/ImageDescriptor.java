package app.resource;

import unnamed.LayerEntry;

/**
 * Describes an image that is made from the file of a layer entry, as an item of the given type.
 */
public class ImageDescriptor extends Descriptor {

	/** Entry that the image is made from. */
	public final LayerEntry entry;

	/** Type of the item that the image becomes. */
	public final ItemType2 type;

	private ImageDescriptor(final LayerEntry entry, final ItemType2 type) {
		// Located by the entry's file path alone, so images of one file share a texture whatever
		// their item type.
		super(new Locator<>(LocationType.GENERIC, entry.getPath()));
		this.entry = entry;
		this.type = type;
	}

	public static ImageDescriptor of(final LayerEntry entry, final ItemType2 type) {
		return new ImageDescriptor(entry, type);
	}
}
