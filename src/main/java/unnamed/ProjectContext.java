package unnamed;

import java.nio.file.Path;

/**
 * The project that a scan is published into, and the folder that the project keeps its published scans in.
 */
public record ProjectContext(ProjectReader project, Path folder) {
}
