/*
 * Callback contract for receiving an array of dropped files.
 */
package unnamed;

import java.io.File;

public interface FileDropHandler {
    void handleFiles(File[] files);
}
