package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: the launcher's settings and the check of the chosen project's cache. */
class StartTest {

    @TempDir
    Path folder;

    private CachedEntry cacheOf(String key) throws Exception {
        Properties properties = new Properties();
        if (key != null) {
            properties.setProperty("header.key", key);
        }
        File file = folder.resolve("project.xml").toFile();
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            properties.storeToXML(out, null);
        }
        return new AppSettings2(file, true, false).toEntry();
    }

    @Test
    void aKeyMissingOnEitherSideIsNoConflictOfTokens() throws Exception {
        AppSettings project = new AppSettings();
        assertTrue(cacheOf("a1").matchesKey(project.getKey()));
        assertTrue(cacheOf(null).matchesKey("a1"));
        project.store("key", "a1");
        assertTrue(cacheOf("a1").matchesKey(project.getKey()));
        assertFalse(cacheOf("b2").matchesKey(project.getKey()));
    }

    @Test
    void theProgramFolderIsWhereItsCodeLiesUnlessOneIsGiven() {
        AppSettings project = new AppSettings();
        project.bindClass(StartTest.class);
        assertEquals(project.getInstallPath(), project.getDirectory());
    }
}
