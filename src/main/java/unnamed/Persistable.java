package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/**
 * What can save itself into a folder.
 */
public interface Persistable {

	/** Saves into the folder {@code root}, made where it is missing; false where it could not be written. */
	boolean save(Path root) throws IOException;
}
