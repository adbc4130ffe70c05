/*
 * Carries an array of files and its source; getFiles returns the stored array itself, not a copy.
 */
package unnamed;

import java.io.File;
import java.util.EventObject;

public class FilesEvent
	extends EventObject
{
	private static final long serialVersionUID = 1L;

	private File[] files;

	public FilesEvent(File[] files, Object source)
	{
		super(source);
		
		this.files = files;
	}

	public File[] getFiles()
	{
		return files;
	}
}
