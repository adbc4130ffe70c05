package unnamed;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;

/**
 * A drawing of an {@link AnnotateDialog}: a shape or a text drawn over the image, made by the tool of its mode.
 */
public interface Drawable {

	/** Draws it through {@code transform}, with its bounds where it is the one being edited. */
	void draw(Graphics g, AffineTransform transform, boolean drawBounds);

	/** Whether it holds a finished drawing, to keep. */
	boolean isAlive();

	boolean isEnabled();

	/** Whether it can be taken up for editing. */
	boolean isReady();

	/** Takes it up for editing. */
	void activate();

	/** Takes the dialog's current settings (colors, width, font size) while it is being drawn. */
	void updateState();

	/** The mode of the tool to take for the next click. */
	AnnotationMode nextTool();

	AnnotationMode getMode();

	/** The cursor (see {@link java.awt.Cursor}) shown while it is the current tool. */
	int getCursorType();
}
