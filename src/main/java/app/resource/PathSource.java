package app.resource;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.zip.ZipFile;

/**
 * A zip file, as the mediator of the resources stored in its entries.
 */
public class PathSource implements Mediator<Path> {
	private final Path zipPath;

	/**
	 * @param zipPath
	 * 		Path of the zip file.
	 */
	public PathSource(final Path zipPath) {
		// The path alone makes equals and hashCode, so it may not be null.
		this.zipPath = Objects.requireNonNull(zipPath);
	}

	/**
	 * Opens the zip file; the caller closes it.
	 */
	public ZipFile openZip() throws IOException {
		// Each call opens the file again, and the file stays open until the caller closes it.
		return new ZipFile(this.zipPath.toFile());
	}

	@Override
	public Resource resolve(final Context ctx, final Path id) {
		// Does not open the zip, so resolving never throws.
		return new ZipResource(id, this, ctx);
	}

	@Override
	public boolean equals(final Object other) {
		// Equal by path, so locators into the same zip match and share cached resources.
		return other instanceof PathSource
				&& this.zipPath.equals(((PathSource) other).zipPath);
	}

	@Override
	public int hashCode() {
		return this.zipPath.hashCode();
	}

	@Override
	public String toString() {
		return this.zipPath.toString();
	}
}
