package toolbar;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import unnamed.Log;

/**
 * Loads the icons of tool buttons and binds the paints of the buttons to states.
 */
public final class IconLoader {

	private IconLoader() {
	}

	/**
	 * Loads an icon, scaled to a square.
	 * @param path the image file
	 * @param size the icon's width and height, in pixels
	 * @param owner the view or panel that the icon is for, named in the log where the file can't be read
	 * @return the icon; an empty one where the file can't be read
	 */
	public static Icon2 load(Path path, int size, Object owner) {
		// The target is made before the file is read, so a missing or unreadable file still gives
		// a transparent icon of the asked size.
		final BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		try {
			final BufferedImage image = ImageIO.read(path.toFile());
			// ImageIO.read returns null where no reader knows the format, and that case is logged,
			// not thrown.
			if (image != null) {
				final Graphics2D g = icon.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				// The whole image is drawn into size by size pixels, so an image that isn't square
				// is stretched.
				g.drawImage(image, 0, 0, size, size, null);
				g.dispose();
			} else {
				Log.logger.warn("No image in " + path + " for " + owner);
			}
		} catch (IOException e) {
			Log.logger.warn("Can't read the icon " + path + " for " + owner, e);
		}
		return new Icon2(icon);
	}

	/**
	 * SolidBackground.setColor is package-private, and this is how other packages change the
	 * colour.
	 */
	public static void setColor(SolidBackground background, Color color) {
		background.setColor(color);
	}

	/**
	 * @return the paint that is {@code active} while the state holds and {@code inactive} while it doesn't
	 */
	public static Supplier<Paint> createVisibility(Paint active, Paint inactive, BooleanSupplier state) {
		// The state is asked each time the paint is fetched, so the paint follows later changes of
		// the state.
		return () -> state.getAsBoolean() ? active : inactive;
	}

	/** Has the button show the paint while the mouse is out of it. */
	public static void attachVisible(ToolbarButton button, Supplier<Paint> paint) {
		button.setOutPaint(paint);
	}

	/** Has the button show the paint while the mouse is in it. */
	public static void attachHidden(ToolbarButton button, Supplier<Paint> paint) {
		button.setInPaint(paint);
	}
}
