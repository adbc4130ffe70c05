package unnamed;

/**
 * The context that a {@link SurfaceExtractor} is run in; it holds nothing of its own yet.
 */
public class ExtractionContext {
}
