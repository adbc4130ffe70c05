package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;

/**
 * Draws the images of a camera in a point-of-view panel. It holds the scene node of the
 * images, the tiles that the view shows and the tiles that fade in; the subclasses load
 * the images and build the tiles.
 */
public abstract class Selector {
	/** Whether a renderer is active before it is told otherwise. */
	public static final boolean DEFAULT_ACTIVE = true;
	/** Whether a panel without a renderer counts as rendering. */
	public static boolean enabledByDefault = true;
	/** Whether the renderers draw after the scene, on top of it. */
	public static boolean postRenderEnabled = true;
	/** Whether the renderers are used; stored with the settings. */
	public static boolean selectorEnabled = true;
	/** The drawing mode of the renderers; stored with the settings. */
	public static int selectorMode = 0;
	/** Whether new tiles fade in, rather than show at once. */
	public static boolean fadeEnabled = true;

	/** The canvas that the tiles are drawn on, or null for any canvas. */
	public final Canvas3D canvas;
	/** The scene node that holds the tiles. */
	public final BranchGroup node = new BranchGroup();
	/** The signs of the scene that the renderer shows with its tiles; the view hangs them under its sign root. */
	public final BranchGroup signGroup = new BranchGroup();

	/**
	 * A tile may be in both lists: shown here, and in fading until its fade ends.
	 */
	private final List<Tile> tiles = new ArrayList<>();
	private final List<Tile> fading = new ArrayList<>();
	/**
	 * Copied from the static default when the selector is made; later changes to enabledByDefault
	 * don't reach it.
	 */
	private boolean enabled = enabledByDefault;
	private boolean active = DEFAULT_ACTIVE;

	protected Selector(Canvas3D canvas) {
		this.canvas = canvas;
		// Java 3D only allows capabilities to be set before the node goes live. Detach serves
		// dispose, and the child capabilities let tiles change while it shows.
		node.setCapability(BranchGroup.ALLOW_DETACH);
		node.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		node.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		signGroup.setCapability(BranchGroup.ALLOW_DETACH);
	}

	/** @return the tiles that the view shows */
	public synchronized List<Tile> getTiles() {
		// A copy, so callers can iterate without the lock while tiles change.
		return new ArrayList<>(tiles);
	}

	/** Adds a tile to those that the view shows. */
	public synchronized void add(Tile tile) {
		if (!tiles.contains(tile)) {
			tiles.add(tile);
		}
	}

	/** Fades the tile in on the next updates. */
	public synchronized void animate(Tile tile) {
		// A tile that is already fading is flagged again but not listed twice.
		tile.animated = true;
		if (!fading.contains(tile)) {
			fading.add(tile);
		}
	}

	/**
	 * Advances the fading tiles.
	 *
	 * @param canvas the canvas of the view
	 * @param force whether the tiles are refreshed as well
	 * @return whether a tile still fades in, so that the view must be drawn again
	 */
	public synchronized boolean update(Appearance2 canvas, boolean force) {
		// One clock reading for every tile in this pass, so they advance in step.
		long now = System.currentTimeMillis();
		for (Iterator<Tile> it = fading.iterator(); it.hasNext();) {
			// advance returns true once the fade is done, and the tile is then no longer advanced.
			if (it.next().advance(now)) {
				it.remove();
			}
		}
		if (force) {
			tiles.forEach(Tile::refresh);
		}
		// True while any fade runs, so the caller draws the view again.
		return !fading.isEmpty();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isActive() {
		return active;
	}

	protected void setActive(boolean active) {
		this.active = active;
	}

	/** Forgets the tiles and drops the scene node. */
	public synchronized void dispose() {
		tiles.clear();
		fading.clear();
		// Only a live node is detached; otherwise just the lists are cleared.
		if (node.isLive()) {
			node.detach();
		}
	}

	/**
	 * Starts to load the images of the state's camera.
	 *
	 * @return the time that the start took, in milliseconds
	 */
	public abstract long load(CameraState state, Anchor level, boolean highlight, TimedPaintAnimation animation);

	/** @return whether an image is shown */
	public abstract boolean hasImage();

	/** Shows the images of the given level. */
	public abstract void setLevel(Anchor level);

	/** Shows a preview of the camera's image until the image is loaded. */
	public abstract void setPreview(PreviewImage preview, BufferedImage image, boolean recreate);

	/** Prepares the tiles before the scene is drawn. */
	public abstract void prepare();

	/** Chooses the tiles that the view shows again. */
	public abstract void refresh();

	/** Draws the tiles again. */
	public abstract void redraw();

	/** Shows that the images are being loaded. */
	public abstract void showIndicator();

	/** Frees the images that are not shown. */
	public abstract void release();
}
