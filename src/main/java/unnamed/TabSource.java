package unnamed;

/**
 * Gives the title and tooltip of a tab that {@link TabManager} lays out.
 */
public interface TabSource {
	/**
	 * TabManager lays out each tab with this title and the tooltip below.
	 */
	String getTabTitle();

	String getTabTooltip();
}
