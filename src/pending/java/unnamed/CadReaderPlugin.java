package unnamed;

/**
 * A file format that the {@link CadExchangePlugin} reads: the files with its extensions are loaded into a scene graph.
 */
abstract class CadReaderPlugin implements FileConverter {
	private final FileExtension[] extensions;

	protected CadReaderPlugin(FileExtension[] extensions) {
		this.extensions = extensions;
	}

	@Override
	public FileExtension[] getExtensions() {
		return extensions;
	}

	/** Loads the file of {@code location}; null where it cannot be read. */
	public BaseState load(Location location) {
		return CadExchangePlugin.loadPlugin(location, CadExchangePlugin.pluginClassLoader);
	}
}
