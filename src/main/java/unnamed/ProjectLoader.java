package unnamed;

/**
 * Reads the project file of an import, as a merge finds it already written, into a tree of nodes.
 */
public class ProjectLoader {

	private final Location context;

	public ProjectLoader(Location context) {
		this.context = context;
	}

	/** @return the loader that read the file of the import; its root is empty if the file couldn't be read */
	public TreeLoader loadProject() {
		Owner2 loader = new Owner2(context.getApplication(), context.getReader(), true, true, false,
				(ProgressListener) null);
		// Each call makes a new loader and reads the file again. Nothing is kept between calls.
		loader.openOutput(context.getFile());
		return loader;
	}
}
