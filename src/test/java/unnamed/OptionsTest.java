/*
 * Checks how Options builds image file names and folder names from a page name, and how it works
 * out a row count.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

class OptionsTest {

    @Test
    void imageFileNamesJoinPageNameAndKindAndMarkPreviews() {
        // The name is the page name, an underscore and the camera kind ("full" here); a preview
        // adds "_preview".
        assertEquals("page1_full", Options.fileName(CameraKind.FULL, "page1", false));
        assertEquals("page1_full_preview", Options.fileName(CameraKind.FULL, "page1", true));
    }

    @Test
    void renderedPageNamesTheFolderAndBaseNameOfItsImages() {
        Options options = new Options();
        options.setPageName("page1");
        assertEquals("page1", options.getFolder());
        assertEquals("page1", options.getBaseName());
    }

    @Test
    void rowCountIsTheScaledHeightOnceKnown() {
        Options options = new Options();
        // Before setScaledSize is called, the argument 300 comes back unchanged; once the scaled
        // size is 800 by 200, its height of 200 is used.
        assertEquals(300, options.getRowCount(300));
        options.setScaledSize(new Dimension(800, 200));
        assertEquals(200, options.getRowCount(300));
    }
}
