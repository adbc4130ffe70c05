package app.resource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The general places of resources, located by a path.
 */
public enum LocationType implements Mediator<Path> {
	/**
	 * The file system: the path is a file path.
	 */
	GENERIC {
		@Override
		public Resource resolve(final Context ctx, final Path id) {
			return new FileResource(id, this, id, ctx);
		}
	},
	/**
	 * The application's package: the path is relative to the class path.
	 */
	APP_PACKAGE {
		@Override
		public Resource resolve(final Context ctx, final Path id) throws IOException {
			// Class loaders take names separated by slashes, so backslashes of a Windows path are
			// turned into slashes.
			final String name = id.toString().replace('\\', '/');
			final URL url = LocationType.class.getClassLoader().getResource(name);
			// A missing name fails here, so handleFor logs it and stores no resource.
			if (url == null) {
				throw new FileNotFoundException(name);
			}
			// A file URL means the resource lies in a class path folder and is read as a file. Any
			// other URL, such as a jar entry, is read through the URL.
			if ("file".equals(url.getProtocol())) {
				try {
					return new FileResource(Paths.get(url.toURI()), this, id, ctx);
				} catch (final URISyntaxException ex) {
					throw new IOException(ex);
				}
			}
			return new JarResource(url, id, ctx);
		}
	}
}
