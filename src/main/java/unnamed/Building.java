package unnamed;

import java.nio.file.Path;

/**
 * A scanned building of a project: the root of its scans and its station points.
 */
public interface Building {

	/** @return the active station point, or the first one when {@code fallback} is set and none is active */
	BaseState getActivePoint(boolean fallback);

	/**
	 * The first station point, whichever point is active.
	 */
	BaseState getFirstPoint();

	ProjectReader getRoot();

	/** @return the folder of the building, absolute or relative to the project */
	Path getPath(boolean absolute);
}
