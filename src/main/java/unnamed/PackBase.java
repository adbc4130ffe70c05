package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A pack of a camera's images: where it is written, the folder its images come from, their layers and the tree
 * of its items, built by {@link #prepare()}.
 */
public abstract class PackBase {

	/** The images that a pack takes from its layers, masks first. */
	private static final Anchor[] CONTENT = { Anchor.FIRST_MASK, Anchor.SECOND_MASK, Anchor.THIRD_MASK,
			Anchor.FOURTH_MASK, Anchor.COLOR, Anchor.MASK, Anchor.HEIGHT };

	protected final Path target;
	protected final Path source;
	protected final boolean overwrite;
	protected final LocatorType locatorType;
	protected LayerSet layers;
	protected PackTree tree;

	/**
	 * @param target    the pack file
	 * @param source    the folder of the images, or a file in it
	 * @param layers    the layers of the images; null to take those of the source folder
	 * @param overwrite whether an existing pack file is replaced
	 */
	protected PackBase(Path target, Path source, LayerSet layers, boolean overwrite, LocatorType locatorType) {
		this.target = target;
		this.source = source;
		this.layers = layers;
		this.overwrite = overwrite;
		this.locatorType = locatorType;
	}

	public LayerSet getLayers() {
		return layers;
	}

	public PackTree getTree() {
		return tree;
	}

	/** Reads the source: its layers (unless given) and the tree of the images they hold. @return whether it is there */
	public boolean prepare() {
		// A source that is a file stands for its folder; the absolute path gives a bare file name
		// a parent.
		Path folder = Files.isDirectory(source) ? source : source.toAbsolutePath().getParent();
		if (folder == null || !Files.isDirectory(folder)) {
			return false;
		}
		// Layers given to the constructor are kept, and only their absence makes the source's own
		// be read.
		if (layers == null) {
			// Only the last extension is cut off, so "scan.01.tif" names the layers "scan.01" and
			// a folder keeps its whole name.
			String name = source.getFileName().toString().replaceFirst("\\.[^.]*$", "");
			layers = new LayerSet(null, folder, new LayerSet.Naming(name), new LayerSet.Layout(1, 1));
		}
		RootItem root = new RootItem(target.getFileName().toString());
		tree = new PackTree(root);
		// Images join the tree in the order of CONTENT, and an anchor without a file is left out.
		for (Anchor anchor : CONTENT) {
			File file = ImageFileProvider.findFile(layers, new ViewId(anchor, 0, anchor.getColorType()));
			if (file != null) {
				ImageItem image = new ImageItem(file, anchor);
				root.add(image);
				tree.add(image);
			}
		}
		return true;
	}
}
