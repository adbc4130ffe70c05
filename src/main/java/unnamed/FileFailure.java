/*
 * A runtime exception that records the owning FileRoot, the file concerned and an index, built
 * from either a message or a cause exception.
 */
package unnamed;

import java.io.File;

class FileFailure extends RuntimeException
{
    public FileFailure(FileRoot owner, String message, File file, int idx)
    {
        super(message);
        this.owner = owner;
        this.file = file;
        this.index = idx;
    }

    public FileFailure(FileRoot owner, Exception cause, File file, int idx)
    {
        super(cause);
        this.owner = owner;
        this.file = file;
        this.index = idx;
    }

    final FileRoot owner;
    private File file;
    private int index;
}
