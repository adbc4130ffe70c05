package scene;

/**
 * How the images of a project are patched: not at all, with virtual or augmented content, or in one of the demo modes.
 */
public enum ImageMask {
    /**
     * Config also reports DISABLED when no project is current.
     */
    DISABLED,
    VIRTUAL,
    AUGMENT,
    DEMO_PATCH,
    DEMO_HQ_FLATTEN
}
