package app.resource;

/**
 * The version of the format that images are encoded in.
 */
public enum FormatVersion {
    /**
     * The only format defined, so a switch over this enum has just this case.
     */
    FORMAT_V1
}
