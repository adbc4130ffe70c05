package unnamed;

import javax.swing.JPanel;

import org.jogamp.vecmath.Tuple3d;

import geometry.Point32;
import geometry.Positionable;

/**
 * A {@link PointEditorPanel} whose value can also be set by a tool that picks points in the views; the
 * picked point or direction is kept in {@link #axis} and written into the fields.
 */
public class PositionedControl extends PointEditorPanel {

	/** Panel that the tool buttons are added to, or {@code null} for this panel. */
	protected final JPanel panel;
	/** The last committed point or direction. */
	protected final Point32 axis = new Point32();
	protected LayoutBuilder layoutBuilder;

	public PositionedControl(Messages title, boolean interactive, ControlType type, AccessState state,
			JPanel parent) {
		super(title, interactive, type, state, parent);
		this.panel = parent;
		// The call comes from the constructor, so a subclass override runs before that subclass's
		// own fields are set.
		resetButtons();
	}

	public void setPosition(Positionable position) {
		setPoint(position);
	}

	public void setValue(Positionable value) {
		setPoint(value);
	}

	/** Writes a picked point or direction into the control. */
	protected void commitPoint(CoordinateParam slot, Tuple3d value, boolean fire) {
		// The axis is updated before the value is written and, with fire, before listeners are
		// notified.
		axis.set(value);
		// The control keeps a new Point32, not the caller's tuple.
		setValue(slot, new Point32(value), fire);
	}

	/** Rebuilds the tool buttons. */
	protected void resetButtons() {
		updateButtonStates();
	}

	public void updateButtonStates() {
		// The control is enabled only in the ENABLED state.
		setEnabled(state == AccessState.ENABLED);
	}

	/** Starts picking in the views. */
	protected void activateTool() {
		onActivated();
	}

	protected synchronized void resetState(boolean active) {
		setActive(active);
	}

	protected void clearState(boolean hideMarker) {
		cancel(hideMarker);
	}

	/** Ends the running tool and leaves picking. */
	protected void finishTool() {
		// The tool is cancelled first; only then does the control leave its active state.
		SelectionManager.getInstance().cancelTool(false);
		resetState(false);
	}

	public boolean hasTool() {
		return SelectionManager.getInstance().getPendingTool() != null;
	}

	@Override
	protected boolean handlePick(ElementInfo info) {
		// Picks go through handleHover, so an override of handleHover changes both hovering and
		// picking.
		return handleHover(info);
	}

	/** Handles the element under the mouse; by default it sets the value to the hovered point. */
	protected boolean handleHover(ElementInfo info) {
		// This calls the superclass version directly, not this class's handlePick, which would
		// loop back here.
		return super.handlePick(info);
	}
}
