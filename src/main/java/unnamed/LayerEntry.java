package unnamed;

import java.nio.file.Path;

/**
 * One image file of a layer set: the kind of image, the tile that it shows and where it lies.
 */
public class LayerEntry {
	private final Anchor anchor;
	private final int tile;
	private final Path path;

	public LayerEntry(Anchor anchor, int tile, Path path) {
		this.anchor = anchor;
		this.tile = tile;
		this.path = path;
	}

	public Anchor getAnchor() {
		return anchor;
	}

	/** @return the index of the tile, as {@link CameraKind#tileIndex(int, int)} gives it */
	public int getTile() {
		return tile;
	}

	public Path getPath() {
		return path;
	}

	@Override
	public String toString() {
		// Reads as the anchor, "#", the tile, ": " and then the path.
		return anchor + "#" + tile + ": " + path;
	}
}
