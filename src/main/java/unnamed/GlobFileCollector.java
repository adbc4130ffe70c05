/*
 * A file-tree visitor that collects the absolute path strings of files and directories whose last
 * name element matches a glob pattern. The constructor joins a decoded prefix to the caller's
 * pattern to build the PathMatcher. visitFile and preVisitDirectory both feed collect, and visit
 * failures are printed and skipped, so a walk continues past unreadable entries.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class GlobFileCollector extends SimpleFileVisitor<Path> {

   private final PathMatcher matcher;

   /**
    * Incremented with each match added to the list.
    */
   private int matchCount = 0;

   public List<String> matches = new ArrayList<String>();

    public void clear()
    {
    }

    public GlobFileCollector(final String pattern) {
       // The prefix is joined to the caller's pattern before the default file system parses it; a
       // string it cannot parse makes getPathMatcher, and so this constructor, throw.
       matcher = FileSystems.getDefault().getPathMatcher(globPrefix + pattern);

       matches.clear();   // Clear the collected matches.
    }

    void collect(final Path file) {
       // getFileName returns null for a path with no name elements, such as a root, and such paths
       // are skipped.
       final Path name = file.getFileName();

       // Only the last name element is matched, so a pattern like *.txt matches by file name
       // whatever the directory.
       if (name != null && matcher.matches(name)) {
           matchCount++;
           matches.add( file.toAbsolutePath().toString() );
       }
   }

   @Override
   public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) {
      collect(file);

      return FileVisitResult.CONTINUE;
   }

   @Override
   public FileVisitResult preVisitDirectory(final Path file, final BasicFileAttributes attrs) {
      // Directory names are matched too, and CONTINUE still descends into a matching directory.
      collect(file);

      return FileVisitResult.CONTINUE;
   }

   // If there is some error accessing
   // the file, let the user know.
   // If you don't override this method
   // and an error occurs, an IOException
   // is thrown.
   @Override
   public FileVisitResult visitFileFailed(final Path file, final IOException exc) {
      // Returning CONTINUE instead of rethrowing lets the walk go on after an unreadable entry.
      System.err.println(exc);
      return FileVisitResult.CONTINUE;
   }

    static private final String globPrefix;
    static
    {
        // Each char is XORed with the key and a constant chosen by its position mod 7.
        char[] chars = "".toCharArray();
        int key = 26;
        int i = 0;

        // the first character is decoded whatever the length
        do
        {
            char c = chars[i];

            switch (i % 7)
            {
            case 0 -> c ^= key ^ 12;

            case 1 -> c ^= key ^ 124;

            case 2 -> c ^= key ^  58;

            case 3 -> c ^= key ^  69;

            case 4 -> c ^= key ^ 110;

            case 5 -> c ^= key ^  59;

            default -> c ^= key ^  86;

            }

            chars[i] = c;
            i++;
        }
        while (i < chars.length);

        globPrefix = (new String(chars)).intern();
    }

}
