package unnamed;

/**
 * A document that holds a point cloud; the point cloud stores and builders hold this kind of document.
 */
public class PointDocument extends Document2 {
}
