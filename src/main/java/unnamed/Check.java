package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * Resolves the folders that exports of a viewport are written to.
 */
public class Check
{
	private static final Check instance = new Check();

	private static final String EXPORT_DIR = "export";

	public static Check getInstance()
	{
		return instance;
	}

	/**
	 * @return the export folder inside the work folder of the viewport
	 */
	public Path getExportDir(Viewport viewport)
	{
		// Nothing is created here, neither the work folder nor the export folder inside it.
		return getDefaultDir(viewport, false).resolve(EXPORT_DIR);
	}

	/**
	 * @return the work folder of the viewport, created first if asked
	 */
	public Path getDefaultDir(Viewport viewport, boolean create)
	{
		Path dir = viewport.getWorkPath();
		if (create)
		{
			File file = dir.toFile();
			// A failed mkdirs is only logged. The path is returned anyway, so it may name a folder
			// that does not exist.
			if (!file.exists() && !file.mkdirs())
			{
				Log.logger.warn("cannot create " + dir);
			}
		}
		return dir;
	}
}
