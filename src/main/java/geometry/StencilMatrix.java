package geometry;

/**
 * A camera's stencil, the mask of the pixels that sampling keeps.
 */
public interface StencilMatrix {
}
