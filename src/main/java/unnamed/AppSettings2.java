package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * The settings file of a project: a header of named values (owner, version, title, ...), and two sections of
 * settings: the application's and the user's. It is kept as an XML properties file in the project's folder, under the
 * name of its {@link SaveKind}.
 */
public class AppSettings2 {

	/**
	 * Prefixes of the keys in the XML file: "header.title" is the header value "title", and "a.x"
	 * and "b.x" are the setting "x" of each section. Keys with any other prefix are dropped on
	 * reading.
	 */
	private static final String HEADER = "header.";
	private static final String SECTION_A = "a.";
	private static final String SECTION_B = "b.";
	private static final String COMMENT_KEY = "comment";
	/** The project's values that the header keeps under another name. */
	private static final Map<Object, String> HEADER_NAMES = Map.of("flags", "flag", "lastMessage", COMMENT_KEY);

	/** A section of settings: names and values. */
	public static class Section {
		private final Map<String, String> values = new TreeMap<>();

		/** The settings, for iteration. */
		public Set<Map.Entry<String, String>> getMap() {
			// A read-only view. Later changes to the section still show through it.
			return Collections.unmodifiableMap(values).entrySet();
		}

		/**
		 * The live map, so what is put here is written by the next save.
		 */
		public Map<String, String> getValues() {
			return values;
		}
	}

	private File file;
	private final boolean special;
	private boolean loaded;
	private final Map<String, String> header = new TreeMap<>();
	private final Section settingsA = new Section();
	private final Section settingsB = new Section();

	/**
	 * @param file    the settings file, or the project folder that holds it
	 * @param load    whether to read the file now
	 * @param special whether it is the file of a site rather than of a project
	 */
	public AppSettings2(File file, boolean load, boolean special) {
		this.special = special;
		// A folder is replaced by the settings file of this kind inside it. Any other path, even
		// one that does not exist yet, is kept as given.
		this.file = file != null && file.isDirectory() ? resolve(file, special) : file;
		if (load) {
			reload();
		}
	}

	/** The settings file in {@code folder}: the site's where {@code special}, else the project's. */
	public static File resolve(File folder, boolean special) {
		return new File(folder, (special ? SaveKind.SITE_MYP : SaveKind.MYP).getName());
	}

	/** The XML file named {@code label} in {@code folder}. */
	public static File resolveFile(Path folder, String label) {
		return folder.resolve(label + ".xml").toFile();
	}

	/** The settings read from {@code file} (or from the folder holding it); null where there are none to read. */
	public static AppSettings2 open(File file, boolean special) {
		AppSettings2 settings = new AppSettings2(file, false, special);
		// Null where the path is no file, or the file could not be parsed.
		return settings.file != null && settings.file.isFile() && settings.reload() ? settings : null;
	}

	public File getFile() {
		return file;
	}

	/** Finds the file again, in case the folder now holds it. */
	public void refresh() {
		if (file != null && file.isDirectory()) {
			file = resolve(file, special);
		}
	}

	/** Reads the file again; answers whether it could be read. */
	public boolean reload() {
		if (file == null || !file.isFile()) {
			return false;
		}
		Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			properties.loadFromXML(in);
		} catch (IOException e) {
			Log.logger.warn("Settings not readable: " + file + ": " + e.getMessage());
			return false;
		}
		// The old values are cleared only after a good read. A failed read keeps them, and leaves
		// loaded as it was.
		loaded = true;
		header.clear();
		settingsA.values.clear();
		settingsB.values.clear();
		// Each key goes to at most one place by its prefix, and the prefix is cut off, so "a.x" is
		// kept as "x".
		for (String name : properties.stringPropertyNames()) {
			String value = properties.getProperty(name);
			if (name.startsWith(HEADER)) {
				header.put(name.substring(HEADER.length()), value);
			} else if (name.startsWith(SECTION_A)) {
				settingsA.values.put(name.substring(SECTION_A.length()), value);
			} else if (name.startsWith(SECTION_B)) {
				settingsB.values.put(name.substring(SECTION_B.length()), value);
			}
		}
		return true;
	}

	/**
	 * Writes these settings to {@code target} as the {@code kind} of file, over the values of {@code project} (under
	 * the names that the getters below read, as {@code ApplicationSettings.loadFromCache} takes them back) and the
	 * sections of its settings file, with its key and version; answers whether it was written.
	 */
	public boolean save(ApplicationSettings project, File target, SaveKind kind) {
		Properties properties = new Properties();
		project.getConfig().entrySet().forEach(entry -> {
			// Properties takes no null values, so entries without a value are left out.
			if (entry.getValue() != null) {
				// Keys found in HEADER_NAMES are written under the other name: "flags" as "flag",
				// "lastMessage" as "comment".
				String name = HEADER_NAMES.getOrDefault(entry.getKey(), String.valueOf(entry.getKey()));
				Object value = entry.getValue();
				properties.setProperty(HEADER + name,
						value instanceof Date ? DateTimes.formatDefault((Date) value) : value.toString());
			}
		});
		// meta2 repeats the project's meta, or is empty. A meta2 in this file's own header
		// replaces it below.
		properties.setProperty(HEADER + "meta2", properties.getProperty(HEADER + "meta", ""));
		properties.setProperty(HEADER + "title", Objects.toString(project.getTitle(), ""));
		properties.setProperty(HEADER + "author", Objects.toString(project.getDescription(), ""));
		properties.setProperty(HEADER + "stale", String.valueOf(project.stale));
		// The order of the steps decides which value wins, since a later setProperty replaces an
		// earlier one: the project's values, then the sections of its cache, then this file's
		// header, then key and version, then this file's sections.
		if (project.getCache() != null) {
			project.getCache().settingsA.values.forEach((name, value) -> properties.setProperty(SECTION_A + name, value));
			project.getCache().settingsB.values.forEach((name, value) -> properties.setProperty(SECTION_B + name, value));
		}
		// This file's header replaces project values of the same name, except key and version,
		// which are set next.
		header.forEach((name, value) -> properties.setProperty(HEADER + name, value));
		properties.setProperty(HEADER + "key", project.getKey(false));
		properties.setProperty(HEADER + "version", String.valueOf(project.getVersion()));
		// A setting found both here and in the project's cache is written with this file's value.
		settingsA.values.forEach((name, value) -> properties.setProperty(SECTION_A + name, value));
		settingsB.values.forEach((name, value) -> properties.setProperty(SECTION_B + name, value));
		try {
			// The absolute path always has a parent, so even a bare file name gets its folder
			// made.
			Files.createDirectories(target.toPath().toAbsolutePath().getParent());
			try (OutputStream out = Files.newOutputStream(target.toPath())) {
				properties.storeToXML(out, kind.getName());
			}
		} catch (IOException e) {
			Log.logger.error("Settings not written: " + target + ": " + e.getMessage());
			return false;
		}
		// The file moves to the target only once it is written. A failed write leaves it where it
		// was.
		file = target;
		return true;
	}

	/** Marks the settings as read or not; settings not read are read again when a value is asked for. */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/** The projects in the folders beside the settings file: each one opened when it is needed. */
	public List<DeferredFactory> getChildEntries() {
		List<DeferredFactory> children = new ArrayList<>();
		// Null where there is no file or parent, or the folder cannot be listed.
		File[] folders = file == null || file.getParentFile() == null ? null : file.getParentFile().listFiles(File::isDirectory);
		if (folders != null) {
			for (File folder : folders) {
				// Only folders that hold a settings file of the same kind, site or project, are
				// listed.
				if (resolve(folder, special).isFile()) {
					children.add(new DeferredFactory(() -> ApplicationSettings.forPath(folder.toPath(), false), true, true));
				}
			}
		}
		return children;
	}

	/** The items that the settings list: a settings file lists none of its own. */
	public List<FolderItem> getItemEntries() {
		return new ArrayList<>();
	}

	/**
	 * The settings as an entry of the project's cache: the key of the project that wrote them, their title, the
	 * user's settings and the languages (header {@code languages}, separated by commas) that the project carries.
	 */
	public CachedEntry toEntry() {
		String languages = value("languages");
		// An empty value gives an empty list, where split would give one empty code. Spaces around
		// commas are dropped, so "de , en" gives "de" and "en".
		List<String> codes = languages.isEmpty() ? new ArrayList<>() : Arrays.asList(languages.split("\\s*,\\s*"));
		// The user's section is passed as the live map, not a copy.
		return new CachedEntry(value("key"), getTitleValue(), settingsB.getValues(), codes);
	}

	/** Sets the flag of the file (see {@link LaunchKind#getCode()}). */
	public void setFlag(String code) {
		// Kept in memory until the next save, where it replaces the project's "flags".
		header.put("flag", code);
	}

	public Section getSettingsA() {
		return settingsA;
	}

	public Section getSettingsB() {
		return settingsB;
	}

	private String value(String name) {
		// The file is read when the first value is asked for. While it cannot be read, each call
		// tries again.
		if (!loaded) {
			reload();
		}
		// A name missing from the header gives an empty string.
		return header.getOrDefault(name, "");
	}

	public String getHeader() {
		return value(COMMENT_KEY);
	}

	public String getRootPath() {
		return value("owner");
	}

	public String getLocaleCode() {
		// The header "version", which save always takes from the project.
		return value("version");
	}

	public String getLabelText() {
		return value("size");
	}

	public String getUpdatedDate() {
		return value("updated");
	}

	public String getOwnerIdValue() {
		return value("ownerId");
	}

	public String getPlatformValue() {
		return value("platform");
	}

	public String getVariantValue() {
		return value("variant");
	}

	public String getAuthorValue() {
		return value("author");
	}

	public String getTitleValue() {
		return value("title");
	}

	public String getBuildValue() {
		return value("build");
	}

	public String getLanguageValue() {
		return value("language");
	}

	public String getChannelValue() {
		return value("channel");
	}

	public String getDetailsValue() {
		return value("details");
	}

	public String getGroupValue() {
		return value("group");
	}

	public String getFlagsValue() {
		return value("flag");
	}

	public String getMode2Value() {
		return value("mode2");
	}

	public String getSyncValue() {
		return value("sync");
	}

	public String getFormatValue() {
		return value("format");
	}

	public String getEncodingValue() {
		return value("encoding");
	}

	public String getCompressedValue() {
		return value("compressed");
	}

	public String getMetaValue() {
		return value("meta");
	}

	public String getMetaTwo() {
		return value("meta2");
	}

	public String getIndexValue() {
		return value("index");
	}

	public String getRevisionValue() {
		return value("revision");
	}

	public String getRevisionDateValue() {
		return value("revisionDate");
	}

	public String getStaleValue() {
		return value("stale");
	}

	public String getPinnedValue() {
		return value("pinned");
	}
}
