package unnamed;

/**
 * A titled group of entries of an options panel.
 */
public class OptionGroup extends ItemGroup {

	/**
	 * Adds nothing to ItemGroup; the type alone marks a group of options.
	 */
	public OptionGroup(Messages title, int level, PanelBuilder layout, Action3... children) {
		super(title, level, layout, children);
	}
}
