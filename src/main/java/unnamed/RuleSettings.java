package unnamed;

import java.io.File;

/**
 * What the loading of a rule script gave: its file, whether it is ready for use, and the rules that it holds.
 */
public interface RuleSettings {

    /**
     * The script that was loaded; isReady tells whether its rules can be used.
     */
    File getFile();

    /** Whether the script was read without errors. */
    boolean isReady();

    /** Replaces the rules; null drops them all. */
    void setStore(ColumnListener root);
}
