package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's input settings: the folders of the program (data, settings, reports, the watched folder), the user's
 * name, the language, and values kept under keys.
 */
public class Input {
	/**
	 * Made on first use, under the lock of getInstance.
	 */
	private static Input instance;

	private final Path root;
	/**
	 * A ConcurrentHashMap: a null key or value makes put throw NullPointerException.
	 */
	private final Map<Object, Object> values = new ConcurrentHashMap<>();

	/** The languages that the program has. */
	public static final String[] LANGUAGES = { "en", "de", "fr", "es", "it" };

	protected Input() {
		this(Paths.get(System.getProperty("user.home"), ".security"));
	}

	private Input(Path root) {
		this.root = root;
	}

	/** The settings of the running user. */
	public static synchronized Input getInstance() {
		if (instance == null)
			instance = new Input(Paths.get(System.getProperty("user.home"), ".security"));
		return instance;
	}

	/** New settings with the default folders. */
	public static Input createDefault() {
		// The same root as the running user's settings, but with no values; it makes those
		// settings first if needed.
		return new Input(getInstance().root);
	}

	/** The language that the user chose, kept in the settings; empty where none was chosen yet. */
	public static String getLanguageCode() {
		return AppSettings.getCurrent().get("language", "");
	}

	public static void setLanguageCode(String code) {
		AppSettings.setLanguage(code);
	}

	/** The name of the running user, as the system gives it. */
	public static String getValue() {
		return System.getProperty("user.name");
	}

	/** A name with the characters that a file name can't hold replaced by '_'. */
	public static String normalizeName(String name) {
		// Trimmed, then each of \ / : * ? " < > | becomes '_'; "a/b:c " gives "a_b_c". Null stays
		// null.
		return name == null ? null : name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	public static Path normalize(Path path) {
		// Absolute first, then "." and ".." are taken out.
		return path == null ? null : path.toAbsolutePath().normalize();
	}

	/** The folder of the reports of a viewport, made when {@code create}. */
	public static Path getReportPath(Viewport viewport, boolean create) {
		// The same folder for every viewport.
		Path path = getInstance().getReportPath();
		if (create)
			FileUtils2.createDirectories(path);
		return path;
	}

	public Object get(Object key) {
		return values.get(key);
	}

	public void put(Object key, Object value) {
		values.put(key, value);
	}

	/** The list of values under the key: its comma-separated text. */
	public List<String> getList(String key) {
		Object value = values.get(key);
		// Split at each comma without trimming: "a, b" gives "a" and " b", and an empty text gives
		// one empty string. The list is new, so the caller may change it.
		return value == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.toString().split(",")));
	}

	public Path getRootPath() {
		return root;
	}

	public Path getDefaultRoot() {
		return root;
	}

	public Path getPath() {
		return root.resolve("settings.properties");
	}

	public Path getConfigPath() {
		return getPath();
	}

	public Path getDataDir() {
		// The folder is made on each call.
		return Paths.get(resolve("data", true));
	}

	public String getDataDirectory() {
		return getDataDir().toString();
	}

	public Path getSettingsDir() {
		return root.resolve("settings");
	}

	public Path getReportPath() {
		return root.resolve("reports");
	}

	public Path getWatchRoot() {
		return root.resolve("watch");
	}

	/** The folder as an absolute path under the root; with {@code create} it is made. */
	public String resolve(String folder, boolean create) {
		Path path = root.resolve(folder);
		if (create)
			FileUtils2.createDirectories(path);
		return path.toString();
	}

	public String getUserName() {
		return getValue();
	}

	public String getName() {
		return root.getFileName().toString();
	}

	public String getTitle() {
		return getName();
	}

	public String getDefaultName() {
		return getName();
	}

	public String getDefaultVersion() {
		return BuildInfo.getVersionInfo();
	}

	/** The activation key that the user entered, or {@code null}. */
	public String getActivationKey() {
		Object key = values.get("activationKey");
		return key == null ? null : key.toString();
	}
}
