package unnamed;

import java.io.File;

/**
 * An image of a pack: the file it is read from and the anchor of the image. An external image stays in its own
 * file beside the pack; the others are written into the pack.
 */
public class ImageItem extends TreeItem {

	private final Anchor data;
	private File file;
	private boolean external;

	public ImageItem(File file, Anchor data) {
		// The name comes from the first file and stays when setExternalFile changes the file.
		super(file.getName());
		this.file = file;
		this.data = data;
	}

	/** @return the anchor of the image */
	public Anchor getData() {
		return data;
	}

	public File getFile() {
		return file;
	}

	public boolean isExternal() {
		return external;
	}

	/** Keeps the image out of the pack, in the file given. */
	public void setExternalFile(File externalFile) {
		this.file = externalFile;
		this.external = true;
	}

	@Override
	public String toString() {
		// The arrow and file are shown only for an external image.
		return getName() + " " + data + (external ? " -> " + file : "");
	}
}
