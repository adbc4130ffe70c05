package unnamed;

/** What holds the documents of a node file; a node file accepts the documents of its own containers. */
public interface DocumentContainer {
}
