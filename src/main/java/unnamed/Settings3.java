package unnamed;

import java.util.ArrayList;

/**
 * The settings of the table of a main window, kept in sections: the section selected last is the one that the
 * window reads its columns, its flags and its title from.
 */
public final class Settings3 {
	/**
	 * Created eagerly; every static getter below reads this instance's current section.
	 */
	private static final Settings3 instance = new Settings3();

	/** Whether the window shows its viewer beside the table. */
	public static boolean enabled = true;
	/** The number that the table is given where the section doesn't say. */
	private static final int DEFAULT_THREADS = 18;

	private final PropertyBag sections = new PropertyBag();
	/**
	 * Starts as an empty bag, so the getters give their defaults until select is called.
	 */
	private PropertyBag current = new PropertyBag();

	private Settings3() {
	}

	public static Settings3 getInstance() {
		return instance;
	}

	/** The section under {@code key}, made empty where there is none yet. */
	public PropertyBag lookup(String key) {
		Object section = sections.get(key);
		// A value under the key that isn't a PropertyBag is replaced by a new empty section, not
		// kept.
		if (!(section instanceof PropertyBag)) {
			section = new PropertyBag();
			sections.put(key, section);
		}
		return (PropertyBag) section;
	}

	/** Makes the section the one that the settings are read from. */
	public void select(PropertyBag section) {
		current = section;
	}

	/** The keys of the columns of the table. */
	public static String[] getNames() {
		return instance.current.get("names", String[].class);
	}

	/** Whether the rows of the table can be edited. */
	public static boolean isActive() {
		Object value = instance.current.get("active");
		// Only a value whose text is "false", in any case, turns editing off; a missing value
		// means active.
		return value == null || !String.valueOf(value).equalsIgnoreCase("false");
	}

	public static int getThreads() {
		// Gives DEFAULT_THREADS as the fallback where the section has no threads value.
		return instance.current.getInt("threads", DEFAULT_THREADS);
	}

	/** The actions of the rows of the table. */
	@SuppressWarnings("unchecked")
	public static ArrayList<Attributes2> getEntries() {
		ArrayList<Attributes2> entries = instance.current.get("entries", ArrayList.class);
		// A missing list gives a new empty one on each call, so additions to it are not stored in
		// the section.
		return entries != null ? entries : new ArrayList<>();
	}

	/** The values that new rows are filled with. */
	public static Attributes2 getSection() {
		Attributes2 section = instance.current.get("section", Attributes2.class);
		return section != null ? section : new Attributes2();
	}

	/** The words that the search field of the table offers, or {@code null} for those of the application. */
	public static String getTitle() {
		return instance.current.get("title", String.class);
	}
}
