package unnamed;

/**
 * Result of handing a file or a link on.
 */
public enum UploadResult {
    SUCCESS,
    SKIP,
    FAIL
}
