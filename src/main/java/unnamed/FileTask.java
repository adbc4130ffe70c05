package unnamed;

import java.nio.file.Path;

/**
 * Options of a file table report: where the shared files were looked for, and how the load was run.
 */
public class FileTask {
  /**
   * These fields are public and unchecked. The path stays null until a caller sets it.
   */
  public boolean quiet;
  public boolean force;
  public Path path;
}
