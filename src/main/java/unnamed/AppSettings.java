package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * The settings of the application and of the project that it runs: where the program, its configuration, its cache,
 * its logs and its projects lie, the language and the theme, the project and its catalog entry, and the licence that
 * the launcher found. They are kept in a properties file in the configuration folder.
 */
public class AppSettings extends Input implements Settings2 {
	/** Whether the views follow the orientation of the device. */
	public static boolean globalActive;
	/** Whether elements open in a view of their own. */
	public static boolean flagU;

	private static final String FILE_NAME = "settings.properties";
	private static AppSettings current;

	/**
	 * Holds only text; every typed setting is parsed from it on each read.
	 */
	private final Properties values = new Properties();
	private final List<Viewport> viewports = new ArrayList<>();
	private Catalog catalog;
	private ApplicationSettings source;
	private LicenseManager3 licence;
	private Path target;
	private String installPath;
	private boolean dirty;

	/** Returns the settings of the running application, read on first use. */
	public static AppSettings getCurrent() {
		// Only the first call reads the file; later calls share the object without reading again.
		if (current == null) {
			current = new AppSettings();
			current.load();
		}
		return current;
	}

	public static AppSettings getInstance() {
		return getCurrent();
	}

	public static AppSettings getSettings() {
		return getCurrent();
	}

	/** Returns the name of the settings file. */
	public static String getFileName() {
		return FILE_NAME;
	}

	/** Writes the settings of the running application. */
	public static void flush() {
		// Writes every value, whether or not anything changed.
		getCurrent().save();
	}

	/** Returns the text as a key: trimmed, in lower case, with its blanks and separators as underscores. */
	public static String normalize(String text) {
		// Example: " My App/Tools " gives "my_app_tools". Locale.ROOT keeps the lower case the
		// same whatever the user's language.
		return text == null ? null : text.trim().toLowerCase(Locale.ROOT).replaceAll("[\\s/\\\\]+", "_");
	}

	public static boolean exists(Path path) {
		return path != null && Files.exists(path);
	}

	/** Returns the language of the user interface. */
	public static String getLanguage() {
		// The default is not stored, so it follows the system's locale until a language is set.
		return getCurrent().get("language", Locale.getDefault().getLanguage());
	}

	public static void setLanguage(String language) {
		getCurrent().set("language", language);
	}

	/** Sets and writes the language of the user interface. */
	public static void saveLanguage(String language) {
		setLanguage(language);
		flush();
	}

	public static String getLocaleCode() {
		return getLanguage();
	}

	public static void storeUiMode(int mode) {
		getCurrent().set("uiMode", String.valueOf(mode));
		flush();
	}

	/** Returns the mode of the user interface last stored (16: read only, 32: the default, 48: full). */
	public static int getUiMode() {
		// Throws NumberFormatException where the stored value is not a whole number.
		return Integer.parseInt(getCurrent().get("uiMode", "32"));
	}

	String get(String key, String defaultValue) {
		return values.getProperty(key, defaultValue);
	}

	private void set(String key, String value) {
		// Properties takes no null value, so null removes the key and later reads fall back to
		// their default.
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, value);
		}
		// Set even where the value is unchanged.
		dirty = true;
	}

	private boolean is(String key, boolean defaultValue) {
		return Boolean.parseBoolean(get(key, String.valueOf(defaultValue)));
	}

	private Path path(String key, Path defaultValue) {
		String value = get(key, null);
		// An empty value counts as unset.
		return value == null || value.isEmpty() ? defaultValue : Paths.get(value);
	}

	/** Reads the settings file of the configuration folder, where there is one; the values set in this run stay. */
	public void load() {
		// The folder is found before the file is read, so configDir and applicationName take
		// effect here only where they were set earlier in the run.
		Path file = getConfigDir().resolve(FILE_NAME);
		if (Files.isRegularFile(file)) {
			// The copy keeps the values set before this call; putAll lays them back over those
			// read. A key removed in this run comes back from the file.
			Properties set = (Properties) values.clone();
			try (InputStream in = Files.newInputStream(file)) {
				// On a read error the keys read so far stay; the error is only logged.
				values.load(in);
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
			values.putAll(set);
		}
		// Cleared whether or not the file existed or could be read.
		dirty = false;
	}

	/** Writes the settings file into the configuration folder. */
	public void save() {
		try {
			Path dir = getConfigDir();
			// Succeeds where the folder already exists.
			Files.createDirectories(dir);
			try (OutputStream out = Files.newOutputStream(dir.resolve(FILE_NAME))) {
				// The application name becomes the file's comment line; Properties.store adds a
				// date line too.
				values.store(out, getApplicationName());
			}
			// Left set where writing fails, so isDirty still reports the unsaved values.
			dirty = false;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public void commit() {
		save();
	}

	/** Reads the settings file again; the values set in this run stay over those read. */
	public void refresh() {
		load();
	}

	public void markDirty() {
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	/** Whether the settings are usable: their configuration folder exists or can be made. */
	public boolean isValid() {
		Path dir = getConfigDir();
		// Makes the folder as a side effect; false where it cannot be made.
		return Files.isDirectory(dir) || dir.toFile().mkdirs();
	}

	public String getApplicationName() {
		return get("applicationName", BuildInfo.getProductName());
	}

	public String getAppName() {
		return getApplicationName();
	}

	public String getName() {
		return get("name", getApplicationName());
	}

	public String getVersion() {
		return get("version", BuildInfo.getVersionInfo());
	}

	public String getTitle() {
		return get("title", getName());
	}

	public String getDisplayName() {
		return get("displayName", getTitle());
	}

	/** Returns the key of the project that the launcher was given, or null. */
	public String getKey() {
		return get("key", null);
	}

	/** Returns the domain of the user's computer, that the licence may be bound to: the system's, never a setting. */
	public String getDomain() {
		// Set on Windows; elsewhere the domain is taken from the host name.
		String domain = System.getenv("USERDOMAIN");
		if (domain != null) {
			return domain;
		}
		try {
			String host = InetAddress.getLocalHost().getCanonicalHostName();
			int dot = host.indexOf('.');
			// Example: "box.lab.local" gives "lab.local"; a name without a dot gives an empty
			// domain.
			return dot < 0 ? "" : host.substring(dot + 1);
		} catch (UnknownHostException e) {
			return "";
		}
	}

	/** Whether the user asked for the licence dialog. */
	public boolean isLicenseDialogRequested() {
		return is("licenseDialog", false);
	}

	/** Whether the licence agreement is shown in its window: only where a window can be shown. */
	public boolean needsLicenceDialog() {
		return !GraphicsEnvironment.isHeadless();
	}

	public void setLicence(LicenseManager3 licence) {
		this.licence = licence;
	}

	public LicenseManager3 getLicenseManager() {
		return licence;
	}

	/** Returns the facts of the system that the program runs on. */
	public SystemFacts getSystemInfo() {
		return new SystemFacts();
	}

	/** The facts of the system that the program runs on. */
	public static final class SystemFacts {

		/** The operating system, whose name names the platform. */
		public java.lang.management.OperatingSystemMXBean getPlatform() {
			return java.lang.management.ManagementFactory.getOperatingSystemMXBean();
		}
	}

	/** Returns the folder that the program is installed in: where its code lies, never a setting. */
	public String getInstallPath() {
		// Set only by bindClass; until then the working folder.
		return installPath != null ? installPath : System.getProperty("user.dir");
	}

	public String getDirectory() {
		return get("directory", getInstallPath());
	}

	public void setDirectory(String directory) {
		set("directory", directory);
	}

	/** Returns the folder of the user's configuration of the application. */
	public Path getConfigDir() {
		// Example: application name "My App" gives the folder ".my_app" in the user's home.
		return path("configDir", Paths.get(System.getProperty("user.home"), "." + normalize(getApplicationName())));
	}

	public Path getConfigDirectory() {
		return getConfigDir();
	}

	public Path getWorkspacePath() {
		return path("workspace", getConfigDir().resolve("workspace"));
	}

	/** Writes the value under the name into the folder, as a text file. */
	public void store(Path folder, String name) {
		try {
			Files.createDirectories(folder);
			// Overwrites any file of that name; an unset key gives an empty file.
			Files.writeString(folder.resolve(name), values.getProperty(name, ""));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Keeps the value under the key, as text. */
	public void store(String key, Object value) {
		set(key, value == null ? null : String.valueOf(value));
	}

	public Path getCacheDirectory() {
		return path("cacheDirectory", getConfigDir().resolve("cache"));
	}

	public void setCacheDirectory(String directory) {
		set("cacheDirectory", directory);
	}

	public boolean isCacheDirectoryLocked() {
		return is("cacheDirectoryLocked", false);
	}

	public Path getLogDirectory() {
		return path("logDirectory", getConfigDir().resolve("logs"));
	}

	public void setLogDirectory(String directory) {
		set("logDirectory", directory);
	}

	public boolean isLogDirectoryLocked() {
		return is("logDirectoryLocked", false);
	}

	public String getKeyDirectory() {
		return get("keyDirectory", getConfigDir().toString());
	}

	public String getPrimaryDirectory(Viewport viewport) {
		return get("primaryDirectory", getWorkspacePath().toString());
	}

	public void setPrimaryDirectory(String directory) {
		set("primaryDirectory", directory);
	}

	public boolean isPrimaryDirectoryEnabled() {
		return is("primaryDirectoryEnabled", true);
	}

	public void setPrimaryDirectoryEnabled(String enabled) {
		set("primaryDirectoryEnabled", enabled);
	}

	public Path getSecondaryDirectory(Viewport viewport) {
		return path("secondaryDirectory", getWorkspacePath());
	}

	public void setSecondaryDirectory(String directory) {
		set("secondaryDirectory", directory);
	}

	public boolean isSecondaryDirectoryLocked() {
		return is("secondaryDirectoryLocked", false);
	}

	public boolean isSecondaryEnabled() {
		return is("secondaryEnabled", false);
	}

	public void setSecondaryEnabled(String enabled) {
		set("secondaryEnabled", enabled);
	}

	public String getSecondaryName() {
		return get("secondaryName", "");
	}

	public void setSecondaryName(String name) {
		set("secondaryName", name);
	}

	public boolean isSecondaryNameLocked() {
		return is("secondaryNameLocked", false);
	}

	public String getProfileName() {
		return get("profileName", System.getProperty("user.name"));
	}

	public Path getHomeDirectory(Viewport viewport, boolean create) {
		// The viewport is not used, so every viewport shares one home folder.
		Path home = path("homeDirectory", getWorkspacePath());
		if (create) {
			// Parents are made too; an existing folder is left as it is.
			home.toFile().mkdirs();
		}
		return home;
	}

	public Path getInitialPath(Viewport viewport) {
		return path("initialPath", getHomeDirectory(viewport, false));
	}

	public Path getDefaultPath(Viewport viewport, boolean create) {
		return getHomeDirectory(viewport, create);
	}

	public Path getExportPath(Viewport viewport, boolean create) {
		// The export folder lies in the home folder; making it also makes a missing home folder.
		Path export = path("exportPath", getHomeDirectory(viewport, false).resolve("export"));
		if (create) {
			export.toFile().mkdirs();
		}
		return export;
	}

	public String getThemeName() {
		return get("theme", AppConfig2.currentTheme);
	}

	public void setThemeName(String theme) {
		set("theme", theme);
	}

	public boolean isInterfaceOptionEnabled() {
		return is("tooltips", true);
	}

	public void setInterfaceOptionEnabled(boolean enabled) {
		set("tooltips", String.valueOf(enabled));
	}

	public String getMode() {
		return get("mode", "");
	}

	public void saveMode(String mode) {
		set("mode", mode);
		save();
	}

	/** Keeps the viewport among those whose paths the settings remember. */
	public void storeViewport(Viewport viewport) {
		// Kept once each, by Viewport.equals; order of adding is kept.
		if (!viewports.contains(viewport)) {
			viewports.add(viewport);
		}
	}

	/** Returns the path that the settings keep for the viewport. */
	public Path pathOf(Viewport viewport) {
		// Known viewports all get the same home folder; unknown ones get null.
		return viewports.contains(viewport) ? getHomeDirectory(viewport, false) : null;
	}

	/** Takes the viewports that were open, so that they are opened again. */
	public void restore(List<Viewport> open) {
		// Replaces the remembered viewports rather than adding to them.
		viewports.clear();
		viewports.addAll(open);
	}

	/** Makes the viewport use the folders of the settings. */
	public void apply(Viewport viewport) {
		storeViewport(viewport);
		// The whole settings file is written on each call.
		save();
	}

	public void setProjectFile(String file) {
		set("projectFile", file);
	}

	/** Returns the project's file: the one given on the command line, else named after the project, in its folder. */
	public Path getProjectPath(boolean create) {
		// Example: with no projectFile and the project named "Demo", the file is "Demo" in the
		// project folder.
		Path project = getProjectFolder().resolve(get("projectFile", getProjectName()));
		if (create) {
			// Only the folder is made; the file itself is not created here.
			project.getParent().toFile().mkdirs();
		}
		return project;
	}

	public void setProjectPath(String projectPath) {
		set("projectPath", projectPath);
	}

	/** Returns the folder of the project that the project dialog kept, its {@code ${PROJECT_PATH}} the default one. */
	private Path getProjectFolder() {
		String key = ProjectPathKey.PROJECT_PATH.getKey();
		// Unset, the key itself is the default and turns whole into the default project path; a
		// stored value has every occurrence of the key replaced by that path.
		return Paths.get(get("projectPath", key).replace(key, getDefaultProjectPath().toString()));
	}

	/** Keeps the name that the user gave the project; the name its catalog entry is looked up by stays. */
	public void setProjectName(String name) {
		set("projectName", name);
	}

	public String getProjectName() {
		return get("projectName", getName());
	}

	public Path getProjectPath() {
		return getProjectPath(false);
	}

	/** The label that stands for the project where none is open. */
	public static String getDefaultLabel() {
		return BuildInfo.getProductName();
	}

	/** The path of the external stitching program; by default "stitcher" in the program's folder. */
	public String getStitcherPath() {
		return get("stitcherPath", Paths.get(getInstallPath(), "stitcher").toString());
	}

	public String getDefaultName() {
		return getProjectName();
	}

	public Path getDefaultProjectPath() {
		return getWorkspacePath().resolve(getDefaultName());
	}

	public String getLocation() {
		return getProjectPath(false).toString();
	}

	public String getProjectSavePath() {
		return getProjectPath(false).toString();
	}

	/** Whether the project lies in the default folder of the workspace. */
	public boolean usesDefaultLocation(ApplicationSettings project) {
		// Compares whole path names, not text: a folder "ws2" does not lie in "ws". The project
		// argument is not used.
		return getProjectFolder().startsWith(getWorkspacePath());
	}

	/** Returns the project's path: the given one, or the default where none is given. */
	public Path resolveProjectPath(ApplicationSettings project, boolean create, String customPath) {
		// Null and empty both mean the default path.
		Path result = customPath == null || customPath.isEmpty() ? getDefaultProjectPath() : Paths.get(customPath);
		if (create) {
			// The project path itself is made as a folder.
			result.toFile().mkdirs();
		}
		return result;
	}

	public boolean isReadOnly() {
		return is("readOnly", false);
	}

	public boolean hidesPaths() {
		return is("hidePaths", false);
	}

	/** Whether an existing project may be overwritten: only where the settings allow it. */
	public boolean confirmOverwrite() {
		return is("overwrite", false);
	}

	public boolean isAutoLoad() {
		return is("autoLoad", true);
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public void setCatalog(Catalog catalog) {
		this.catalog = catalog;
	}

	public String getCatalogKey() {
		return normalize(getName());
	}

	public String getCatalogName() {
		// The catalog's label wins once a catalog is set.
		return catalog == null ? getName() : catalog.getLabel();
	}

	public String getCatalogVersion() {
		return getVersion();
	}

	/** Returns the folder of the catalog: the output folder, where the launcher writes it. */
	public Path getCatalogDirectory() {
		return getOutputPath();
	}

	public String getLabel(ApplicationSettings settings, boolean full) {
		return full ? getDisplayName() : getName();
	}

	public String getValue(ApplicationSettings settings) {
		return getLocation();
	}

	public boolean getDefault(ApplicationSettings settings) {
		return usesDefaultLocation(settings);
	}

	public boolean hasSource() {
		return source != null;
	}

	public void setSource(ApplicationSettings source) {
		this.source = source;
	}

	public Path getSourcePath() {
		return source == null ? null : source.getSourceFile().toPath();
	}

	public String getSourceTitle() {
		return source == null ? getTitle() : source.getTitle();
	}

	public String getSourceMessage() {
		return source == null ? getDisplayName() : source.getDescription();
	}

	/** Takes the settings as the source of the project where it has none yet. */
	public void attach(ApplicationSettings settings) {
		if (source == null) {
			source = settings;
		}
		// Marked changed even where the existing source is kept.
		markDirty();
	}

	public void setTarget(Path target) {
		this.target = target;
	}

	/** Returns the output folder, made where it is missing; the target (the run's diagnostics file) lies elsewhere. */
	public Path getOutputPath() {
		// Made on every call, also through getCatalogDirectory, getOutputDir and getArtifactPath.
		Path output = path("output", getWorkspacePath().resolve("output"));
		output.toFile().mkdirs();
		return output;
	}

	public String getOutputDir(ApplicationSettings settings) {
		return getOutputPath().toString();
	}

	public Path getArtifactPath(ApplicationSettings settings, boolean create) {
		Path artifact = getOutputPath().resolve(getName());
		if (create) {
			artifact.toFile().mkdirs();
		}
		return artifact;
	}

	public Path getConfigurationFile(ApplicationSettings settings, boolean create) {
		return getConfigDir().resolve(FILE_NAME);
	}

	public String getModsFolder() {
		return getConfigDir().resolve("mods").toString();
	}

	/** Notes the class whose code location is the program's. */
	public void bindClass(Class<?> type) {
		try {
			// Only a bad URI is caught; then installPath keeps its previous value.
			installPath = Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent().toString();
		} catch (URISyntaxException e) {
			Log.logger.debug(Log.toText(e));
		}
	}

	/** Returns the settings as lines, for a report. */
	public String getStatusReport() {
		StringBuilder report = new StringBuilder();
		// The lines follow no set order; a value holding a line break spans several lines.
		for (String key : values.stringPropertyNames()) {
			report.append(key).append('=').append(values.getProperty(key)).append('\n');
		}
		return report.toString();
	}
}
