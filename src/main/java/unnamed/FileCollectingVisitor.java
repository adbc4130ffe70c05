/*
 * Collects the regular files met during a file-tree walk into a list supplied by the caller, as
 * java.io.File objects, and keeps walking.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

class FileCollectingVisitor extends SimpleFileVisitor<Path>
{
	private final List files;

	FileCollectingVisitor(List files)
	{
		super();
		
		this.files = files;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
	{
		BasicFileAttributes attr;
		try
		{
			attr = attrs;

			// Other entries, such as symbolic links or special files, are skipped; the list is
			// filled in place, so the caller reads results from its own list.
			if (attr.isRegularFile()) (this.files).add(file.toFile());
			return super.visitFile(file, attrs);
		}
		catch (IOException e)
		{
			throw (IOException) passThrough(e);
		}
	}

	private static IOException passThrough(IOException exception)
	{
		return exception;
	}
}
