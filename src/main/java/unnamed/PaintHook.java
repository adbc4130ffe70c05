package unnamed;

/**
 * Draws on a canvas at one stage of its painting.
 */
@FunctionalInterface
public interface PaintHook {
	/** @return whether the canvas must be painted again */
	boolean onPaint(PaintTarget how);
}
