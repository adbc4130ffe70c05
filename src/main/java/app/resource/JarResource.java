package app.resource;

import annotations.NonNull;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.zip.ZipEntry;

import unnamed.ExtensionHelper;
import unnamed.Log;

/**
 * Provides JAR stored resource handler.
 * This instance of {@link Resource} represents the resource data 
 * streamed from .JAR instead of a real file path. 
 */
public class JarResource extends Resource {
	private static final String[] arr = new String[2];

	static {
		// Decodes the string table: length-prefixed chunks whose chars are
		// XOR-ed with the key and a mask picked by the char position.
		int i = 0;
		final String str = "";
		final int n = str.length();
		final short sh = 66;
		for (int l = 4, k = -1; ; ) {
			final char[] c = str
					.substring(++k, k + l)
					.toCharArray();
			int ii = 0;
			do {
				final int mod;
				switch (ii % 7) {
					case 0:
						mod = 67;
						break;
					case 1:
						mod = 95;
						break;
					case 2:
						mod = 59;
						break;
					case 3:
						mod = 7;
						break;
					case 4:
						mod = 61;
						break;
					case 5:
						mod = 51;
						break;
					default:
						mod = 73;
						break;
				}
				c[ii] = (char) (c[ii] ^ (sh ^ mod));
				ii++;
			} while (ii < c.length);
			arr[i++] = new String(c)
					.intern();
			if ((k += l) >= n) {
				break;
			}
			l = str.charAt(k);
		}
	}

	/**
	 * Original URL of a jar entry.
	 */
	final URL url;

	private final ExtensionHelper fileSet;
	
	private boolean cachedValid;

	private Path path;

	  
	/**
	 * Creates the shared representation of the resource from .JAR package.
	 * 
	 * @param url
	 * 		Absolute URL SHALL pointed to the resource in .JAR file.
	 */
	public JarResource(@NonNull final URL url, @NonNull final Path path, @NonNull Context ctx) {
		super(ctx);
		this.url = Objects.requireNonNull(url);
		this.path = Objects.requireNonNull(path);
		this.cachedValid = 
				this.checkExists(true);
		this.fileSet = ExtensionHelper
				.of(
						this.url.getFile()
				);
	}

	@Override
	public StorageType getType(){
		return StorageType.IN_JAR_STREAM;
	}
	  
	@Override
	public Locator getLocator() {
		return new Locator<>(
				LocationType.APP_PACKAGE,
				this.path
				);
	}
	
	@Override
	protected StreamHolder createHandle()
	{
		return new JarStreamHolder(this);
	}
	
	@Override
	protected <G> boolean isSameAs(final CacheEntry<G> other) {
		if (other instanceof JarResource) {
			final JarResource col = (JarResource) other;
			return col.url.equals(this.url);
		}
		return false;
	}

	@Override
	public ExtensionHelper getFileSet(){
		return this.fileSet;
	}

	@Override
	public String getLocation(){
		return this.url.toString();
			
	}

	 
	/**
	 * Rough estimation of a resource size.
	 * @return
	 * 		Length of the URL.
	 */
	@Override
	public long getSizeHint(final boolean considerExists) {
		return this.url.toString().length();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(arr[1])
				.append(super.toString())
				.append(arr[0])
				.append(this.url.toString());
		return sb.toString();
	}

	/**
	 * Checks whether the entry of the resource URL exists in its JAR,
	 * re-checking it only when asked to.
	 */
	@Override
	public boolean checkExists(final boolean dropCached) {
		if(dropCached){
			this.cachedValid = 
					isJarEntryPresent(this.url);
		}
		return this.cachedValid;
	}

	/**
	 * Checks whether the named file exists in the JAR file as the entry.
	 * @param url
	 * 		Absolute URL pointing to the resource in JAR.
	 * @return
	 * 		{@code true} if entry with original file path exists in this JAR.
	 */
	private static boolean isJarEntryPresent(@NonNull final URL url) {
		try {
			final URLConnection conn =
					url.openConnection();
			if(conn instanceof JarURLConnection) {
				final JarURLConnection con =
						(JarURLConnection)conn;
				Paths.get(
						con.getJarFileURL().toURI()
				);
				final String path =
						url.getPath();
				String fileInJarPathName =
						path
						.substring(
								path.indexOf('!') + 1
						);
				while (fileInJarPathName.startsWith("")) {
					fileInJarPathName = fileInJarPathName.substring(1);
				}
				final ZipEntry entry = con.getJarFile()
						.getEntry(
								fileInJarPathName
						);
				return entry != null;
			}
		}
		catch (final URISyntaxException | IOException e) {
			//NOP
		}
		catch (final Exception e) {
			Log
					.logger
					.error(
							Log.stackTrace(e)
					);
		}
		return false;
	}

}
