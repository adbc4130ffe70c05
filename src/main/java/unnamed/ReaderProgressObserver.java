package unnamed;

import cadex.Base_ProgressStatus;

/**
 * Passes the progress of reading a CAD file on to the exporter, as the first fifth of the whole conversion.
 */
class ReaderProgressObserver implements Base_ProgressStatus.Observer {
	private final MeshExporter exporter;
	private final String filename;

	ReaderProgressObserver(MeshExporter exporter, String filename) {
		this.exporter = exporter;
		this.filename = filename;
	}

	@Override
	public void ChangedValue(float value) {
		Log.logger.debug("{}: {}", filename, value);
		// Reading is the first fifth of the conversion, so a reading value of 0.5 reports 0.1
		// overall. Without a listener the value is only logged.
		if (exporter.progressListener != null) exporter.progressListener.accept(value * 0.2f);
	}
}
