package unnamed;

/**
 * A view that shows a project: the 3D walk view and the views beside it. It is a {@link Defaults2} (the view panel)
 * under the name that the add-ons list their views by.
 */
public abstract class Displayable extends Defaults2 {

	/** Whether the views draw their debug marks. */
	public static boolean debugEnabled = false;

	/** Whether the views log each change of the hovered element. */
	public static boolean debugLogging = false;

	private static int[] displayState;

	/** The shared display state that stays null in a normal run; where a class sets it, images are not shown. */
	public static int[] getDisplayState() {
		return displayState;
	}

	protected Displayable(AppContext context, boolean shortcut, boolean existing, ViewMode mode) {
		super(context, shortcut, existing, mode);
	}

	public String getDisplayName() {
		return getTitle();
	}

	/** The canvas that this view draws on. */
	public Appearance2 getViewport() {
		return getCanvas();
	}
}
