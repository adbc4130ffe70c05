package unnamed;

/** How the files of a node file and its nodes are named. */
public interface NamingScheme {
	/** Returns the name of the file to look for in a folder. */
	String getFileName();

	/** Returns the name of the node at {@code index}. */
	String getName(int index);

	/** Returns the extension of the files that the scheme names. */
	FileExtension getFileExtension();
}
