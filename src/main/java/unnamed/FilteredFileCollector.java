/*
 * Adds each regular file found during a file-tree walk, as a java.io.File, to a list supplied by
 * the caller, and keeps walking.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

class FilteredFileCollector extends SimpleFileVisitor<Path>
{
	private final List get_Filtered_Files;

	FilteredFileCollector(List file_filters)
	{
		super();
		
		this.get_Filtered_Files = file_filters;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
	{
		BasicFileAttributes attr;
		try
		{
			attr = attrs;

			// Only regular files are added; directories, which visitFile receives when the walk's
			// depth limit is reached, are skipped, as are links and special files.
			if(!attr.isDirectory())
				if(attr.isRegularFile())
				{
					(this.get_Filtered_Files).add(file.toFile());
				}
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
