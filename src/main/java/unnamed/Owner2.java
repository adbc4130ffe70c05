package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import geometry.Matrix;
import geometry.Matrix4d;

import org.jogamp.java3d.loaders.Scene;

/**
 * Loads an assembly file into a tree of nodes for an import or a merge: a {@link TreeLoader} that takes its options
 * and transform before it reads, finishes the tree on a worker thread and counts what it read.
 */
public class Owner2 extends TreeLoader {

	/** whether a node that has a single child is replaced by that child */
	public static boolean pullUpOnlyChild;

	/** whether the name prefix that all children share moves to the root */
	public static boolean subfolders;

	/** the sequence numbers of the entries that an export of the tree writes, the first for all */
	public int[] exportOptions = new int[1];

	/** how the tree is used, as {@link AppContext2#MERGE_MODE} */
	public int mode;

	/** style of the nodes that overrides that of the children, or null */
	private Style style;

	/** whether the styles of the nodes are applied when the tree is finished */
	private final boolean applyStyles;

	/** receives the counts of the load, or null */
	private ProgressTracker tracker;

	/**
	 * @param merging whether the elements go into an existing document only
	 * @param importChildren whether the importer of the project takes the elements
	 * @param applyStyles whether the styles of the nodes are applied when the tree is finished
	 */
	public Owner2(AppContext2 context, ProjectReader reader, boolean merging, boolean importChildren,
			boolean applyStyles, ProgressListener listener) {
		// The loader needs an Application2; a context of another kind gives way to the shared
		// instance.
		super(context instanceof Application2 ? (Application2) context : Application2.getInstance(), reader, "", listener);
		this.applyStyles = applyStyles;
		// These flags go into the properties that the super constructor has made, so they can only
		// be set after it.
		properties.exclusive = merging;
		properties.importChildren = importChildren;
	}

	public Owner2(AppContext2 context, ProjectReader reader, boolean merging, boolean importChildren,
			boolean applyStyles, ProgressTracker tracker) {
		// No listener is passed on: this loader reports its counts to the tracker in openOutput
		// instead.
		this(context, reader, merging, importChildren, applyStyles, (ProgressListener) null);
		this.tracker = tracker;
	}

	public TreeElement getRootElement() {
		return getRoot();
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	/** Sets the rotation and scale of the transform as that of each element read. */
	public void setTransform(Matrix4d transform) {
		// Only the part that getRotationScale copies into the matrix reaches the elements read.
		Matrix rotation = new Matrix();
		transform.getRotationScale(rotation);
		properties.matrix = rotation;
	}

	public void setLoadOptions(LoaderSettings options) {
		setProperties(options);
	}

	/** Reads the file at once into the tree. */
	@Override
	public Scene load(String fileName) {
		openOutput(new File(fileName));
		// The result is the tree, reached through getRootElement, so no scene is returned.
		return null;
	}

	/** Reads the file into the tree and counts what was read; the tree stays empty where the file is missing. */
	public void openOutput(File file) {
		try {
			// A missing file is logged and not thrown, and the tracker below still hears the
			// counts.
			loadBytes(file);
		} catch (FileNotFoundException e) {
			Log.logger.error(e.getMessage());
		}
		// The tracker is null where the loader was built with a listener.
		if (tracker != null) {
			tracker.addProgress(getLoadedCount(), getFailedCount());
			tracker.notifyChanged();
		}
	}

	/**
	 * Finishes the tree on the executor: pulls up single children where asked and applies the styles of the nodes.
	 *
	 * @return whether every element was read
	 */
	public Future<Boolean> submit(TreeElement root, ExecutorService executor) {
		return executor.submit(() -> {
			if (pullUpOnlyChild) {
				// A node whose only child has children gets those grandchildren added as its own
				// children.
				root.forEachDescendant(node -> {
					if (node.isOnlyChild() && node.getChild(0).hasChildren())
						node.getChild(0).getChildren().forEach(child -> node.addChild(child));
				});
			}
			// Styles are applied where the loader was asked to or where a style for the nodes was
			// set.
			if (applyStyles || style != null)
				root.applyStyles(true);
			// The future gives true only where no element failed to be read.
			return getFailedCount() == 0;
		});
	}

	public int getTotalCount() {
		// The total is the count of elements loaded and leaves out those that failed.
		return getLoadedCount();
	}

	public int getSkippedCount() {
		return getFailedCount();
	}
}
