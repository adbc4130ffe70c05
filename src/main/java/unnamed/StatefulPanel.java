package unnamed;

import annotations.Nullable2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Base class for panels that maintain a {@link Command2} target and refresh
 * themselves when it changes.
 *
 * <ul>
 * <li>{@link #handleTargetChange(Command2)}, {@link #handleEvent(GroupEvent)}
 * and {@link #handleOperation(Operation)} refresh the panel when they concern
 * its current target;</li>
 * <li>a {@linkplain #setLocked(boolean) locked} panel ignores these
 * notifications;</li>
 * <li>{@link Handler}s can be registered for {@link Command2} types via
 * {@link #registerHandler(Class, Handler)}.</li>
 * </ul>
 */
public abstract class StatefulPanel extends JPanel implements ActionListener {
    protected static final String KEY;

    /** Decoded string constants */
    private static final String[] strings;

    /** Current level counter */
    private static int level;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setLevel(0);
        char segmentLength = '\u001c';
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            // each character is xor-ed with 10 and a key cycling over seven values
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 14;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (10 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
                // the following segment starts with its length
                segmentLength = data.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
        KEY = strings[1];
    }

    /** Maintains the target to be managed */
    protected Command2 target;

    /** Indicates whether the panel is out of date */
    protected boolean dirty = false;

    /** Indicates whether the panel ignores changes on the target */
    private boolean locked;

    /** Owning application */
    protected Application2 parent = null;

    /**
     * Map of handlers per class of target, registered by subclasses
     */
    protected static Map<Class<? extends Command2>, Handler> handlers = new HashMap<>();

    public Application2 getApplication() {
        return parent;
    }

    /**
     * Locks or unlocks the panel against refresh events.
     *
     * @param locked true, to lock the panel against refresh events
     */
    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Is this panel locked
     *
     * @return true, if and only if the panel is locked
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Set the target of this panel
     *
     * @param target a nullable value indicating the target of this panel
     */
    public void setTarget(@Nullable2 Command2 target) {
        if (target != null) {
            final Command2 previous = this.target;
            target = adapt(target);
            if (previous != null && previous == target)
                return;
        }
        this.target = target;
        this.markDirty();
    }

    public void markDirty() {
        this.dirty = true;
    }

    /*
     * If the target wraps a BaseState, clear its LIST_ASSEMBLY value and use it
     * as the target instead
     */
    private Command2 adapt(Command2 target) {
        if (target instanceof DataNode) {
            final DataNode wp = (DataNode) target;
            final DataNode potential = wp.getContent();
            if (potential instanceof BaseState) {
                final BaseState bp = (BaseState) potential;
                bp.setValue((Column2) ActionType.LIST_ASSEMBLY, (Object) null);
                return bp;
            }
        }
        return target;
    }

    /*
     * Check if the target of the specified parameters matches this one. If so,
     * update and mark dirty
     */
    public boolean swapIfMatches(Command2 oldTarget, Command2 newTarget) {
        if (target == oldTarget) {
            setTarget(newTarget);
            return true;
        }
        return false;
    }

    /**
     * Subclasses call here to register the type of handlers they can process
     *
     * @param type    a class of a type
     * @param handler the handler to register
     */
    protected void registerHandler(final Class<? extends Command2> type, final Handler handler) {
        handlers.put(type, handler);
    }

    /**
     * Constructor for an unlocked panel
     *
     * @param parent the owning application
     */
    public StatefulPanel(final Application2 parent) {
        super();
        final int current = getLevel();
        this.parent = parent;
        final Object singleton = Guard.getState();
        /*
         * Raise the level when a guard state is present
         */
        if (singleton != null) {
            setLevel(current + 1);
        }
    }

    public static JPanel createPlaceholderPanel() {
        final JPanel result = new JPanel();
        final int current = getLevel();
        final JPanel message = new JPanel(new GridBagLayout());
        result.setLayout(new BoxLayout(result, BoxLayout.PAGE_AXIS));
        result.setOpaque(true);
        result.setPreferredSize(new Dimension(300, 100));
        message.setOpaque(true);
        result.add(message);
        message.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        final JLabel cue = new JLabel(Messages.getMessage(strings[0]), SwingConstants.CENTER);
        cue.setForeground(Color.red);
        message.add(cue, SwingStyles.createConstraints(0, 0));
        if (current != 0) {
            Guard.setCurrent(new Guard[2]);
        }
        return result;
    }

    /*
     * Required to support ActionListener interface
     */
    @Override
    public void actionPerformed(ActionEvent event) {

    }

    /**
     * Invoked when the current target is subject to changes (e.g. its state has changed).
     */
    public abstract void refresh();

    /**
     * The specified target has changed. Refresh if the panel is not locked and
     * the target is the current one.
     *
     * @param x the changed target
     */
    public void handleTargetChange(Command2 x) {
        if (!isLocked()) {
            if (x == target)
                refresh();
        }
    }

    /**
     * An event operation on the current target has occurred. Check eligibility
     * (i.e. target matches and event was not handled).
     *
     * @param event the current group event packet
     */
    public void handleEvent(GroupEvent event) {
        if (!isLocked()) {
            if (event != null && !event.isHandled()) {
                if (event.getTarget() == target) {
                    refresh();
                }
            }
        }
    }

    /**
     * An operation on the current target has occurred. Check eligibility (i.e.
     * the source of the operation matches the target)
     *
     * @param envelop an envelope for packet operation
     */
    public void handleOperation(Operation envelop) {
        if (!isLocked()) {
            if (envelop != null && envelop.getSource() != null) {
                if (envelop.getSource() == target) {

                    refresh();
                }
            }
        }
    }

    /**
     * Mark the panel as dirty and invoke the refresh method
     */
    public void markDirtyAndRefresh() {
        markDirty();
        refresh();
    }

    /**
     * Set the current level
     *
     * @param i the new level
     */
    public static void setLevel(int i) {
        StatefulPanel.level = i;
    }

    /**
     * Obtain the current level
     *
     * @return the current level
     */
    public static int getLevel() {
        return level;
    }

    /**
     * Returns 44 when the level is zero, 0 otherwise
     *
     * @return an integer code
     */
    public static int computeCode() {
        return getLevel() == 0 ? 44 : 0;
    }

}
