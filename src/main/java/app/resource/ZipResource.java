package app.resource;

import annotations.NonNull;
import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.Diagnostics;

/**
 * Implementation of shared representation of a zip entry, both as  
 * a stream and as a single resource inside {@link PathSource} instance.
 */
class ZipResource extends FileResource {
	public final PathSource zip;

	protected ZipResource(@NonNull final Path path,
			@NonNull final PathSource mediator, @NonNull Context cfg) {
		super(path, mediator, path, cfg);
		this.zip = mediator;
	}

	@Override
	public StorageType getType() {
		return StorageType.ZIP_STREAM;
	}

	@Override
	protected synchronized StreamHolder createHandle()
			throws IOException 
	{
		return new FilterStreamSource(this);
	}

	/**
	 * Tells if this resource points to the file in zip.
	 * @param invalidateCached
	 * 		Ignored.
	 * @return
	 * 		{@code true} if the file object exists 
	 *      in the bound file system as new {@link ZipEntry} 
	 */
	@Override
	public boolean checkExists(final boolean invalidateCached) {
		try (final ZipFile file =  this.zip.openZip()){
			final ZipEntry ent = Diagnostics
					.findEntry(
							super.path, 
							file
					)
					;
			return ent != null;
		}
		catch (final IOException ex) {
			;
		}
		return false;
	}
	

}
