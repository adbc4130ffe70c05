package unnamed;

import app.resource.AppConfig;
import app.resource.BaseImage;
import app.resource.Handle;
import app.resource.LocationType;
import app.resource.Resource;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

/**
 * The images of a camera, in layers: the colour image, its mask and its heights, each at several levels of detail,
 * whole or in tiles, with their previews. They lie as files in one folder, named by the set's {@link Naming}.
 */
public class LayerSet implements LayerSource {

	/** The names of the image files of a layer set. */
	public static class Naming {
		private final String name;

		public Naming(String name) {
			this.name = name;
		}

		/** @return the name that all files of the set begin with */
		public String getName() {
			return name;
		}

		/** @return the file name of the anchor's image under the base name, in the format */
		public String fileName(Anchor anchor, String baseName, ImageFormat format) {
			return format.fileName(baseName + "_" + anchor, false);
		}

		/** @return the file name, without extension, of the image of the view's anchor and tile */
		public String fileNameFor(ViewId view) {
			return name + "_" + view.getAnchor() + "_" + view.getTile();
		}
	}

	/** What the log tells of a layer set. */
	public static class Metadata {
		private final String name;
		private final String description;
		private final double size;

		Metadata(String name, String description, double size) {
			this.name = name;
			this.description = description;
			this.size = size;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		/** @return the size of the colour image's file, in megabytes */
		public double getSize() {
			return size;
		}
	}

	/** How the images are cut: into columns and rows of tiles, or one fixed image. */
	public static class Layout {
		private final int columns;
		private final int rows;

		public Layout(int columns, int rows) {
			// Zero or negative counts become one, so a layout always has at least one tile.
			this.columns = Math.max(1, columns);
			this.rows = Math.max(1, rows);
		}

		public int getColumns() {
			return columns;
		}

		public int getRows() {
			return rows;
		}

		/** @return whether the images are whole, not cut into tiles */
		public boolean isFixed() {
			return columns == 1 && rows == 1;
		}
	}

	private static final double MEGABYTE = 1024.0 * 1024.0;

	private final Camera camera;
	private final Path baseDirectory;
	private final Naming naming;
	private final Layout layout;

	public LayerSet(Camera camera, Path baseDirectory, Naming naming, Layout layout) {
		this.camera = camera;
		this.baseDirectory = baseDirectory;
		this.naming = naming;
		this.layout = layout;
	}

	public Camera getCamera() {
		return camera;
	}

	public Path getBaseDirectory() {
		return baseDirectory;
	}

	/** @return the folder of the images; its real path where {@code resolved} is set */
	public Path getSource(boolean resolved) {
		// Resolved gives an absolute path with . and .. removed; links are not followed.
		return resolved ? baseDirectory.toAbsolutePath().normalize() : baseDirectory;
	}

	public Naming getNaming() {
		return naming;
	}

	public Layout getLayout() {
		return layout;
	}

	public Metadata getMetadata() {
		File color = ImageFileProvider.findFile(this, new ViewId(Anchor.COLOR, 0, ColorType.COLOR));
		// Bytes over 1,048,576: a 5,242,880-byte file gives 5.0, and no file gives 0.
		double size = color != null ? color.length() / MEGABYTE : 0.0;
		// The camera's name, a space and the folder; the folder alone when there is no camera.
		return new Metadata(naming.getName(), (camera != null ? camera.getName() + " " : "") + baseDirectory, size);
	}

	// ---- the images held

	/** @return the entry of the anchor's whole image */
	public LayerEntry getEntry(Anchor anchor) {
		return find(anchor);
	}

	/** @return the entry of the colour image's tile of that index ({@link CameraKind#tileIndex}) */
	public LayerEntry getEntry(int tile) {
		return entry(Anchor.COLOR, tile);
	}

	/** @return the entry of the anchor's whole image */
	public LayerEntry find(Anchor anchor) {
		return entry(anchor, 0);
	}

	private LayerEntry entry(Anchor anchor, int tile) {
		// Each anchor's image is looked up with that anchor's own colour type.
		ViewId view = new ViewId(anchor, tile, anchor.getColorType());
		File file = ImageFileProvider.findFile(this, view);
		// A missing file still gives an entry, at the path that resolvePath gives for the view.
		return new LayerEntry(anchor, tile, file != null ? file.toPath() : ImageFileProvider.resolvePath(this, view));
	}

	/** @return whether the file of the anchor's image is there */
	@Override
	public boolean contains(Anchor anchor) {
		return ImageFileProvider.findFile(this, new ViewId(anchor, 0, anchor.getColorType())) != null;
	}

	/** @return whether the colour image, its mask and its heights are all there */
	public boolean isComplete() {
		return contains(Anchor.COLOR) && contains(Anchor.MASK) && contains(Anchor.HEIGHT);
	}

	/** @return the anchor, or the finest level below it that the set holds; the anchor itself where none is */
	public Anchor resolve(Anchor anchor) {
		// Walks down from the anchor's own level to level 0 and takes the first level held.
		for (int level = anchor.getLevel(); level >= 0; level--) {
			Anchor candidate = anchor.withLevel(level);
			if (contains(candidate)) {
				return candidate;
			}
		}
		// Nothing is held at any level: the anchor itself, whose file may be missing.
		return anchor;
	}

	// ---- the handles that load them

	/** @return the handle that loads the entry's file */
	public Handle handleFor(LayerEntry entry) {
		try {
			return new Handle(Resource.of(LocationType.GENERIC, entry.getPath()), this);
		} catch (IOException e) {
			// Rethrown unchecked, so callers need not declare IOException.
			throw new UncheckedIOException(e);
		}
	}

	public Handle getHandle(Anchor anchor) {
		return handleFor(find(anchor));
	}

	/** @return the handle of the layer that a job of points reads: colours, masks or heights */
	public Handle getHandle(CameraKind kind) {
		// Kinds other than SECONDARY and TERTIARY read the colour image.
		switch (kind) {
		case SECONDARY:
			return getHandle(Anchor.MASK);
		case TERTIARY:
			return getHandle(Anchor.HEIGHT);
		default:
			return getHandle(Anchor.COLOR);
		}
	}

	public Handle getPreviewHandle(Anchor anchor) {
		return getHandle(anchor.derive(true));
	}

	// ---- the images read

	/** @return the anchor's image, or null where its file is missing or unreadable */
	public BaseImage getImage(Anchor anchor) {
		File file = ImageFileProvider.findFile(this, new ViewId(anchor, 0, anchor.getColorType()));
		return file != null ? BaseImage.wrap(ImageIo.read(file), ImageFormat.fromFile(file)) : null;
	}

	/** @return the colour image, or its preview */
	public BaseImage getImage(boolean preview) {
		return getImage(Anchor.COLOR.derive(preview));
	}

	/**
	 * @return the anchor's image, read for the owner; its preview where the image itself is missing and
	 *         {@code previewFallback} is set
	 */
	public BaseImage loadImage(Anchor anchor, AppConfig<?> owner, boolean previewFallback) {
		BaseImage image = getImage(anchor);
		// The preview is tried only when the image itself is null and the fallback is asked for.
		return image == null && previewFallback ? getImage(anchor.derive(true)) : image;
	}

	// ---- files made from the images

	/**
	 * @return the mask of the content image: white where the heights lie in the mask's quarter of their range
	 *         (the first mask the nearest), black elsewhere; null without content or heights
	 */
	public static BufferedImage createMask(Anchor mask, BufferedImage content, BaseImage depth, ImageFormat format) {
		if (content == null || depth == null) {
			return null;
		}
		Raster heights = depth.getImage().getRaster();
		double min = Double.MAX_VALUE;
		// When no height is above zero, min and max keep these start values and no pixel is
		// inside.
		double max = -Double.MAX_VALUE;
		for (int y = 0; y < heights.getHeight(); y++) {
			for (int x = 0; x < heights.getWidth(); x++) {
				double h = heights.getSampleDouble(x, y, 0);
				// Heights of zero or less count as empty and are left out of the range.
				if (h > 0) {
					min = Math.min(min, h);
					max = Math.max(max, h);
				}
			}
		}
		// The mask's place after FIRST_MASK picks its quarter; quarter 0 covers the lowest
		// heights.
		int quarter = mask.getKind().ordinal() - Anchor.Kind.FIRST_MASK.ordinal();
		// With heights from 10 to 50, quarter 1 is the band from 20 to 30.
		double low = min + quarter * (max - min) / 4;
		double high = min + (quarter + 1) * (max - min) / 4;
		// JPG gets an RGB image, other formats one grey byte per pixel.
		int type = format == ImageFormat.JPG ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_BYTE_GRAY;
		BufferedImage result = new BufferedImage(content.getWidth(), content.getHeight(), type);
		for (int y = 0; y < content.getHeight(); y++) {
			for (int x = 0; x < content.getWidth(); x++) {
				// Pixels map to heights by integer scaling: with a 1000-wide image and 250-wide
				// heights, x 999 reads height 249.
				int hx = x * heights.getWidth() / content.getWidth();
				int hy = y * heights.getHeight() / content.getHeight();
				double h = heights.getSampleDouble(hx, hy, 0);
				// Each band holds its low end only; the top band also holds max, so the highest
				// height is kept.
				boolean inside = h > 0 && h >= low && (h < high || quarter == 3 && h <= high);
				result.setRGB(x, y, inside ? 0xFFFFFF : 0);
			}
		}
		return result;
	}

	/** @return the path of a tile's image under the folder: the prefixes, the name and the tile's index */
	public static Path tilePath(int row, int column, Path outputDir, String filePrefix, String sourcePrefix,
			String thumbName, CameraKind kind) {
		// The index comes from tileIndex with the column first, then the row.
		String name = filePrefix + sourcePrefix + thumbName + "_" + kind.tileIndex(column, row);
		return outputDir.resolve(ImageFormat.JPG.fileName(name, false));
	}
}
