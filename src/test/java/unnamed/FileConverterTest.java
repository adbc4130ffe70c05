/*
 * Checks that a group-kind lookup by extension finds ExportFormat.MSZ even for an upper case
 * extension. This converter is a non-recursive, visible group converter that keeps .msz files, and
 * convert returns false for a location whose model has not been loaded.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileConverterTest {

    @TempDir
    Path dir;

    @Test
    void projectFileIsReadByAConverterOfTheGroupThatShowsItsFolderUnlessRecursive() {
        Channel channel = Kind.GROUP.converterFor(new FileExtension(new File("plant.MSZ")));
        assertSame(ExportFormat.MSZ, channel);
        FileConverter converter = (FileConverter) channel;
        assertEquals(ChannelKind.GROUP, converter.getKind());
        assertFalse(converter.isRecursive());
        assertTrue(converter.isVisible());
        assertFalse(converter.skipFile(new File("plant.msz")));
    }

    @Test
    void nothingIsConvertedBeforeTheModelIsLoaded() throws ConversionException {
        Location location = new Location(dir.resolve("plant.msz").toFile());
        // The project file is never created, and convert still returns false without throwing.
        assertFalse(ExportFormat.MSZ.convert(location, dir.resolve("out.msz").toFile()));
    }
}
