package app.inpaint;

/**
 * Output of the stitching binary; the lower-case name is passed on its command line.
 */
public enum OutputMode {
    /**
     * The lower-case names go on the binary's command line, so renaming a constant changes it.
     */
    FOLDER,
    SINGLE_IMAGE,
    STITCHED_UHD_FOLDER
}
