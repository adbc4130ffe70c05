package unnamed;

/**
 * The formats that scans are exported in.
 */
public enum ScanFormat {
    /** PTX text with colour and intensity. */
    PTXRGBBW
}
