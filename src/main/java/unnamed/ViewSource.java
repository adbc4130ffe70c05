package unnamed;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

/**
 * The layer of a viewer that shows the image of a view of the workspace, taken anew each time it is drawn.
 */
public class ViewSource {

	private final String name;
	private final Supplier<BufferedImage> image;

	/** @param image gives the current image of the view, or null where the view has none */
	public ViewSource(String name, Supplier<BufferedImage> image) {
		this.name = name;
		this.image = image;
	}

	public BufferedImage getImage() {
		// The supplier is asked on every call, with no caching, so each paint sees the view as it
		// is now. It may give null.
		return image.get();
	}

	@Override
	public String toString() {
		return name;
	}
}
