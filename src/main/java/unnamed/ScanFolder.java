package unnamed;

import java.nio.file.Path;

/**
 * A folder of scans under a project's input folder: one of the project's buildings. Its station points are the groups
 * of the project: the one selected in it is the active point, the group of the project's document the first.
 */
class ScanFolder implements Building {

	private final ProjectReader root;
	/** The folder, relative to the project's folder. */
	private final Path path;

	ScanFolder(ProjectReader root, Path path) {
		this.root = root;
		this.path = path;
	}

	@Override
	public BaseState getActivePoint(boolean fallback) {
		BaseState point = root.getActive();
		// With fallback, a missing active point gives the project's default state; without it,
		// null can come back.
		return point == null && fallback ? getFirstPoint() : point;
	}

	@Override
	public BaseState getFirstPoint() {
		return root.getDefaultState();
	}

	@Override
	public ProjectReader getRoot() {
		return root;
	}

	@Override
	public Path getPath(boolean absolute) {
		// The stored relative folder is resolved against the work path only when an absolute path
		// is asked for.
		return absolute ? root.getWorkPath().resolve(path) : path;
	}
}
