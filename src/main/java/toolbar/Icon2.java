package toolbar;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * The icon of a tool button, that fills the button's area as a paint.
 */
public class Icon2 extends TexturePaint {

	public Icon2(BufferedImage image) {
		// The anchor rectangle matches the image size, so the texture repeats at its own scale
		// from the origin.
		super(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
	}
}
