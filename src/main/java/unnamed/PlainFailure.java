package unnamed;

/**
 * An exception that carries no message or cause.
 */
public class PlainFailure extends RuntimeException {}
