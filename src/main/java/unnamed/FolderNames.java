package unnamed;

/**
 * The names of the folders that the program keeps in the user's settings.
 */
public final class FolderNames {
    /** The name of the folder that exports go to; stored with the settings. */
    public static String folderName = "export";

    /**
     * Not to be made; folderName is a changeable static, so a change holds program-wide.
     */
    private FolderNames() {
    }
}
