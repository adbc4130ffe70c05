package unnamed;

/**
 * A file format that the {@link CadExchangePlugin} reads, known by its extensions.
 */
abstract class CadReaderPlugin implements FileConverter {
	private final FileExtension[] extensions;

	protected CadReaderPlugin(FileExtension[] extensions) {
		this.extensions = extensions;
	}

	@Override
	public FileExtension[] getExtensions() {
		// The array itself, not a copy; callers share it.
		return extensions;
	}
}
