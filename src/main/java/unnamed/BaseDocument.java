package unnamed;

/**
 * A document of the project: a signature or a scan of an entry, kept in a document container.
 */
public interface BaseDocument {
    String getName();

    /** Returns the document this one stands for, such as the scanned document of a scan. */
    BaseDocument getTarget();

    /** Returns the container that holds the document. */
    DocumentContainer getContainer();

    /** Returns the name of the length unit of the document. */
    String getUnitName();

    /** Returns whether the document's data has been let go, so that only its reference is left. */
    boolean isDereferenced();
}
