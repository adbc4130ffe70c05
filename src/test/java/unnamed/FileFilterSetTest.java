/*
 * Checks FileFilterSet's default acceptFile and acceptRef, which both pass the extension of the
 * file name to accept. The anonymous set stubs the other methods and records each extension it is
 * asked about.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FileFilterSetTest {

    @Test
    void fileAndLocationAreJudgedByTheExtensionOfTheirName() {
        List<String> asked = new ArrayList<>();
        FileFilterSet set = new FileFilterSet() {
            public void populateRules(List<FileChooserFilter> filterList, List<ExtensionHelper> exts) {
            }

            public BaseState resolve(Location configRef) {
                return null;
            }

            public boolean isEnabled() {
                return true;
            }

            public void setFilters(List<javafx.stage.FileChooser.ExtensionFilter> filterList, List<String> ext) {
            }

            public boolean accept(ExtensionHelper ext) {
                asked.add(ext.getName());
                return ext.getName().equals("e57");
            }
        };
        // "Hall.E57" is asked about as "e57", in lower case, and "hall.e57.bak" as "bak", only the
        // part after the last dot, so the second is refused.
        assertTrue(set.acceptFile(new File("scans", "Hall.E57")));
        assertFalse(set.acceptRef(new Location(new File("scans", "hall.e57.bak"))));
        assertEquals(List.of("e57", "bak"), asked);
    }
}
