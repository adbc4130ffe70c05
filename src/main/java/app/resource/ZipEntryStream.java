/*
 * Reads one entry of a zip file as a stream and owns that zip file, so closing the stream also
 * closes the zip. Diagnostics.entryFor picks the entry from the path and the zip.
 */
package app.resource;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import unnamed.Diagnostics;

/**
 * A stream that 1. will keep a zip file open 2. close it when done! 
 */
public final class ZipEntryStream extends FilterInputStream 
{	
	private final ZipFile zipFile;

	
	ZipEntryStream(Path axis, ZipFile zipFile) throws IOException
	{
		super (openEntry (axis, zipFile));
		this.zipFile = zipFile;
	}
	

	private static InputStream openEntry(Path axis, ZipFile zipFile) throws IOException
    {
        return zipFile.getInputStream(Diagnostics.entryFor (axis, zipFile));
    }


	@Override
	public void close() throws IOException
	{
		// The entry stream is closed before its zip file.
		super.close();
		zipFile.close();
	}
}
