/*
 * Reads a properties resource once, in the static initializer, into a shared bag of sections keyed
 * by tab name, and answers for each tab its columns, whether rows can be edited, its row limit,
 * its actions and its autofill values. Each public getter forwards to a private helper with its
 * tab's constant, and each helper looks up or creates that tab's section through section. The bag
 * is public and static, so the getters read whatever it holds at the time of the call, including
 * values put in after loading.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * The configuration of the tables of the main window's tabs. Each tab has a section of {@link #properties}: the keys
 * of its columns, whether its rows can be edited, the most rows it shows, the actions of its rows and the values that
 * new rows are filled with.
 */
public final class ConfigLoader {
	/** The sections of the tabs, and the words that their search fields offer. */
	public static final PropertyBag properties = new PropertyBag();

	private static final String FILE = "file";
	private static final String SUMMARY = "summary";
	private static final String ORDER = "order";
	private static final String NOTE = "note";
	private static final String EVENT = "event";
	private static final String LOG = "log";
	private static final String DETAIL = "detail";
	private static final String STATUS = "status";
	private static final String OPTIONAL = "optional";
	private static final String SHARED = "shared";

	private static final String COLUMNS = "columns";
	private static final String EDITABLE = "editable";
	private static final String MAX_ROWS = "maxRows";
	private static final String ACTIONS = "actions";
	private static final String AUTOFILL = "autofill";
	/** The most rows that a tab shows where its section doesn't say. */
	private static final int DEFAULT_MAX_ROWS = 18;
	/** The file, beside this class, that holds the sections as "tab.key=value" lines; columns are separated by commas. */
	private static final String SECTIONS = "tables.properties";

	static {
		Properties values = new Properties();
		try (InputStream in = ConfigLoader.class.getResourceAsStream(SECTIONS)) {
			// The stream is null when the resource is not found; the load is skipped and every tab
			// then takes the defaults of the helpers below.
			if (in != null) {
				values.load(in);
			}
		} catch (IOException e) {
			// A failed read is logged, not thrown, so the initializer goes on with whatever was
			// read.
			Log.logger.error(Log.describe(e));
		}
		for (String key : values.stringPropertyNames()) {
			// Each key needs at least one dot, and an autofill key a second. The limit of three
			// parts keeps any later dots in the field name: "event.autofill.a.b=x" gives tab
			// "event", key "autofill" and field "a.b".
			String[] parts = key.split("\\.", 3);
			String value = values.getProperty(key);
			if (parts[1].equals(COLUMNS)) {
				// "id,name,,date" gives the four columns id, name, an empty one and date; prepare
				// drops the empty one later.
				section(parts[0]).put(COLUMNS, value.split(","));
			} else if (parts[1].equals(AUTOFILL)) {
				// The tab's autofill bag is fetched, or made when absent, on each line, so that
				// several autofill lines of one tab collect in one bag.
				PropertyBag autofill = section(parts[0]).get(AUTOFILL, PropertyBag.class, new PropertyBag());
				autofill.put(parts[2], value);
				section(parts[0]).put(AUTOFILL, autofill);
			} else {
				// Other keys, such as editable and maxRows, keep their raw text, which the helpers
				// parse on each call.
				section(parts[0]).put(parts[1], value);
			}
		}
	}

	private ConfigLoader() {
	}

	/** The section of the tab, made empty where the properties have none yet. */
	private static PropertyBag section(String tab) {
		Object section = properties.get(tab);
		// Anything stored under the tab's name that is not a bag is replaced by an empty one, so
		// the cast below holds.
		if (!(section instanceof PropertyBag)) {
			section = new PropertyBag();
			properties.put(tab, section);
		}
		return (PropertyBag) section;
	}

	private static String[] columns(String tab) {
		return section(tab).get(COLUMNS, String[].class, new String[0]);
	}

	private static boolean editable(String tab) {
		Object value = section(tab).get(EDITABLE);
		// Only the text "false", in any case, turns editing off. A missing value or any other text
		// leaves the tab editable.
		return value == null || !String.valueOf(value).equalsIgnoreCase("false");
	}

	private static int maxRows(String tab) {
		Object value = section(tab).get(MAX_ROWS);
		// The value is parsed on each call; text that is not a whole number makes Integer.parseInt
		// throw NumberFormatException.
		return value == null ? DEFAULT_MAX_ROWS : Integer.parseInt(String.valueOf(value));
	}

	/** Drops the blank keys from the columns of the tab. */
	private static void prepare(String tab) {
		String[] keys = columns(tab);
		if (keys != null) {
			// The filtered array replaces the stored one, so the columns "id", " " and "name"
			// become just "id" and "name".
			section(tab).put(COLUMNS, Arrays.stream(keys).filter(k -> k != null && !k.isBlank()).toArray(String[]::new));
		}
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<Attributes2> actions(String tab) {
		ArrayList<Attributes2> actions = section(tab).get(ACTIONS, ArrayList.class);
		// A tab with no list gets a new empty list that is not stored, so adding to it leaves the
		// section unchanged.
		return actions != null ? actions : new ArrayList<>();
	}

	private static PropertyBag autofill(String tab) {
		PropertyBag values = section(tab).get(AUTOFILL, PropertyBag.class);
		// As with actions, the empty bag returned for a tab without autofill values is not put
		// into the section.
		return values != null ? values : new PropertyBag();
	}

	/**
	 * Each getter looks up its section again, so changes made to properties after loading are seen
	 * on the next call.
	 */
	public static String[] getFileColumns() {
		return columns(FILE);
	}

	public static boolean isFileEditable() {
		return editable(FILE);
	}

	public static int getFileMaxRows() {
		return maxRows(FILE);
	}

	public static void prepareFileColumns() {
		prepare(FILE);
	}

	public static ArrayList<Attributes2> getFileActions() {
		return actions(FILE);
	}

	public static String[] getSummaryColumns() {
		return columns(SUMMARY);
	}

	public static boolean isSummaryEditable() {
		return editable(SUMMARY);
	}

	public static int getSummaryMaxRows() {
		return maxRows(SUMMARY);
	}

	public static void prepareSummaryColumns() {
		prepare(SUMMARY);
	}

	public static String[] getOrderColumns() {
		return columns(ORDER);
	}

	public static boolean isOrderEditable() {
		return editable(ORDER);
	}

	public static int getOrderMaxRows() {
		return maxRows(ORDER);
	}

	public static void prepareOrderColumns() {
		prepare(ORDER);
	}

	public static String[] getNoteColumns() {
		return columns(NOTE);
	}

	public static boolean isNoteEditable() {
		return editable(NOTE);
	}

	public static int getNoteMaxRows() {
		return maxRows(NOTE);
	}

	public static void prepareNoteColumns() {
		prepare(NOTE);
	}

	public static ArrayList<Attributes2> getNoteActions() {
		return actions(NOTE);
	}

	public static String[] getEventColumns() {
		return columns(EVENT);
	}

	public static boolean isEventEditable() {
		return editable(EVENT);
	}

	public static int getEventMaxRows() {
		return maxRows(EVENT);
	}

	public static void prepareEventColumns() {
		prepare(EVENT);
	}

	public static ArrayList<Attributes2> getEventActions() {
		return actions(EVENT);
	}

	public static PropertyBag getEventAutofill() {
		return autofill(EVENT);
	}

	public static String[] getLogColumns() {
		return columns(LOG);
	}

	public static boolean isLogEditable() {
		return editable(LOG);
	}

	public static int getLogMaxRows() {
		return maxRows(LOG);
	}

	public static void prepareLogColumns() {
		prepare(LOG);
	}

	public static ArrayList<Attributes2> getLogActions() {
		return actions(LOG);
	}

	public static String[] getDetailColumns() {
		return columns(DETAIL);
	}

	public static boolean isDetailEditable() {
		return editable(DETAIL);
	}

	public static int getDetailMaxRows() {
		return maxRows(DETAIL);
	}

	public static void prepareDetailColumns() {
		prepare(DETAIL);
	}

	public static ArrayList<Attributes2> getDetailActions() {
		return actions(DETAIL);
	}

	public static String[] getStatusColumns() {
		return columns(STATUS);
	}

	public static boolean isStatusEditable() {
		return editable(STATUS);
	}

	public static int getStatusMaxRows() {
		return maxRows(STATUS);
	}

	public static void prepareStatusColumns() {
		prepare(STATUS);
	}

	public static ArrayList<Attributes2> getStatusActions() {
		return actions(STATUS);
	}

	public static PropertyBag getStatusAutofill() {
		return autofill(STATUS);
	}

	public static String[] getOptionalColumns() {
		return columns(OPTIONAL);
	}

	public static boolean isOptionalEditable() {
		return editable(OPTIONAL);
	}

	public static int getOptionalMaxRows() {
		return maxRows(OPTIONAL);
	}

	public static void prepareOptionalColumns() {
		prepare(OPTIONAL);
	}

	public static PropertyBag getOptionalAutofill() {
		return autofill(OPTIONAL);
	}

	/** The actions that all tabs offer. */
	public static ArrayList<Attributes2> getSharedActions() {
		// The shared section is filled like any tab's, from the resource keys that begin with
		// "shared.".
		return actions(SHARED);
	}

	/** The values that new rows of any tab are filled with. */
	public static PropertyBag getAutofill() {
		return autofill(SHARED);
	}
}
