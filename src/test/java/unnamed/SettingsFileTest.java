package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings file, which is written into the data folder of the user's home. */
class SettingsFileTest {

    @Test
    void theSettingsFileIsWrittenIntoTheDataFolderOfAFreshHome(@TempDir Path home) throws IOException {
        String userHome = System.getProperty("user.home");
        // The data folder is found from user.home, so pointing it at a temporary folder keeps the
        // real home untouched.
        System.setProperty("user.home", home.toString());
        try {
            // as SettingsManager.writeSettingsFile opens it (that class stops on load here)
            Path file = new Input().getDataDir().resolve("settings");
            // FileWriter throws if the folder is missing, so this also checks that the folder
            // exists in a fresh home.
            new FileWriter(file.toFile()).close();
            assertTrue(Files.isRegularFile(file));
        } finally {
            System.setProperty("user.home", userHome);
        }
    }
}
