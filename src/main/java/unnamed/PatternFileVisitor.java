/*
 * Walks a file tree and records the absolute path string of every file and directory whose final
 * name element matches a PathMatcher. The constructor puts a fixed prefix string in front of the
 * caller's pattern before asking the default file system for the matcher. visitFile and
 * preVisitDirectory both route to recordMatch and always continue. Failed visits are reported and
 * also continue, so one unreadable entry does not stop the walk.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class PatternFileVisitor extends SimpleFileVisitor<Path>
{	
	private final PathMatcher matcher;

	private static final String patternPrefix;
	private int matchCount = 0;

	/**
	 * Public and mutable; results pile up across walks, because reset leaves the list unchanged.
	 */
	public List<String> matches = new ArrayList<String>();

	// Decodes the encrypted string constant.
	static
	{
		char[] chars = "".toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 35;
					break;
				case 4:
					mask = 78;
					break;
				case 5:
					mask = 115;
					break;
				default:
					mask = 44;
					break;
			}
			chars[i] = (char) (chars[i] ^ (109 ^ mask));
			i++;
		}
		while (i < chars.length);
		patternPrefix = new String(chars).intern();
	}
	 
	public PatternFileVisitor(String pattern) 
	{
		FileSystem fs = FileSystems.getDefault();
		matcher = fs.getPathMatcher(patternPrefix + pattern);
		this.matches.clear();
	}    

    void recordMatch(Path file)
    {
        Path name = file.getFileName();

        // Only the last name element is matched, so *.txt matches a/b/notes.txt; getFileName is
        // null for a root such as /, which is then skipped.
        if (name != null && matcher.matches(name))
        {
            matchCount++;
            this.matches.add(file.toAbsolutePath().toString());
        }
    }

    public void reset()
    {
    	
    }

    // Invoke the pattern matching method on each file.
    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
    {
        recordMatch(file);
        return FileVisitResult.CONTINUE;
    }

    // Invoke the pattern matching method on each directory.
    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
    {
        recordMatch(dir);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc)
    {
    	// With a logger present, the error goes to it and is also printed to standard output only
    	// when Diagnostics returns flags; without a logger it is printed directly.
    	int[] flags = Diagnostics.getFlags();
    	if (Log.logger != null)
		{
	    	Log.logger.error(exc);
	    	if(flags != null)
				System.out.println(exc);
		}
		else
		{
			System.out.println(exc);
		}
        return FileVisitResult.CONTINUE;
    }
}
