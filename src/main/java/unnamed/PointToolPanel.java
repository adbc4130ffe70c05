/*
 * A control panel that lays out one equal-width column per dimension and up to four buttons, each
 * producing a direction that is committed as a DIR3 coordinate parameter. One button activates a
 * point-pick tool through the shared SelectionManager singleton; its clicks and hovers arrive in
 * handleClick and handleHover. Another activates a selection tool whose result comes back through
 * a handler function. A third negates the axis field and commits it directly, and the first runs a
 * CenterPointAction. The tool field marks a running tool: releaseTool clears it before a new one
 * starts, and resetState nulls it, clears startPoint and tells the optional callback to reset.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;
import geometry.Vector32;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.logging.log4j.Logger;

/**
 * Panel managing point-based tool interactions.
 */
public class PointToolPanel extends PositionedControl {

	/** Placement handed to the callback on the first pick. */
	protected Placement listener;
	/**
	 * Each button field is set only when its AccessState is not HIDDEN, which is why
	 * updateButtonStates checks every one for null.
	 */
	private AbstractButton firstButton;
	private AbstractButton secondButton;
	private AbstractButton thirdButton;
	private AbstractButton fourthButton;
	
	
	/** Active point tool, or {@code null} when none is running. */
	@Nullable
	protected BaseTool tool;
	
	/**
	 * Start position passed to SelectionManager when the pick tool is activated; resetState sets
	 * it back to null.
	 */
	protected Point32 startPoint;
	/** Callback notified of picks, hovers and resets. */
	protected ComponentState callback;

    /**
     * Table of layout constraints, button labels, tooltips and log messages, filled once by the
     * static block below and read by fixed index throughout the class.
     */
    private static final String[] strings;
    static {
        // Room for 19 entries; index counts how many have been stored so far.
        String[] strs = new String[19];
        int index = 0;
        String blob = "";
        int blobLength = blob.length();
        // Holds the length of the segment being read; after each segment the next character of the
        // blob is read as the following segment's length, so the blob is a run of length-prefixed
        // segments.
        char segmentLength = '\u001c';
        int position = -1;
        decode: while (true) {
            int key = 77;
            position++;
            // The segment begins one character past its length prefix, because position was
            // advanced just above.
            String segment = blob.substring(position, position + segmentLength);
            int stage = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int charIndex = 0;
                // each character is XORed with the segment key and a seven-entry rolling mask
                do {
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 57;
                            break;
                        case 1:
                            mask = 72;
                            break;
                        case 2:
                            mask = 32;
                            break;
                        case 3:
                            mask = 27;
                            break;
                        case 4:
                            mask = 80;
                            break;
                        case 5:
                            mask = 95;
                            break;
                        default:
                            mask = 2;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                } while (charIndex < chars.length);
                // Interning lets equal decoded strings share one instance.
                String decoded = new String(chars).intern();
                // Stage -1 marks the first blob, read with key 77; when it runs out, the default
                // branch switches to a second blob with starting segment length 17 and key 90
                // (stage 0), and stage 0 leaves the decode loop once that blob is used up.
                switch (stage) {
                    case 0:
                        strs[index++] = decoded;
                        if ((position += segmentLength) < blobLength) {
                            segmentLength = blob.charAt(position);
                            break;
                        }
                        break decode;
                    default:
                        strs[index++] = decoded;
                        if ((position += segmentLength) < blobLength) {
                            segmentLength = blob.charAt(position);
                            continue decode;
                        }
                        blob = "";
                        blobLength = blob.length();
                        segmentLength = '\u0011';
                        position = -1;
                        break;
                }
                key = 90;
                position++;
                segment = blob.substring(position, position + segmentLength);
                stage = 0;
            }
        }
        // The table reaches the static final field only after every segment has been decoded.
        strings = strs;
    }
	
	public PointToolPanel(@NonNull Messages buttonMsg, boolean scrollHidden,
                          boolean useQuadLayout, ControlType controlType,
                          AccessState accessState, JPanel parent) {
		// The superclass receives enabled = true only when accessState is ENABLED.
		super(buttonMsg, accessState == AccessState.ENABLED,
				controlType, accessState, parent);
	}
	
	@Override
	protected void buildLayout() {
		boolean flag = Binding.primaryFlag();
        // strings[7] has one integer slot, filled with each column's percentage; with 3
        // dimensions, integer division gives 33. A dimensionCount of zero makes this division
        // throw ArithmeticException.
        String layoutString = String.format(strings[7], 100 / dimensionCount);
		
		StringBuilder builder = new StringBuilder();
		boolean first = flag;
		// One column spec is appended per dimension; when flag is true, the first pass runs
		// regardless of dimensionCount, so at least one column is emitted.
		for (int column = 0; first || column < dimensionCount; column++) {
			builder.append(layoutString);
			first = false;
		}
        String[] sarr = strings;
		// The joined column specs become the middle argument, between two fixed constraint strings
		// from the table.
		layoutBuilder = new LayoutBuilder(sarr[6], builder.toString(), sarr[5]);
		setLayout(layoutBuilder.createLayout());
	}
	
	@Override
	protected void resetButtons() {
		super.resetButtons();
		// All four buttons are rebuilt as ENABLED inside the superclass's panel; createButtons
		// falls back to this control when that panel is null.
		createButtons(panel, AccessState.ENABLED, AccessState.ENABLED, AccessState.ENABLED, AccessState.ENABLED);
	}

	@Override
	public void updateButtonStates() {
		super.updateButtonStates();
		
		// Each existing button follows the panel's state and is enabled only when that state is
		// ENABLED.
		boolean enabled = (state == AccessState.ENABLED);
		if (firstButton != null)
			firstButton.setEnabled(enabled);
		if (secondButton != null)
			secondButton.setEnabled(enabled);
		if (thirdButton != null)
			thirdButton.setEnabled(enabled);
		if (fourthButton != null)
			fourthButton.setEnabled(enabled);
	}
	
	private void createButtons(JPanel parent, AccessState selState,
                               AccessState removeSelState,
                               AccessState negateState,
                               AccessState arbitraryState) {
		// Buttons go into the given panel, or into this control itself when none is given.
		JPanel parentPanel = parent != null ? parent : this;
        String[] sarr = strings;
        String constraint = sarr[17];
        int ICON_SIZE = 16;
        boolean enabled = true;
		if (selState != AccessState.HIDDEN) {
            List<Messages> tips = ButtonFactory.createList(sarr[3], sarr[4], sarr[14]);
			CenterPointAction centerAction = new CenterPointAction(this, "");
			firstButton = new ButtonFactory(Messages.GROUP, new Messages(sarr[9]), tips, ICON_SIZE, selState, enabled, JButton.class)
					.withKey(constraint).withAction(centerAction).build();
			parentPanel.add(firstButton);
		}
		
		if (removeSelState != AccessState.HIDDEN) {
            List<Messages> tips = ButtonFactory.createList(sarr[13]);
			// The second button starts the point-pick tool through activateTool.
			Action action = ButtonFactory.createAction(this::activateTool);
			secondButton = new ButtonFactory(Messages.GROUP, new Messages(sarr[18]), tips, ICON_SIZE, removeSelState, enabled, JButton.class)
					.withKey(constraint).withAction(action).build();
			parentPanel.add(secondButton);
		}
		
		if (negateState != AccessState.HIDDEN) {
            List<Messages> tips = ButtonFactory.createList(sarr[2]);
			// The third button starts the selection tool.
			Action action = ButtonFactory.createAction(this::startSelection);
			thirdButton = new ButtonFactory(Messages.GROUP, new Messages(sarr[12]), tips, ICON_SIZE, negateState, enabled, JButton.class)
					.withKey(constraint).withAction(action).build();
			parentPanel.add(thirdButton);
		}
		
		if (arbitraryState != AccessState.HIDDEN) {
            List<Messages> tips = ButtonFactory.createList(sarr[16]);
			// The fourth button commits the negated axis without starting any tool.
			Action action = ButtonFactory.createAction(this::applyNegatedPoint);
			fourthButton = new ButtonFactory(Messages.GROUP, new Messages(sarr[0]), tips, ICON_SIZE, arbitraryState, enabled, JButton.class)
					.withKey(constraint).withAction(action).build();
			parentPanel.add(fourthButton);
		}
	}
	
	/**
	 * Cancels active tool state.
	 */
	protected void releaseTool(boolean some) {
		boolean flag = Binding.primaryFlag();
        SelectionManager mgr = SelectionManager.getInstance();
		
		// A running tool is cleared through clearState and the point-tool flag is set to true;
		// when flag is false, the method returns here without checking for a pending tool.
		if (tool != null) {
			clearState(some);
			boolean bool = true;
			mgr.setPointToolActive(bool);
			if (!flag)
				return;
		}
		// A tool still pending in the SelectionManager also sets the point-tool flag to true.
		if (mgr.getPendingTool() != null) {
			boolean bool = true;
			mgr.setPointToolActive(bool);
		}
	}
	
	@Override
	protected void activateTool() {
		// Releasing any earlier tool first keeps a single tool running; the superclass then does
		// its own activation before the new tool is installed.
		releaseTool(false);
		super.activateTool();
		
		this.tool = new SettingsToolBar();
		// A Vector3 result is committed through applyPoint, and when the secondary flag holds, the
		// tool finishes with SUCCESS. Any other value, or a Vector3 while the flag is false, is
		// logged with its simple class name (or a fixed placeholder for null), finishes the tool
		// and returns FAILED.
		Function<Object, CommandResult> handler = (value) -> {
			boolean bool = Binding.secondaryFlag();
			if (value instanceof Vector3) {
				applyPoint((Vector3) value);
				CommandResult cmdResult = CommandResult.SUCCESS;
				if (bool) {
					finishTool();
					return cmdResult;
				}
			}
            Logger logger = Log.logger;
            logger.error(new StringBuilder(strings[1]).append(value == null ? strings[15] : value.getClass().getSimpleName()).toString());
			CommandResult cmdResult = CommandResult.FAILED;
			finishTool();
			return cmdResult;
		};
		SelectionManager.getInstance().activateTool(tool, startPoint, handler);
	}
	
	@Override
	protected synchronized void resetState(boolean active) {
		super.resetState(active);
		startPoint = null;
		
		SelectionManager mgr = SelectionManager.getInstance();
		// The point-tool flag takes the given active value, whereas releaseTool always passes
		// true.
		mgr.setPointToolActive(active);
		this.tool = null;
		if (this.callback != null) {
            callback.reset();
        }
	}
	
	protected void applyNegatedPoint() {
		Point32 origin = new Point32(axis);
		origin.negate();
		
		// The axis is negated before being committed as DIR3.
		commitPoint(CoordinateParam.DIR3, origin, true);
	}
	
	protected void applyPoint(Vector3 v) {
		// A zero-length vector has no direction and cannot be normalized, so nothing is committed.
		if (v.lengthSquared() == 0.0D) {
			return;
		}
		
		Vector3 clone = new Vector3(v);
		TransformUtils.flipDirInPlace(clone);
		// Normalizing after the flip gives the committed direction length 1 whatever the input
		// length was.
		clone.normalize();
		commitPoint(CoordinateParam.DIR3, clone, true);
	}
	
	@Override
	protected synchronized boolean handleClick(@Nullable ElementInfo info) {
		boolean flag = Binding.primaryFlag();
		
		// A click with no running tool is logged as an error and, when flag is false, rejected.
		if (tool == null) {
			Log.logger.error(strings[10]);
			if (!flag)
				return false;
		}
        Point32 lastPoint;
		// Clicks on nothing, or on an element without a parent, are ignored and return false.
		if (info == null || info.getParent() == null)
			return false;
		
		lastPoint = info.getParent().getSceneNode();
        PickHit pick = new PickHit(lastPoint, MouseAction.MOUSE_CLICK);
		
		tool.accept(pick);
		// A tool that reports itself finished is finished here; with flag false the click is then
		// counted as handled without the placement check.
		if (tool.isFinished()) {
			finishTool();
			if (!flag)
				return true;
		}
		
		// After exactly one accepted pick, the callback receives the listener placement and the
		// picked point; handleHover then uses that first pick as the start of a live direction.
		if (tool.itemCount == 1 && callback != null) {
			callback.notifyPlacement(listener);
			callback.notifyPoint(lastPoint);
		}
		return true;
	}

	@Override
	protected boolean handleHover(@Nullable ElementInfo el) {
		if (tool == null) {
			Logger logger = Log.logger;
			logger.error(strings[11]);
			return false;
		}
		
		// Hover matters only after the first pick: the direction from that first item to the
		// hovered scene node is committed live through applyPoint, and the callback receives the
		// hovered point. The cast relies on activateTool installing a SettingsToolBar.
		if (tool.itemCount == 1) {
            Point32 newVert;
			if (el == null || el.getParent() == null)
				return false;
			
			newVert = ((SettingsToolBar)tool).getItem(0).toPoint();
			Point32 v = el.getParent().getSceneNode();
			
			if (callback != null)
				callback.notifyHover(v);
			
			applyPoint(Geometry2.directionBetween(newVert, v));
			return true;
		}
		return false;
	}
	
	protected void startSelection() {
		releaseTool(false);
		tool = new SelectionTool();
		
		// A Vector32 result is converted to a Vector3 and committed; with the primary flag false,
		// the tool finishes and returns SUCCESS. Any other path logs the value's class name (or a
		// placeholder for null), finishes the tool and returns FAILED.
		Function<Object, CommandResult> handler = (value) -> {
			boolean flag = Binding.primaryFlag();
			if (value instanceof Vector32) {
				applyPoint(new Vector3((Vector32) value));
				CommandResult cmdResult = CommandResult.SUCCESS;
				if (!flag) {
					finishTool();
					return cmdResult;
				}
			}
			Log.logger.error(new StringBuilder(strings[8]).append(value == null ? strings[15] : value.getClass().getSimpleName()).toString());
			CommandResult cmdResult = CommandResult.FAILED;
			finishTool();
			return cmdResult;
		};
		
		// Unlike activateTool, no start position is given to the selection tool.
		SelectionManager.getInstance().activateTool(tool, null, handler);
	}
	
	public Placement getListener() {
		return listener;
	}

	public void setListener(Placement listener) {
		this.listener = listener;
	}

    public void setCallback(ComponentState callback) {
        this.callback = callback;
    }
    
    /**
     * Returns {@code true} if a point tool has been activated by the panel.
     */
    @Override
    public boolean hasTool() {
		return tool != null;
	}
}
