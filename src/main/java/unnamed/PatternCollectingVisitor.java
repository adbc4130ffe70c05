package unnamed;

import annotations.NonNull;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Walks through the file tree collecting matching files and directories. Fills in {@link #matchedPaths} and {@link #matchedFiles}
 */
public class PatternCollectingVisitor extends SimpleFileVisitor<Path>
{
	@NonNull
	private final PathMatcher matcher;
	
	private int matchCount = 0;
	
	/** Absolute path strings of collected paths, in the order they were visited */
	@NonNull
	public final List<String> matchedPaths = new ArrayList<>();

	/** Collected paths, in the order they were visited */
	@NonNull
	public final List<Path> matchedFiles = new ArrayList<>();
	 
	private static final String[] strings;
	
	/**
	 * Creates visitor matching files and directories by the given pattern
	 * @param pattern pattern appended to the matcher syntax prefix
	 */
	public PatternCollectingVisitor(String pattern)
	{
		this(FileSystems.getDefault().getPathMatcher(strings[1] + pattern));
	}

	/**
	 * @param matcher path matcher used for filtering files and directories
	 */
	private PatternCollectingVisitor(PathMatcher matcher)
	{
		this.matcher = Objects.requireNonNull(matcher, strings[0]);
	}

    void recordMatch(Path file)
    {
        Path name = file.getFileName();
        
        if (name != null && matcher.matches(name))
        {
            matchCount++;
            this.matchedPaths.add(file.toAbsolutePath().toString());
            this.matchedFiles.add(file);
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
    	System.err.println(exc);
        return FileVisitResult.CONTINUE;
    }

	// Decodes the encrypted string constants; each segment is preceded by its length.
	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int segmentLength = '\u001d';
		int start = -1;
		while (true)
		{
			start++;
			char[] chars = encoded.substring(start, start + segmentLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch (i % 7)
				{
					case 0:
						mask = 7;
						break;
					case 1:
						mask = 97;
						break;
					case 2:
						mask = 119;
						break;
					case 3:
						mask = 5;
						break;
					case 4:
						mask = 8;
						break;
					case 5:
						mask = 7;
						break;
					default:
						mask = 75;
						break;
				}
				chars[i] = (char) (chars[i] ^ (34 ^ mask));
				i++;
			}
			while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			start += segmentLength;
			if (start >= length)
				break;
			segmentLength = encoded.charAt(start);
		}
		strings = decoded;
	}
}
