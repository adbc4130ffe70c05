/*
 * Resolves classpath resources under a shared static basePath prefix. The icon and URL getters
 * pick resource names from a string table filled in the static initializer, partly by whether the
 * Application2 instance is in its alternate theme. getPrefixedUrl prepends basePath and hands the
 * result to getResourceUrl, which asks this class's class loader. The deprecated findUrl and
 * getFileUrl also try local file URLs, compare canonical file names, and fall back to the default
 * resource under basePath. Their extra fallback and logging depend on the static Guard array.
 */
package unnamed;

import annotations.Nullable2;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Helper class for retrieving resources from the classpath.
 */
public class ResourceLocator {

	private static String basePath;

	/**
	 * With no Application2 instance this always uses entry 12; otherwise the theme flag picks
	 * entry 30 or entry 22.
	 */
	public static URL getDefaultUrl() {
		final Application2 application = Application2.getInstance();
		if (application == null) {
			return getPrefixedUrl(strings[12]);
		}
		return (application.isAlternateTheme()) ? getPrefixedUrl(strings[30]) : getPrefixedUrl(strings[22]);
	}

	public static Icon getDefaultIcon() {
		return new ImageIcon(getDefaultUrl());
	}

	public static URL getVariantUrl(final boolean flag) {
		final Application2 application = Application2.getInstance();
		// A missing Application2 counts as the non-alternate theme, so flag then picks entry 15 or
		// entry 28.
		if ((application != null) && application.isAlternateTheme()) {
			return flag ? getPrefixedUrl(strings[3]) : getPrefixedUrl(strings[4]);
		}
		return flag ? getPrefixedUrl(strings[15]) : getPrefixedUrl(strings[28]);
	}

	public static Icon getVariantIcon(final boolean flag) {
		return new ImageIcon(getVariantUrl(flag));
	}

	public static URL getPlainUrl() {
		return getPrefixedUrl(strings[20]);
	}

	public static Icon getPlainIcon() {
		return new ImageIcon(getPlainUrl());
	}

	/**
	 * The getBaseUrl and canonicalUrl fallbacks append this same entry to basePath.
	 */
	public static final String getDefaultResourceName() {
		return strings[18];
	}

	public static Class<ResourceLocator> getOwnerClass() {
		return ResourceLocator.class;
	}

	public static URL findUrlFromPrefixed(final String prefix, final String name) {
		// The parts are joined before prefixing, so the lookup path is basePath, then prefix, then
		// name.
		return getPrefixedUrl(prefix + name);
	}

	@Nullable2
	public static URL getResourceUrl(final String resourceName) {
		// Null input gives null. Any other input is looked up through the class loader, which
		// returns null when no resource matches.
		String thePath = resourceName;
		if (thePath == null) {
			return null;
		}
		// In debug mode, a path containing entry 9 is only logged, and resolution still goes on.
		if (Debug.isEnabled() && thePath.contains(strings[9])) {
			Log.logger.error(strings[34] + thePath);
		}
		if (thePath.startsWith("")) {
			thePath = thePath.substring(1);
		}
		return getOwnerClass().getClassLoader().getResource(thePath);
	}

	@Nullable2
	public static URL getPrefixedUrl(final String resourceName) {
		if (resourceName == null) {
			return null;
		}
		return getResourceUrl(basePath + resourceName);
	}

	@Nullable2
	public static URL toUrl(final Path path) {
		// Unlike getPathUrl below, this adds basePath to the converted path.
		return getPrefixedUrl(FileUtils2.toPathString(path));
	}

	@Nullable2
	public static URL getPathUrl(final Path path) {
		return getResourceUrl(FileUtils2.toPathString(path));
	}

	@Deprecated
	public static URL findLegacyUrl(final String name) {
		return findUrl(name, true);
	}

	@Deprecated
	public static URL findUrl(final String name, final boolean firstCall) {
		Guard[] guardArray = getStates();
		URL url = getPrefixedUrl(name);
		// found records the classpath hit before canonicalUrl may swap the URL for the default
		// resource.
		final boolean found = url != null;
		if (found) {
			url = ResourceLocator.canonicalUrl(basePath, name, url, firstCall);
		}
		// A non-null guard array forces the local-file attempt even after a classpath hit.
		if (!found || (guardArray != null)) {
			try {
				if (name != null) {
					final File file = new File(name);
					url = file.toURI().toURL();
				}
			}
			catch (final MalformedURLException e) {
				Log.logger.debug(Log.formatException(e));
			}
			boolean useFallback = url == null;
			// Only URLs whose protocol equals entry 13 get the canonical-name check, always with
			// reporting on.
			if ((url != null) && strings[13].equals(url.getProtocol())) {
				url = ResourceLocator.canonicalUrl(basePath, name, url, true);
				useFallback = guardArray != null;
			}
			// Falls back to the base URL and, on the first call only, logs which name failed.
			if (useFallback) {
				url = getBaseUrl();
				if (firstCall) {
					if (name == null) {
						Log.logger.error(strings[31] + ResourceLocator.basePath);
					}
					else {
						Log.logger.error(strings[26] + ResourceLocator.basePath + name);
						if (guardArray != null) {
							Log.logger.error(strings[31] + ResourceLocator.basePath);
						}
					}
				}
				final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
				// With a guard set, the first element is reported before the bounds check
				for (int i = 0; (i < traces.length) || ((i == 0) && (guardArray != null)); i++) {
					String trace = traces[i].toString();
					if (trace.indexOf("") > -1) {
						trace = trace.substring(trace.indexOf(""), trace.length());
					}
					if (Log.logger != null) {
						Log.logger.log(Log.traceLevel, strings[17] + trace);
					}
					if ((Log.logger == null) || (guardArray != null)) {
						System.err.println(strings[2] + trace);
					}
				}
			}
		}
		if (Guard.getStates() != null) {
			setStates(new Guard[4]);
		}
		return url;
	}

	/**
	 * Falls back to the default resource under the prefix when the canonical file name differs.
	 */
	@Deprecated
	private static URL canonicalUrl(final String prefix, final String name, final URL url, final boolean report) {
		// Compares the file name in the URL with the name after getCanonicalFile, which can differ
		// in letter case or link target. On a mismatch it returns prefix plus the default name,
		// looked up directly by the class loader.
		try {
			final File localFile = new File(url.getFile());
			final File parentFile = new File(url.getFile()).getCanonicalFile();
			if (!localFile.getName().equals(parentFile.getName())) {
				if (report) {
					Log.logger.error(strings[8] + prefix + name +
							strings[19] + parentFile.getName());
				}
				final String fallbackName = prefix + strings[18];
				return getOwnerClass().getClassLoader().getResource(fallbackName);
			}
			return url;
		}
		catch (final IOException e) {
			if (report) {
				Log.logger.error(strings[32] + prefix + name + strings[24] + e
						.getMessage());
			}
			return getOwnerClass().getClassLoader().getResource(prefix + strings[18]);
		}
	}

	public static URL getBaseUrl() {
		// Goes to the class loader directly, skipping getResourceUrl's debug check and path
		// handling.
		return getOwnerClass().getClassLoader().getResource(ResourceLocator.basePath + strings[18]);
	}

	@Deprecated
	public static URL getFileUrl(final String name) {
		// The state is read once, up front, and checked only on the IOException path below.
		Guard[] state = getStates();
		URL url = null;
		try {
			if (name != null) {
				final File file = new File(name);
				url = file.toURI().toURL();
			}
		}
		catch (final MalformedURLException ignored) {
			Log.logger.debug(Log.formatException(ignored));
		}
		if (url != null) {
			// File URLs whose protocol differs from entry 35 are returned without any canonical
			// check.
			if (!strings[35].equals(url.getProtocol())) {
				return url;
			}
			try {
				final File localFile = new File(url.getFile());
				File canonicalFile = new File(url.getFile()).getCanonicalFile();
				if (!localFile.getName().equals(canonicalFile.getName())) {
					Log.logger.error(
							strings[29] + name + strings[33] + canonicalFile
									.getName());
					// A canonical name mismatch replaces the URL with entry 21 through
					// getPrefixedUrl.
					url = getPrefixedUrl(basePath + strings[21]);
				}
				return url;
			}
			catch (final IOException e) {
				Log.logger.error(
						strings[27] + name + strings[14] + e.getMessage());
				url = getPrefixedUrl(basePath + strings[18]);
				// Without a state array, the prefixed default is returned at once. Otherwise
				// Guard's states are replaced and control drops to the shared fallback below.
				if (state == null) return url;
				Guard.setStates(new Guard[5]);
			}
		}
		// Reached when name is null or its URL was null, and after an IOException when a state
		// array is set. A null name gets the default without logging.
		url = getPrefixedUrl(basePath + strings[18]);
		if (name != null) {
			Log.logger.error(strings[6] + basePath + name);
		}
		return url;
	}

	public static void setBasePath(final String path) {
		basePath = path;
	}

	public static String getBasePath() {
		return basePath;
	}

	public static void setStates(final Guard[] states) {
		// Static state shared by findUrl and getFileUrl. A non-null array makes findUrl retry as a
		// file and also print stack traces to standard error.
		stateArray = states;
	}

	public static Guard[] getStates() {
		return stateArray;
	}

	private static final String stringSlotA;
	private static final String[] strings;
	private static Guard[] stateArray;
	private static final String stringSlotC;
	private static final String stringSlotD;
	private static final String stringSlotE;
	private static final String stringSlotF;
	private static final String stringSlotG;
	private static final String stringSlotH;
	private static final String stringSlotI;
	private static final String stringSlotJ;

	// Unpacks the string table from two packed sources, chunk by chunk
	static {
		// count runs across both passes, filling the 36 slots in order.
		final String[] decoded = new String[36];
		int count = 0;
		setStates(null);
		for (int pass = 0; pass < 2; pass++) {
			final String packed = "";
			final int length = packed.length();
			// Each pass has its own key and first chunk length, and later chunk lengths are read
			// from the packed text.
			final int key = (pass == 0) ? 110 : 87;
			char chunkLength = (pass == 0) ? '\u0016' : '+';
			int position = -1;
			do {
				position++;
				final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
				int index = 0;
				do {
					final int mask;
					// The mask repeats every seven characters.
					switch (index % 7) {
						case 0:
							mask = 68;
							break;
						case 1:
							mask = 82;
							break;
						case 2:
							mask = 25;
							break;
						case 3:
							mask = 83;
							break;
						case 4:
							mask = 112;
							break;
						case 5:
							mask = 90;
							break;
						default:
							mask = 116;
							break;
					}
					// Each character is XORed with key^mask. For example, pass 0 at index 0 uses
					// 110^68 = 42, and pass 1 at index 0 uses 87^68 = 19.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				// position now sits on the length character after the chunk, and the increment at
				// the top of the loop skips past it.
				position += chunkLength;
				if (position < length) {
					chunkLength = packed.charAt(position);
				}
			} while (position < length);
		}
		strings = decoded;
		stringSlotD = strings[1];
		stringSlotA = strings[10];
		stringSlotG = strings[5];
		stringSlotJ = strings[18];
		stringSlotF = strings[25];
		stringSlotC = strings[11];
		stringSlotE = strings[16];
		stringSlotH = strings[23];
		stringSlotI = strings[7];
		// basePath starts as entry 0 until setBasePath replaces it.
		basePath = strings[0];
	}
}
