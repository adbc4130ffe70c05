package scene;

import unnamed.LocationKind;

/**
 * The folders of a project that its documents are kept in.
 */
public final class Folders {

    /** the folder, under the project's root, of the raw documents kept on this machine */
    public static final String LOC_RAW = "raw";

    /** the kind of folder that holds the documents of the DE origin */
    public static final LocationKind DE = LocationKind.DE;

    /**
     * Holds constants only; it is never instantiated.
     */
    private Folders() {
    }
}
