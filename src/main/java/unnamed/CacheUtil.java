package unnamed;

/**
 * Shared view and export state of the main window; the settings loaded from the configuration stand in {@link Settings5}.
 */
public class CacheUtil
{
	/** whether the model view shows the changed state of its element */
	public static boolean changed;
	/** extra columns of the table exports, none when null */
	public static String[] defaultColumns;
	/** extra columns of the detail table export, none when null */
	public static String[] detailColumns;
	/** tile counts across and down */
	public static int countG;
	/**
	 * Public mutable statics with no synchronization; every reader shares one value.
	 */
	public static int countH;
}
