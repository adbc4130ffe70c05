package unnamed;

import java.util.List;

/**
 * A kind of file that the application reads or writes, known by its extensions, and where its files are kept.
 */
public interface Channel {

    /** the application's own project format */
    Channel PRIMARY = ExportFormat.MSZ;

    /** the extensions of the files of this kind, the main one first */
    ExtensionHelper[] getExtensions();

    /** the main extension of this kind */
    default ExtensionHelper getType() {
        ExtensionHelper[] extensions = getExtensions();
        // A kind with no extensions reports ExtensionHelper.NONE instead of failing on the empty
        // array.
        return extensions.length > 0 ? extensions[0] : ExtensionHelper.NONE;
    }

    /** whether a file of this kind can be used now; inactive kinds show greyed in lists */
    default boolean isActive() {
        return true;
    }

    /** whether a folder of files of this kind is read with its sub-folders */
    default boolean isRecursive() {
        return true;
    }

    default ChannelKind getKind() {
        return ChannelKind.FILE;
    }

    /** whether files of this kind carry a signature */
    default boolean isSigned() {
        return false;
    }

    /** where the files of this kind are kept */
    default Kind getStorage() {
        return Kind.GROUP;
    }

    /** whether the file name's extension is one of this kind's */
    default boolean accepts(ExtensionHelper extension) {
        for (ExtensionHelper own : getExtensions()) {
            // Names that differ only in letter case match.
            if (own.getName().equalsIgnoreCase(extension.getName())) {
                return true;
            }
        }
        return false;
    }

    /** adds the names of this kind's extensions to the accepted ones, or, with {@code showOnly}, to those only shown */
    default void collect(boolean showOnly, List<String> accepted, List<String> shown) {
        // Each name goes to exactly one of the two lists. The lists are appended to, never
        // cleared, so several kinds can collect into the same lists.
        for (ExtensionHelper extension : getExtensions()) {
            (showOnly ? shown : accepted).add(extension.getName());
        }
    }
}
