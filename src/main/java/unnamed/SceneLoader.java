package unnamed;

/**
 * Loads a scene file below a document root with a {@link TreeLoader} and logs the outcome.
 */
class SceneLoader
{
	private final Application2 host;
	private final LogStore log;

	SceneLoader(Application2 host, LogStore log)
	{
		this.host = host;
		this.log = log;
	}

	/**
	 * @param reader the project that the file belongs to, or null
	 */
	void load(String path, Document3 root, ProjectReader reader)
	{
		TreeLoader loader = new TreeLoader(host, reader);
		// Set before load, so the loading sees the root.
		loader.getProperties().document = root;
		try
		{
			loader.load(path);
			// The entry reads as "loaded / failed", for example "12 / 0".
			log.addEntry(path, loader.getLoadedCount() + " / " + loader.getFailedCount());
		}
		catch (Exception e)
		{
			Log.logger.error(Log.stackTrace(e));
			// String.valueOf writes "null" when the exception has no message.
			log.addEntry(path, String.valueOf(e.getMessage()));
		}
	}
}
