/*
 * Checks the launcher's AppSettings: key matching against a cached project entry, values set
 * during the run winning over saved ones, the output and catalog folders, and when a project
 * counts as saved in its default location.
 */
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

/** The start: the launcher's settings, its folders and the check of the chosen project's cache. */
class StartTest {

    @TempDir
    Path folder;

    /**
     * Writes an XML properties file into the temp folder and reads it back as a CachedEntry; a
     * null key leaves header.key out of the file.
     */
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
        // A project without a key matches any cache, and a cache without a key matches any project
        // key; only two keys that are both present and different fail to match.
        assertTrue(cacheOf("a1").matchesKey(project.getKey()));
        assertTrue(cacheOf(null).matchesKey("a1"));
        project.store("key", "a1");
        assertTrue(cacheOf("a1").matchesKey(project.getKey()));
        assertFalse(cacheOf("b2").matchesKey(project.getKey()));
    }

    /** The launcher's settings in a folder of their own, for an application that names itself (the build's name is hidden). */
    private AppSettings settings() {
        AppSettings settings = new AppSettings() {
            @Override
            public String getApplicationName() {
                return "start";
            }
        };
        // configDir points at the temp folder, so the settings file stays out of the real user's
        // folders.
        settings.store("configDir", folder);
        return settings;
    }

    @Test
    void valuesSetInThisRunStayOverTheSettingsFile() {
        AppSettings settings = settings();
        // saveMode stores "full" as the saved value and store sets "plain" for this run; after
        // load, getMode still reports "plain".
        settings.saveMode("full");
        settings.store("mode", "plain");
        settings.load();
        assertEquals("plain", settings.getMode());
    }

    @Test
    void theCatalogIsReadFromTheFolderItIsWrittenToAfterTheDiagnostics() {
        AppSettings settings = settings();
        // With the diagnostics log as target, the output path is an existing directory, and the
        // catalog is read from that same directory.
        settings.setTarget(folder.resolve("diagnostics.log"));
        Path output = settings.getOutputPath();
        assertTrue(Files.isDirectory(output));
        assertEquals(output, settings.getCatalogDirectory());
    }

    @Test
    void aProjectSavedInItsChosenFolderIsNoDuplicateAndKeepsItsCatalogName() {
        AppSettings settings = settings();
        settings.setProjectName("survey");
        Path custom = folder.resolve("custom");
        custom.toFile().mkdirs();
        settings.setProjectPath(custom.toString());
        // A project in a chosen folder is not reported as an existing duplicate and does not use
        // the default location; setting the path to the PROJECT_PATH key switches it back to the
        // default location.
        assertFalse(AppSettings.exists(settings.getProjectPath(false)));
        assertFalse(settings.usesDefaultLocation(null));
        settings.setProjectPath(ProjectPathKey.PROJECT_PATH.getKey());
        assertTrue(settings.usesDefaultLocation(null));
        // The name comes from the overridden application name, not from the project name "survey".
        assertEquals("start", settings.getName());
    }
}
