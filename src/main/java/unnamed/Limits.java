package unnamed;

import app.resource.AppConfig;
import app.resource.BaseHandle;
import app.resource.CacheEntry;
import app.resource.Context;
import app.resource.Handle;
import app.resource.ImageDescriptor;
import app.resource.TextureSource;

import java.awt.image.BufferedImage;
import java.util.concurrent.CompletableFuture;

import org.jogamp.java3d.Canvas3D;

/**
 * A renderer that draws a camera's images as a grid of tiles on the sphere, and the limits
 * on how many tiles it draws in front of the viewer and behind it.
 */
public abstract class Limits extends Selector implements AppConfig<BufferedImage> {
	/** The textures of a kind that a renderer has not been given: none. */
	public static final Provider<CanvasTextureCache> defaultProvider = () -> CanvasTextureCache.NULL_CACHE;

	/** Makes the texture of an image of a layer set. */
	public interface Renderer {
		TextureSource create(ImageDescriptor description);
	}

	/** Makes the textures of the renderers: the application's environment. */
	public static Renderer renderer = Context.DEFAULT::textureOf;

	/**
	 * Static, so both limits are shared by every renderer; setLimit does not call applyLimits
	 * itself.
	 */
	private static int frontLimit = 64;
	private static int backLimit = 16;

	protected Limits(Canvas3D canvas) {
		super(canvas);
	}

	/** @return the number of tiles drawn behind the viewer, or in front of it */
	public static int getLimit(boolean back) {
		return back ? backLimit : frontLimit;
	}

	/** Sets the number of tiles drawn behind the viewer, or in front of it; at least one. */
	public static void setLimit(boolean back, int limit) {
		if (back) {
			// A zero or negative limit becomes one, so a limit is never below one.
			backLimit = Math.max(1, limit);
		} else {
			frontLimit = Math.max(1, limit);
		}
	}

	/**
	 * The same as getLimit.
	 */
	public static int get(boolean back) {
		return getLimit(back);
	}

	/**
	 * The same as setLimit, including its floor of one.
	 */
	public static void set(boolean back, int limit) {
		setLimit(back, limit);
	}

	/** Shows and hides the tiles again after the limits have changed. */
	public abstract void applyLimits();

	/** @return the layers whose images the tiles show */
	public abstract LayerSet getLayers();

	/** @return the tiles by column and row, or null before they are built */
	public abstract Tile[][] getTileMap();

	/** @return whether the tiles are shown at all */
	public abstract boolean isShown();

	/** Loads the image of the handle as a texture. */
	public abstract CompletableFuture<?> load(Handle handle);

	/** @return whether the image of the handle is to be loaded now */
	public abstract boolean shouldLoad(BaseHandle handle);

	/** Draws the anchor's images of the layers for the camera state. */
	public abstract boolean render(CameraState state, Anchor anchor, TimedPaintAnimation animation, LayerSet layers);

	/** @return the camera whose images the tiles show */
	public abstract Camera getView();

	/** @return the preview image shown over the tiles while they load, or null */
	public abstract Handle getOverlay();

	/** @return the state of the images of the camera shown */
	public StorageState getState() {
		// Asks the camera each time, so the state follows whichever camera getView returns then.
		return getView().getState();
	}

	/** An image serves the renderer where it was bound to it. */
	@Override
	public boolean matches(CacheEntry<? extends BufferedImage> entry) {
		// Compared by identity: an entry bound to any other renderer never matches, even one equal
		// to this.
		return entry.getEnvironment() == this;
	}
}
