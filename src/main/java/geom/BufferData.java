package geom;

/**
 * The data that a compute buffer is filled from.
 */
public interface BufferData {
}
