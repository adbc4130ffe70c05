package unnamed;

/**
 * Takes a converted scan into a project: its files move into the project's folder of published scans, and the scan
 * then belongs to the project.
 */
public final class ProjectImporter {

	private ProjectImporter() {
	}

	/** @return whether the scan's files were moved into the project's folder; its messages go to the task's row */
	public static boolean importDocument(ScanDocument document, ProjectContext context, BackgroundTask task) {
		// If the move fails, the scan is left as it was and never given to the project.
		if (!document.moveTo(ProgressFactory.create(task.getTaskName()), context.folder())) {
			return false;
		}
		// The project is set only after the files are in its folder.
		document.update(null, context.project(), null);
		return true;
	}
}
