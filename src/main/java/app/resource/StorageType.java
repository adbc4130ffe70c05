package app.resource;

/**
 * Where the content of a resource is stored.
 */
public enum StorageType {
	/** A file of the file system. */
	FILE,
	/** Memory only. */
	RAM,
	/** An entry of the application's JAR. */
	IN_JAR_STREAM,
	/** An entry of a zip file. */
	ZIP_STREAM
}
