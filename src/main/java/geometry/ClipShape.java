package geometry;

/**
 * The area that drawing on a page or view is clipped to.
 */
public interface ClipShape {
}
