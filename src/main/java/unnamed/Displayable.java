package unnamed;

import java.awt.Graphics2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

	private final Overlays overlays = new Overlays();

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

	/** The 2D point-of-view panel of this view: the view itself where it can be aligned to a picked object; else null. */
	public Map2D getPovPanel() {
		// A view that is not a Map2D has no such panel.
		return this instanceof Map2D panel ? panel : null;
	}

	/** The things painted over this view, such as the fade of an animation. */
	public Overlays getOverlayRegistry() {
		return overlays;
	}

	/** The canvas that this view draws on. */
	public Appearance2 getViewport() {
		return getCanvas();
	}

	/** The things painted over a view, in the order they were registered. */
	public static class Overlays {
		/**
		 * Copy-on-write, so an overlay can register or unregister during paint without breaking
		 * the loop.
		 */
		private final List<Paintable> paintables = new CopyOnWriteArrayList<>();

		public void register(Paintable paintable) {
			// The same paintable can be added twice, and then it paints twice.
			paintables.add(paintable);
		}

		public void unregister(Paintable paintable) {
			// Removes only the first equal entry, so one added twice stays registered once.
			paintables.remove(paintable);
		}

		/** Paints those that show on {@code target}; @return whether the view must be painted again */
		public boolean paint(Graphics2D graphics, ViewMode mode, Defaults2 target) {
			boolean again = false;
			for (Paintable paintable : paintables) {
				if (paintable.isVisible(target)) {
					// |= lets every visible overlay paint. One asking for a repaint does not stop
					// the rest.
					again |= paintable.paint(graphics, mode, target);
				}
			}
			return again;
		}
	}
}
