/*
 * Loads plugin classes from jar files, directories or class folders, creates them by reflection
 * and keeps them in a map keyed by plugin id. The constructor scans the given folders. It then
 * scans each watch directory and registers it with one WatchService, and pollWatchEvents turns
 * that service's create events into registerFile calls. registerFile runs loadJar (manifest
 * attribute, then a URLClassLoader, then instantiatePlugin), rejects incompatible or duplicate
 * plugins, and copies matching jar entries into the cache directory. It then hands the plugin to
 * registerPlugin, which stores it and calls initialize with the host and this loader. All log and
 * message text comes from the static strings table, which is filled before instance is built.
 */
package unnamed;

import annotations.Nullable2;

import flags.ControlFlags;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginLoader {
	/**
	 * Assigned last in the static block, so the strings table that the loader's methods read is
	 * already set.
	 */
	public static final PluginLoader instance;

	/**
	 * Null when built through create(null) or for instance; it is passed unchanged to every
	 * plugin's initialize.
	 */
	@Nullable2
	private Application2 host;

	/**
	 * registerFile and loadPlugin check isRegistered before adding, but loadFromPath does not, so
	 * a plugin registered through it replaces any entry with the same id.
	 */
	private final Map<String, PluginInterface> plugins;
	/**
	 * Holds one key per watch directory, in the same order as the constructor's watchDirs
	 * argument. If setup throws anything other than NoSuchFileException, this is replaced by an
	 * empty array.
	 */
	private final WatchKey[] watchKeys;
	private static final String[] strings;

	static {
		String[] table = new String[57];
		int p = 0;
		String raw = "";
		int len = raw.length();
		// Only the first chunk's length is fixed. Each later length is the char value that follows
		// the previous chunk.
		int chunkLength = 29;
		int offset = -1;
		// Starting offset at -1 makes the first chunk begin at 0. For example, with length 29 the
		// chunk is substring(0, 29), offset becomes 29, charAt(29) gives the next length, and the
		// next pass starts at 30.
		while (true) {
			offset++;
			table[p++] = decode(raw.substring(offset, offset + chunkLength), 44);
			offset += chunkLength;
			if (offset >= len) {
				break;
			}
			chunkLength = raw.charAt(offset);
		}
		// The second segment keeps filling the table from the current p, with its own seed and
		// first chunk length.
		raw = "";
		len = raw.length();
		chunkLength = 13;
		offset = -1;
		while (true) {
			offset++;
			table[p++] = decode(raw.substring(offset, offset + chunkLength), 23);
			offset += chunkLength;
			if (offset >= len) {
				break;
			}
			chunkLength = raw.charAt(offset);
		}
		strings = table;
		instance = new PluginLoader(null, new File[0], new File[0]);
	}

	// Each chunk is XOR-decoded with the seed and a repeating seven-value mask.
	private static String decode(String chunk, int seed)
	{
		char[] t = chunk.toCharArray();
		int k = 0;
		do {
			int mask;
			// Positions where k % 7 is 6 fall to default, which repeats the 54 used for 0, so only
			// six distinct mask values occur.
			switch (k % 7) {
				case 0:
					mask = 54;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 40;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 39;
					break;
				default:
					mask = 54;
					break;
			}
			// Each char is XORed with seed ^ mask. XOR undoes itself, so the same key both encodes
			// and restores a char.
			t[k] = (char) (t[k] ^ (seed ^ mask));
			k++;
		} while (k < t.length);
		// Interning makes equal results share one String instance.
		return new String(t).intern();
	}

	private PluginLoader()
	{
		// Always throws; every real instance comes from the three-argument constructor.
		throw new IllegalAccessError(strings[15]);
	}

	/**
	 * FilenameUtils.getExtension returns the text after the last dot, and equals makes the match
	 * case-sensitive. Debug mode accepts two extensions; otherwise only one is accepted.
	 */
	private FilenameFilter getExtensionFilter() {
		if (Feature.DebugMode.isEnabled())
			return (file, s) -> strings[8].equals(FilenameUtils.getExtension(s)) ||
					strings[11].equals(FilenameUtils.getExtension(s));

		return (file, s) -> strings[9].equals(FilenameUtils.getExtension(s));
	}

	public PluginLoader(@Nullable2 Application2 host, File[] scanFolders, File[] watchDirs)
	{
		this.plugins = new HashMap<>();
		this.host = host;
		// Scan folders are loaded once and are not watched afterwards.
		for (File folderPath : scanFolders) {
			Log.logger.debug(strings[30] + folderPath);
			scanPath(folderPath);
		}

		WatchKey[] watchKey = new WatchKey[watchDirs.length];
		try {
			if (watchDirs.length > 0) {
				// One service serves all directories. Each directory is scanned before it is
				// registered, so files already present load first, and only create and modify
				// events are requested.
				WatchService watchService = FileSystems.getDefault().newWatchService();
				for (int i = 0; i < watchDirs.length; i++) {
					File dir = watchDirs[i];
					Log.logger.debug(strings[50] + dir);
					scanPath(dir);
					watchKey[i] = dir.toPath().register(watchService, new WatchEvent.Kind[] { StandardWatchEventKinds.ENTRY_CREATE,
							StandardWatchEventKinds.ENTRY_MODIFY });

					// A poll is scheduled once per watch directory, and each run drains every key,
					// not just this directory's.
					PickManager.scheduleDelayed(this::pollWatchEvents, 500L);
				}
			}
		} catch (NoSuchFileException e)
		{
			// watchKeys keeps the array as allocated, holding the keys of the directories
			// registered before the failure.
			Log.logger.warn(strings[6]);
		}
		catch (Exception exception) {
			Log.logger.error(Log.stackTrace(exception));
			watchKey = new WatchKey[0];
		}
		watchKeys = watchKey;
		if (Debug.isDebug())
		{
			String[] entries = new String[0];
			for (String entry : entries) {
				// Each entry splits into a base folder, a class name and an optional third part
				// naming library folders. The base is joined to a fixed prefix to form the class
				// path root.
				String[] parts = entry.split(strings[38]);
				String base = parts[0];
				String entryname = parts[1];
				Path path = Paths.get(strings[51] + base);
				String str3 = null;
				if (parts.length == 3)
					str3 = parts[2];
				loadFromPath(path, entryname, str3);
			}
		}
	}

	/**
	 * pollEvents returns and clears the pending events without blocking.
	 */
	private void pollWatchEvents()
	{
		if (this.watchKeys == null) {
			return;
		}
		for (WatchKey key : this.watchKeys)
			for (WatchEvent<?> event : key.pollEvents()) {
				// The event context is relative to the watched directory, so it is resolved
				// against it: watching plugins, a context of a.jar gives plugins/a.jar.
				Path fileName = ((Path)key.watchable()).resolve((Path)event.context());
				if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
					registerFile(fileName.toAbsolutePath().toFile());
				}
				if (event.kind() != StandardWatchEventKinds.ENTRY_DELETE)
					continue;
				// The plugin id is found by loading the jar again in a fresh class loader.
				String pluginName = getPluginName(fileName.toAbsolutePath().toFile());
				discard(pluginName);
			}
	}

	/**
	 * Returns true if the id is already registered, or if the class resolves through this class's
	 * loader, registers under exactly s and reports shouldLoad. The name is mapped by
	 * ReflectionNameMapper for lookup, but the id comparison uses the unmapped s.
	 */
	public boolean loadPlugin(String s) {
		if (isRegistered(s)) {
			return true;
		}
		ClassLoader parent = getClass().getClassLoader();
		try {
			Class<?> pluginClass = parent.loadClass(ReflectionNameMapper.mapTypeName(s));
			if (pluginClass == null) {
				return false;
			}
			PluginInterface pluginInstance = instantiatePlugin(pluginClass, parent);

			// registerPlugin returns null for a null instance, so a class that is not a plugin
			// fails here. A plugin whose id differs from s is still stored and initialized before
			// false is returned.
			if (!s.equals(registerPlugin(pluginInstance, parent))) {
				return false;
			}
			// When shouldLoad is false, control falls to return false, but the plugin stays
			// registered and initialized.
			if (pluginInstance.shouldLoad()) {
				return true;
			}
		} catch (ClassNotFoundException e) {
			Log.logger.debug(strings[43] + s);
		}
		catch (InstantiationException e) {
			Log.logger.debug(strings[17] + s);
		}
		catch (IllegalAccessException e) {
			Log.logger.debug(strings[35] + s);
		}
		catch (SecurityException e) {
			Log.logger.debug(strings[13] + s);
		}
		catch (IllegalArgumentException | InvocationTargetException e) {
			Log.logger.debug(strings[21] + s);
		}

		return false;
	}

	/**
	 * Each call builds a new URLClassLoader whose parent is the context class loader. A missing
	 * manifest attribute returns null without logging, and the try-with-resources closes the jar
	 * on every path.
	 */
	private PluginInterface loadJar(File jarFile)
	{
		try (JarFile jar = new JarFile(jarFile)) {
			String pluginClassName = jar
					.getManifest()
					.getMainAttributes()
					.getValue(strings[42]);

			if (pluginClassName == null) {
				return null;
			}
			URL url = new URL(strings[36] +
					jarFile.getAbsolutePath() + strings[4]);
			ClassLoader loader = URLClassLoader.newInstance(new URL[] { url },
					Thread.currentThread().getContextClassLoader());
			if (pluginClassName != null) {
				Class<?> classToLoad = loader.loadClass(ReflectionNameMapper.mapTypeName(pluginClassName));
				Log.logger.debug(strings[0] + describeClass(classToLoad));
				PluginInterface pluginInstance = instantiatePlugin(classToLoad, loader);

				return pluginInstance;
			}

			Log.logger.error(String.format(strings[32], new Object[0]));
		} catch (ClassNotFoundException e) {
			Log.logger.error(String.format(strings[53], new Object[0]));
		} catch (IOException e)
		{
			Log.logger.error(String.format(strings[1], new Object[0]));
		}
		catch (InstantiationException e) {
			Log.logger.error(String.format(strings[49], new Object[0]));
			Log.logger.error(Log.stackTrace(e));
		} catch (IllegalAccessException e) {
			Log.logger.error(String.format(strings[22], new Object[0]));
			Log.logger.error(Log.stackTrace(e));
		} catch (Exception e) {
			Log.logger.error(String.format(strings[12], new Object[0]));
			Log.logger.error(Log.stackTrace(e));
		}
		// Every caught failure logs its own message and then this one before returning null.
		Log.logger.error(String.format(strings[14], new Object[0]));
		return null;
	}

	/**
	 * Builds a class path from one resolved folder under parentPath, followed by the jars of any
	 * library folders. It then registers the plugin without the compatibility or duplicate checks
	 * that registerFile makes. Failures print to System.err and return null.
	 */
	private PluginInterface loadFromPath(Path parentPath, String className, @Nullable2 String libraryFolders)
	{
		try
		{
			List<URL> urls = new ArrayList<>();

			urls.add(parentPath.resolve(strings[3]).toUri().toURL());

			if (libraryFolders != null) {
				for (String libraryFolder : libraryFolders.split("")) {
					urls.addAll(collectLibraryUrls(parentPath.resolve(libraryFolder)
							.toFile(), parentPath
							.resolve(strings[16]).toFile()));
				}
			}

			URL[] rawURLS = new URL[urls.size()];
			for (int i = 0; i < urls.size(); i++) {
				rawURLS[i] = ((URL)urls.get(i));
			}

			// The context class loader is the parent, so classes it already has take precedence
			// over the plugin's copies.
			URLClassLoader loader = URLClassLoader.newInstance(rawURLS,
					Thread.currentThread().getContextClassLoader());
			Class<?> pluginClass = loader.loadClass(ReflectionNameMapper.mapTypeName(className));
			PluginInterface plugin = instantiatePlugin(pluginClass, loader);

			registerPlugin(plugin, loader);

			return plugin;
		}
		catch (MalformedURLException localMalformedURLException)
		{
			localMalformedURLException.printStackTrace(System.err);
		} catch (ClassNotFoundException localClassNotFoundException) {
			localClassNotFoundException.printStackTrace(System.err);
		} catch (InstantiationException localInstantiationException) {
			localInstantiationException.printStackTrace(System.err);
		} catch (IllegalAccessException localIllegalAccessException) {
			localIllegalAccessException.printStackTrace(System.err);
		} catch (IOException localIOException) {
			localIOException.printStackTrace(System.err);
		} catch (SecurityException localSecurityException) {
			localSecurityException.printStackTrace(System.err);
		} catch (IllegalArgumentException e) {
			e.printStackTrace(System.err);
		} catch (InvocationTargetException e) {
			e.printStackTrace(System.err);
		}
		return null;
	}

	/**
	 * Makes two passes over the directory. Files with the first suffix are copied into the cache
	 * directory, and an existing target is never overwritten. Files with the second suffix are
	 * returned as URLs pointing into the original directory, not into the cache. A non-directory
	 * yields an empty list.
	 */
	public Collection<? extends URL> collectLibraryUrls(File directory, File destDir) throws IOException {
		List<URL> urls = new ArrayList<>();
		if (directory.isDirectory())
		{
			String[] libs = directory.list((folder, name) -> name.toLowerCase().endsWith(strings[23]));

			Path outDir = getCacheDir();

			if (!outDir.toFile().exists()) {
				outDir.toFile().mkdirs();
			}
			Path dir = directory.toPath();
			for (String fileName : libs) {
				File file = dir.resolve(fileName).toFile();
				File target = outDir.resolve(fileName).toFile();
				if (!target.exists()) {
					FileUtils.copyFile(file, target);
				}
			}

			libs = directory.list((folder, name) -> name.toLowerCase().endsWith(strings[27]));
			Path libraryPath = destDir.toPath();
			for (String fileName : libs) {
				urls.add(dir.resolve(fileName).toUri().toURL());
			}
		}
		return urls;
	}

	/**
	 * Returns null when the class is not a PluginInterface; this is logged but not thrown. Any
	 * throwable from instantiation is rethrown after the context loader is restored and the class
	 * structure is logged.
	 */
	private PluginInterface instantiatePlugin(Class<?> pluginClass, ClassLoader classLoader)
			throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException
	{
		PluginInterface instance = null;

		ClassLoader layers = Thread.currentThread().getContextClassLoader();
		try
		{
			// Only in debug mode: every folder named by ExtraLibraries is copied into the cache,
			// and an IOException skips just that folder.
			if ((Debug.isDebug()) &&
					(pluginClass.isAnnotationPresent(ExtraLibraries.class)))
			{
				File tempPath = getCacheDir().toFile();
				for (String folder : pluginClass.getAnnotation(ExtraLibraries.class).libraries()) {
					File requiredFolder = Paths.get(strings[33] + folder).toFile();
					try {
						collectLibraryUrls(requiredFolder, tempPath);
					} catch (IOException e) {
						Log.logger.debug(String.format(strings[31], new Object[] { requiredFolder, tempPath }));
					}
				}
			}
			Class<PluginInterface> pluginAbstraction = PluginInterface.class;

			if (!pluginAbstraction.isAssignableFrom(pluginClass)) {
				Log.logger.error(String.format(strings[10], new Object[] { describeClass(pluginClass) }));
			}

			// Swapped in only for newInstance, so code in the plugin's constructor that uses the
			// context loader sees the plugin's classes. Both exit paths restore the previous
			// loader.
			Thread.currentThread().setContextClassLoader(classLoader);

			// Class.newInstance needs a no-argument constructor it can call, and it passes on
			// whatever that constructor throws.
			Object rawInstance = pluginClass.newInstance();
			if (pluginAbstraction.isInstance(rawInstance)) {
				instance = (PluginInterface)pluginAbstraction.cast(rawInstance);
			}
			else {
				Log.logger.warn(String.format(strings[46], new Object[] { describeClass(pluginClass) }));
			}

		} catch (Throwable throwable) {
			Thread.currentThread().setContextClassLoader(layers);

			if (instance == null) {
				Log.logger.debug(strings[18]);

				for (Method method : pluginClass.getDeclaredMethods()) {
					Log.logger.debug(strings[7] + describeMethod(method));
				}
				Log.logger.debug(strings[56]);
				for (Class<?> face : pluginClass.getInterfaces()) {
					Log.logger.debug(strings[47] + describeClass(face));
				}

				// Logs each superclass in turn. For class A extends B this logs B and then Object,
				// where the loop stops.
				while ((pluginClass != null) && (!pluginClass.equals(Object.class))) {
					pluginClass = pluginClass.getSuperclass();

					Log.logger.debug(strings[19] + describeClass(pluginClass));
				}
			}
			else
			{
				Log.logger.debug(strings[37]);
			}
			throw throwable;
		}

		Thread.currentThread().setContextClassLoader(layers);

		// This path is reached without an exception when the created object is not a
		// PluginInterface, and it gives the same diagnostic dump as the catch.
		if (instance == null) {
			Log.logger.debug(strings[41]);
			for (Method method : pluginClass.getDeclaredMethods()) {
				Log.logger.debug(strings[47] + describeMethod(method));
			}
			Log.logger.debug(strings[5]);
			for (Class<?> face : pluginClass.getInterfaces()) {
				Log.logger.debug(strings[47] + describeClass(face));
			}

			while ((pluginClass != null) && (!pluginClass.equals(Object.class))) {
				pluginClass = pluginClass.getSuperclass();

				Log.logger.debug(strings[39] + describeClass(pluginClass));
			}
		}
		else
		{
			Log.logger.debug(strings[2]);
		}
		return instance;
	}

	private static String describeMethod(Method method)
	{
		return MessageFormat.format(strings[44], new Object[] { method.toGenericString() });
	}

	private static String describeClass(Class<?> pluginClass)
	{
		// The pattern's {0}, {1} and {2} receive the simple name, the canonical name and the
		// class's toString.
		return MessageFormat.format(strings[55], new Object[] { pluginClass.getSimpleName(),
				pluginClass.getCanonicalName(),
				pluginClass
		});
	}

	private String getPluginName(File jarFile)
	{
		PluginInterface result = loadJar(jarFile);
		if (result != null) {
			return result.getPluginId();
		}
		return null;
	}

	private Path getCacheDir()
	{
		if (Debug.isDebug())
		{
			// Debug builds use a fixed path; otherwise the path is a subfolder of the Input data
			// directory.
			return new File(strings[24]).toPath();
		}

		return Paths.get(Input.getInstance().getDataDirectory(), new String[0])
				.resolve(strings[40]);
	}

	public void discard(String pluginName)
	{
	}

	/**
	 * The plugin is put in the map before setClassLoader and initialize run, so isRegistered
	 * already sees it during its own initialization. A null plugin leaves the map untouched.
	 */
	private String registerPlugin(PluginInterface plugin, ClassLoader classLoader)
	{
		if (plugin == null) {
			return null;
		}

		plugins.put(plugin.getPluginId(), plugin);
		plugin.setClassLoader(classLoader);
		plugin.initialize(host, this);

		Log.logger.debug(strings[28] + plugin.getClass().getSimpleName());

		return plugin.getPluginId();
	}

	/**
	 * Returns the id on success, and also when the id is already registered; in that case the
	 * newly loaded instance is dropped and the existing one is kept. Returns null when loading
	 * fails, the plugin is incompatible or extraction fails. Libraries are extracted only after
	 * those checks pass.
	 */
	public String registerFile(File pluginFile)
	{
		Log.logger.debug(strings[48] + pluginFile);
		PluginInterface plugin = loadJar(pluginFile);

		if (!isValid(plugin)) {
			Log.logger.error(String.format(strings[26], new Object[] { pluginFile.toString() }));
			return null;
		}
		if (isRegistered(plugin.getPluginId())) {
			Log.logger.error(String.format(strings[34], new Object[] { plugin.getPluginId() }));
			return plugin.getPluginId();
		}

		if (!extractLibraries(pluginFile)) {
			Log.logger.error(String.format(strings[29], new Object[] { plugin.getPluginId() }));
			return null;
		}

		// The loader passed here is the plugin class's own loader. Under parent-first delegation
		// that is the URLClassLoader from loadJar, unless a parent already had the class.
		return registerPlugin(plugin, plugin.getClass().getClassLoader());
	}

	private boolean isRegistered(String pluginId)
	{
		// Same as get: a stored plugin is never null, and HashMap allows a null key, so a null id
		// simply returns false.
		return plugins.getOrDefault(pluginId, null) != null;
	}

	/**
	 * Returns false only when the jar cannot be opened or read. Failures on single entries are
	 * logged and skipped. mkdir creates only the last missing folder level.
	 */
	private boolean extractLibraries(File jarFile)
	{
		try (JarFile jar = new JarFile(jarFile))
		{
			Enumeration<JarEntry> entries = jar.entries();
			Path outDir = getCacheDir();
			File outFile = outDir.toFile();
			if (!outFile.exists()) {
				outFile.mkdir();
			}
			while (entries.hasMoreElements()) {
				JarEntry jarEntry = entries.nextElement();
				String zipEntryName = jarEntry.getName();
				if (zipEntryName.endsWith(strings[20])) {
					// Only the base name is kept, so entries with the same name in different jar
					// folders map to one file, and the first one written wins.
					String extractedName = FilenameUtils.getName(zipEntryName);
					File fileOutFile = outDir.resolve(extractedName).toFile();
					if (!fileOutFile.exists()) {
						try (InputStream in = jar.getInputStream(jarEntry)) {
							fileOutFile.createNewFile();
							OutputStream out = new BufferedOutputStream(new FileOutputStream(fileOutFile), 4096);
							IOUtils.copy(in, out);
							out.close();
						} catch (Exception ex) {
							Log.logger.debug(Log.stackTrace(ex));
						}
					}
				}
			}

			// Prints a fixed message and a system property to standard output after every
			// extraction.
			System.out.println(strings[25] +
					System.getProperty(strings[54]));
		} catch (IOException ex) {
			Log.logger.debug(Log.stackTrace(ex));
			return false;
		}
		return true;
	}

	private boolean isValid(PluginInterface plugin)
	{
		if ((plugin == null) || (!plugin.isCompatible())) {
			return false;
		}
		return true;
	}

	/**
	 * A missing path is ignored. A directory is listed one level deep through the extension
	 * filter, while a single file is registered whatever its extension.
	 */
	public void scanPath(File folderPath)
	{
		if (!folderPath.exists()) {
			return;
		}
		if (folderPath.isDirectory()) {
			for (File jar : folderPath.listFiles(getExtensionFilter())) {
				registerFile(jar);
			}
		} else {
			registerFile(folderPath);
		}
	}

	/**
	 * Builds a loader with no folders. When the flag reads 0, Guard.check receives an array of
	 * five null elements.
	 */
	static PluginLoader create(Application2 host)
	{
		int flag = ControlFlags.get();
		PluginLoader result = new PluginLoader(host, new File[0], new File[0]);
		if (flag == 0) Guard.check(new Guard[5]);
		return result;
	}

	/**
	 * Prints a fixed line, registers one fixed file with no host, and increments the flag when
	 * Guard.current is non-null.
	 */
	public static void main(String[] args) {
		PrintStream out = System.out;
		out.println(strings[52]);
		int flag = ControlFlags.get();
		PluginLoader loader = create(null);
		loader.registerFile(new File(strings[45]));
		if (Guard.current() != null) {
			ControlFlags.set(flag + 1);
		}
	}

	public List<MenuEntry> collectAll(Object model) {
		List e = new ArrayList();
		collectInto(model, e);
		return e;
	}

	/**
	 * Each plugin appends to the shared list. HashMap iteration order is unspecified, so the order
	 * of entries across plugins is not fixed.
	 */
	public void collectInto(Object model, List<MenuEntry> entries) {
		for (Map.Entry entry : plugins.entrySet()) {
			((PluginInterface)entry.getValue()).collectMenuEntries(model, entries);
		}
	}

	public void loadFrom(String path) throws IOException {
		String parentPath = path;
		String libPath = "";
		// The returned URLs are discarded, so only the copying into the cache directory has an
		// effect.
		collectLibraryUrls(new File(parentPath), new File(libPath));
	}
}
