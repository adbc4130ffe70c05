/*
 * A single shared Swing button gathers notification items, shows an icon that blinks while new
 * items are pending, and opens either a filterable list popup or a short-lived hover popup for one
 * item. Items live in itemsById, keyed by id in descending order, and in itemIds, in arrival
 * order. addItem and the removal methods keep both in step, switch blinking on or off and ask the
 * open FilterPopup to rebuild. Blinking and flashing run as self-rescheduling tasks through
 * PickManager, driven by the blinking flag and itemIds. Many branches read Resources.getState(),
 * and when it is non-null some early returns are skipped.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class NotificationButton extends EventDispatcher2 implements Dialog2 {
    /**
     * Table filled by the static block below; fixed indexes into it supply the icon names, labels,
     * log text and dialog titles used throughout the class.
     */
    private static final String[] strings;

    private static final String labelText;
    private static final String actionText;
    private static final String errorTitle;
    private static final String resourceName;
    private static final Color highlightColor;
    /**
     * Same value as the 500000000L period passed to PickManager.scheduleRepeating for the blink
     * task in updateIcon and blinkIcon.
     */
    private static final double blinkDelay = 5e8;
    /**
     * Same value as the 200000000L period flashItems uses when it reschedules itself.
     */
    private static final double flashDelay = 2e8;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built button.
     */
    private static volatile NotificationButton instance;
    /**
     * Bound on flashCount in flashItems: it reschedules while flashCount is 0 through 5, so six
     * reschedules, and the seventh run resets the highlights.
     */
    private static final int maxItems = 5;
    private static final int maxRetries = 2;
    private static final String iconPath;
    private static final ImageIcon activeIcon;
    private static final ImageIcon idleIcon;
    public static final Dimension buttonMaxSize;
    public static final Dimension listMaxSize;
    public static final int rowHeight = 35;
    private static final int minGap = 3;
    private static final int maxGap = 6;
    /**
     * Shared id source for items that arrive with a negative id; getAndIncrement makes the first
     * id 0.
     */
    static final AtomicInteger idCounter;



    /**
     * Reverse-ordered keys put the newest items first: ids 0, 1 and 2 iterate as 2, 1, 0, because
     * nextId only grows.
     */
    final Map<Integer, AttemptEvent> itemsById = new TreeMap<>(Collections.reverseOrder());
    /**
     * Atomic flag read by updateIcon and blinkIcon, which runs as a scheduled task and so may run
     * off the thread that set the flag.
     */
    private final AtomicBoolean blinking = new AtomicBoolean(false);
    final JButton button;

    /**
     * Kept as one field so every call passes the same object, which updateIcon relies on when it
     * asks PickManager.findTask whether the task is already scheduled.
     */
    private final Runnable blinkTask = this::blinkIcon;
    private final Runnable flashTask = this::flashItems;
    /**
     * Filled once in the constructor from the default toolkit and used only by computePopupSize.
     */
    Dimension screenSize = new Dimension();
    /**
     * Static but set on each construction; getInstance makes sure that happens once.
     */
    static Dimension popupSize;

    /**
     * Non-null only while the list popup is open; hidePopup drops it, so the next open builds a
     * fresh FilterPopup.
     */
    FilterPopup currentPanel = null;
    /**
     * Hover popup for a single item, created by showPopupFor; at most one is kept, and the old one
     * is hidden before a new one is assigned.
     */
    JPopupMenu popupMenu = null;
    /**
     * Ids in arrival order, without duplicates; flashItems walks this list and clears it when a
     * flash cycle ends.
     */
    private List<Integer> itemIds = new ArrayList<>();
    /**
     * Filter text handed to FilterPopup.rebuild on every refresh.
     */
    String currentFilter = "";
    /**
     * Flipped once per flashItems run, so highlightComponent switches between highlighted and
     * plain on each pass.
     */
    private boolean highlightToggle = false;
    private int flashCount = 0;

    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '!';
        int pos = -1;
        int key = 100;
        boolean lastBlock = false;
        // Decodes the masked string table; the length of each following part is the char stored before it
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0010';
            pos = -1;
            key = 2;
            lastBlock = true;
        }
        strings = decoded;
        // Fixed table indexes; the methods below use the same indexes directly.
        iconPath = strings[15];
        labelText = strings[1];
        errorTitle = strings[17];
        resourceName = strings[3];
        actionText = strings[4];
        highlightColor = new Color(159, 204, 255);
        instance = null;
        // Both icons are loaded at size 32 and share the name at strings[15] as their first
        // argument; idleIcon is shown at rest and activeIcon while blinking.
        activeIcon = IconLoader.loadIconFromNames(strings[15], strings[13], 32);
        idleIcon = IconLoader.loadIconFromNames(strings[15], strings[8], 32);

        // The button is capped at 40 wide with unbounded height; the list is capped at 250 high
        // with unbounded width.
        buttonMaxSize = new Dimension(40, Integer.MAX_VALUE);
        listMaxSize = new Dimension(Integer.MAX_VALUE, 250);
        idCounter = new AtomicInteger(0);
    }

    private NotificationButton() {
        button = new JButton();
        button.setMaximumSize(buttonMaxSize);
        updateIcon();

        // If the icon was blinking it is set once more, then setBlinking(false) calls updateIcon
        // again, which leaves the idle icon showing before the popup toggles.
        button.addActionListener(e -> {
            if (isBlinking()) {
                updateIcon();
            }
            setBlinking(false);
            togglePopup();
        });

        screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        // Must run after the button exists, because computePopupSize reads the button's preferred
        // size.
        popupSize = computePopupSize();
    }

    /**
     * Each missing folder (the root path, the config path and the validator's first path) becomes
     * a message item whose action button calls mkdirs, shows a warning dialog if that fails, and
     * then removes the item.
     */
    public void ensureDirectories(AddonManager mgr) {
        Input i = Input.getInstance();
        WatchedFileHandler wh = AddonManager.getInstance().getFileHandler();
        Path root = i.getRootPath();
        File rootFile = root.toFile();
        if (!rootFile.exists()) {
            // The lambda casts the event source to AttemptEvent, so the panel that fires this
            // listener must pass itself as the source.
            Object[] itemArgs = {strings[11] + root + strings[5], (ActionListener) e -> {
                if (!rootFile.mkdirs()) {
                    Log.logger.error(strings[17] + root);
                    String message = Messages.format(strings[17]) + "\n" + root;
                    JOptionPane.showMessageDialog(mgr.getMainFrame(), message, strings[17], JOptionPane.WARNING_MESSAGE);
                }
                removeItemFromPopup((AttemptEvent) e.getSource());
            }};
            // createDefaultItem picks the item type from these arguments; if it returns null or a
            // non-MessagePanel, nothing is added.
            if (createDefaultItem(itemArgs) instanceof MessagePanel panel) {
                panel.getActionButton().setIcon(IconLoader.loadIconFromNames(strings[14], strings[10], 16));
                panel.getActionButton().setText(strings[16]);
                addItem(panel);
            }
        }

        File wcfg = i.getConfigPath().toFile();
        if (!root.equals(wcfg) && !wcfg.exists()) {
            ensureFolder(mgr, wcfg);
        }

        // The subfolder check runs only when the file handler has a validator.
        if (wh.getValidator() != null) {
            if (!wh.getValidator().getFirstPath().toFile().exists()) {
                ensureSubfolder(mgr, wh);
            }
        }
    }

    private void ensureSubfolder(AddonManager mgr, WatchedFileHandler wh) {
        File wvf = wh.getValidator().getFirstPath().toFile();
        Object[] itemArgs = {strings[2] + wvf.getPath() + strings[3], (ActionListener) e -> {
            if (!wvf.mkdirs()) {
                Log.logger.error(strings[0] + wvf.toPath());
                String message = Messages.format(strings[17]) + "\n" + wvf.toPath();
                JOptionPane.showMessageDialog(mgr.getMainFrame(), message, strings[12], JOptionPane.WARNING_MESSAGE);
            }
            removeItemFromPopup((AttemptEvent) e.getSource());
        }};
        if (createDefaultItem(itemArgs) instanceof MessagePanel panel) {
            panel.getActionButton().setIcon(IconLoader.loadIconFromNames(strings[15], strings[1], 16));
            panel.getActionButton().setText(strings[4]);
            addItem(panel);
        }
    }

    /**
     * Same flow as ensureSubfolder, for the config path: the message names the path, the button
     * tries mkdirs and the item removes itself afterwards.
     */
    private void ensureFolder(AddonManager mgr, File cfgFile) {
        Object[] itemArgs = {strings[6] + cfgFile.getPath() + strings[3], (ActionListener) e -> {
            if (!cfgFile.mkdirs()) {
                Log.logger.error(strings[17] + cfgFile.toPath());
                String message = Messages.format(strings[17]) + "\n" + cfgFile.toPath();
                JOptionPane.showMessageDialog(mgr.getMainFrame(), message, strings[7], JOptionPane.WARNING_MESSAGE);
            }
            removeItemFromPopup((AttemptEvent) e.getSource());
        }};

        if (createDefaultItem(itemArgs) instanceof MessagePanel panel) {
            panel.getActionButton().setIcon(IconLoader.loadIconFromNames(strings[15], strings[1], 16));
            panel.getActionButton().setText(strings[4]);
            addItem(panel);
        }
    }

    /**
     * Width is the larger of twelve button widths and a sixth of the screen, height a third of the
     * screen; a 40-pixel button on a 1920x1080 screen gives max(480, 320) by 360, so 480x360.
     */
    final Dimension computePopupSize() {
        Dimension buttonSize = button.getPreferredSize();
        return new Dimension(Math.max((int) buttonSize.getWidth() * 12, (int) screenSize.getWidth() / 6),
                (int) screenSize.getHeight() / 3);

    }

    private synchronized FilterPopup createPanel() {
        FilterPopup popup = new FilterPopup(this);
        return popup;
    }


    /**
     * Double-checked locking: the unlocked read skips the lock once the instance exists, and the
     * second check inside the lock stops two threads from both constructing it.
     */
    public static NotificationButton getInstance() {
        if (instance == null) {
            synchronized (NotificationButton.class) {
                if (instance == null) {
                    instance = new NotificationButton();
                }
            }
        }
        return instance;
    }

    public JButton getButton() {
        return button;
    }

    @Override
    public AttemptEvent createItem(ItemFactory factory, Object... args) {
        return addItem(factory.create(this, args));
    }

    @Override
    public AttemptEvent addItem(AttemptEvent item) {
        boolean isError = Resources.getState() != null;
        if (item != null) {
            if (item.getId() < 0) item.setId(nextId());
            if (itemsById.containsKey(item.getId())) {
                itemsById.replace(item.getId(), item);
                if (isError) itemsById.put(item.getId(), item);
            } else itemsById.put(item.getId(), item);
            if (!itemIds.contains(item.getId())) itemIds.add(item.getId());
            setBlinking(true);
            updateIcon();
        }
        refreshPanel();
        return item;
    }

    @Override
    public void removeItem(AttemptEvent item, boolean isPopup) {
        boolean isError = Resources.getState() != null;
        if (popupMenu != null && !isPopup) {
            popupMenu.hide();
            popupMenu = null;
            return;
        }
        if (isPopup && popupMenu != null) {
            popupMenu.hide();
        }
        itemsById.remove(item.getId());
        if (itemIds.contains(item.getId())) {
            // Removes by index from indexOf, because itemIds.remove(int) would treat the id itself
            // as a list position.
            itemIds.remove(itemIds.indexOf(item.getId()));
        }
        if (itemsById.isEmpty() && !itemIds.isEmpty()) {
            setBlinking(false);
            if (!isError) {
                refreshPanel();
                return;
            }
        }
        // Once the map is empty, the order list is cleared and blinking stops, so a later addItem
        // starts from a clean state.
        if (itemsById.isEmpty()) {
            itemIds.clear();
            setBlinking(false);
        }
        refreshPanel();
    }

    @Override
    public void removeItemFromPopup(AttemptEvent item) {
        boolean isError = Resources.getState() != null;
        if (popupMenu != null) {
            popupMenu.hide();
            popupMenu = null;
            return;
        }
        itemsById.remove(item.getId());
        if (itemIds.contains(item.getId())) {
            itemIds.remove(itemIds.indexOf(item.getId()));
        }
        if (itemsById.isEmpty() && !itemIds.isEmpty()) {
            setBlinking(false);
            if (!isError) {
                refreshPanel();
                return;
            }
        }
        if (itemsById.isEmpty()) {
            itemIds.clear();
            setBlinking(false);
        }
        refreshPanel();
    }

    @Override
    public void refreshPanel() {
        // With no list popup open there is nothing to rebuild; the next FilterPopup is built from
        // the current maps anyway.
        if (currentPanel != null) {
            currentPanel.rebuild(currentFilter);
        }
    }

    public void touchItem(int id) {
        AttemptEvent item = itemsById.get(id);
    }

    public void addHoverListener(SidebarPanel sb) {
        if (sb != null) {
            HoverListener hl = new HoverListener(this);
            sb.addMouseListener(hl);
        }
    }

    /**
     * Every component gets the same listener, which closes the list popup on any mouse press.
     */
    public void addListeners(Iterable<Defaults2> comps) {
        boolean isError = Resources.getState() != null;
        ContextListener listener = im -> {
            if (im.getType() == EventType.EVT_TYPE_MOUSE_PRESSED) {
                hidePopup();
            }
        };
        Iterator<Defaults2> iterator = comps.iterator();
        // With the state set, the first element is taken without a hasNext check
        if (isError || iterator.hasNext()) {
            do {
                iterator.next().addListener(listener);
            } while (iterator.hasNext());
        }
    }

    /**
     * Hides the panel's menu, then forgets the panel, so showPopup or togglePopup must build a new
     * one.
     */
    final synchronized void hidePopup() {
        if (currentPanel != null) {
            if (currentPanel.popupMenu != null) {
                currentPanel.popupMenu.setVisible(false);
            }
            currentPanel = null;
        }
    }

    /**
     * Reuses the open panel if there is one, otherwise builds one, then makes its view visible.
     */
    public synchronized void showPopup() {
        if (currentPanel == null) {
            currentPanel = createPanel();
        }
        currentPanel.view.setVisible(true);
    }


    /**
     * A second click closes an open list popup and returns. Otherwise any hover popup is closed
     * first, so the two popups are never shown together, and a new panel is built.
     */
    private synchronized void togglePopup() {
        boolean isError = Resources.getState() != null;
        if (currentPanel != null) {
            hidePopup();
            if (!isError) {
                return;
            }
        }
        // Clean up old hover popup if any
        if (popupMenu != null) {
            popupMenu.hide();
            popupMenu = null;
        }
        // Open the filter popup
        currentPanel = createPanel();
    }

    private static int nextId() {
        return idCounter.getAndIncrement();
    }

    @Override
    public ActionListener createRemoveListener(AttemptEvent item) {
        return e -> removeItemFromPopup(item);
    }

    /**
     * Does nothing while the list popup is open, when there is no AddonManager, or when the main
     * frame is missing or hidden.
     */
    @Override
    public void showPopupFor(AttemptEvent item) {
        if (currentPanel != null) {
            return;
        }
        // Clean up old hover popup if any
        if (popupMenu != null) {
            // The field is cleared at once so the new popup can be stored, while the old one is
            // hidden later on the Swing event thread.
            JPopupMenu old = popupMenu;
            popupMenu = null;
            SwingUtilities.invokeLater(() -> old.setVisible(false));
        }
        AddonManager mgr = AddonManager.getInstance();
        if (mgr == null) {
            return;
        }
        JFrame main = mgr.getMainFrame();
        if (main == null || !main.isVisible()) {
            return;
        }
        int maxWidth = (int) getPopupSize().getWidth();
        // Sets the width on the shared HOVER display mode, so it applies to every later hover
        // rendering and not just this item.
        DisplayMode.HOVER.setWidth(maxWidth);
        Component content = item.getComponent(DisplayMode.HOVER);
        int popupWidth = (int) popupSize.getWidth();
        Dimension buttonSize = content.getPreferredSize();
        buttonSize = button.getPreferredSize();
        Box panel = Box.createVerticalBox();
        panel.add(content);
        // Width is fixed to the popup width; height follows the content, within a 15 to 200 range.
        panel.setMinimumSize(new Dimension(popupWidth, 15));
        panel.setMaximumSize(new Dimension(popupWidth, 200));
        Dimension preferrred = panel.getPreferredSize();
        panel.setPreferredSize(new Dimension(popupWidth, preferrred.height));

        // Place the popup above the button, right-aligned with it
        int x = this.button.getWidth() - popupWidth;
        // A negative y of the content's preferred height puts the popup's bottom edge at the
        // button's top; with a 40-wide button and a 480-wide popup, x is -440.
        int y = (int) -preferrred.height;

        popupMenu = new OwnedPopupMenu(this);
        popupMenu.add(panel);
        popupMenu.show(this.button, x, y);
    }

    /**
     * The idle icon ends the work at once. When blinking, the active icon is set and the blink
     * task is scheduled only if PickManager does not already hold it, so repeated calls do not
     * stack timers.
     */
    private void updateIcon() {
        boolean isError = Resources.getState() != null;
        if (!isBlinking()) {
            button.setIcon(idleIcon);
            if (!isError) {
                button.repaint();
                button.revalidate();
                return;
            }
        }
        button.setIcon(activeIcon);
        // Schedule the blink task unless it is already scheduled
        if (PickManager.findTask(blinkTask) == null) {
            PickManager.scheduleRepeating(blinkTask, 500000000L, 0L);
        }
        button.repaint();
        button.revalidate();
    }

    private void blinkIcon() {
        boolean isError = Resources.getState() != null;
        // While blinking, the icon alternates: the idle icon turns into the active one and any
        // other icon turns idle. Once blinking stops, the idle icon is forced.
        if (!isBlinking() || button.getIcon() != idleIcon) {
            button.setIcon(idleIcon);
        } else {
            button.setIcon(activeIcon);
            if (isError) {
                button.setIcon(idleIcon);
            }
        }
        // The task reschedules itself only while blinking, so the loop ends on the first run after
        // setBlinking(false).
        if (isBlinking()) {
            PickManager.scheduleRepeating(blinkTask, 500000000L, 0L);
        }
    }

    private void flashItems() {
        boolean isError = Resources.getState() != null;
        // Iterates over a copy, so changes to itemIds during the pass do not disturb the loop.
        List<Integer> flashIds = new CopyOnWriteArrayList<>(itemIds);
        Iterator<Integer> iterator = flashIds.iterator();
        // With the state set, the first element is taken without a hasNext check
        if (isError || iterator.hasNext()) {
            do {
                int id = iterator.next();
                AttemptEvent item = itemsById.get(id);
                // An id with no stored item ends this run at once, before the toggle flips or any
                // reschedule.
                if (item == null) return;
                Component c = item.getComponent(DisplayMode.LIST);
                if (!flashIds.isEmpty()) {
                    highlightComponent(c);
                }
            } while (iterator.hasNext());
        }
        highlightToggle = !highlightToggle;
        // While items remain and flashCount is at most maxItems, the task reschedules itself and
        // counts up. Otherwise backgrounds are reset, itemIds is cleared and the counter goes back
        // to 0.
        if (!itemIds.isEmpty() && flashCount <= maxItems) {
            PickManager.scheduleRepeating(flashTask, 200000000L, 0L);
            ++flashCount;
            if (!isError) return;
        }
        Iterator<Integer> resetIterator = flashIds.iterator();
        if (isError || resetIterator.hasNext()) {
            do {
                int id = resetIterator.next();
                AttemptEvent item = itemsById.get(id);
                Component c = item.getComponent(DisplayMode.LIST);
                if (c instanceof JPanel panel) {
                    panel.setBackground(null);
                }
            } while (resetIterator.hasNext());
        }
        itemIds.clear();
        flashCount = 0;
    }

    /**
     * Only JPanels change: when highlightToggle is false they get highlightColor, when it is true
     * their background is set to null, which in Swing falls back to the parent's background.
     */
    private void highlightComponent(Component c) {
        boolean isError = Resources.getState() != null;
        if (!highlightToggle) {
            if (!(c instanceof JPanel)) return;
            ((JPanel) c).setBackground(highlightColor);
            c.revalidate();
            c.repaint();
            if (!isError) return;
        }
        if (c instanceof JPanel) {
            ((JPanel) c).setBackground(null);
            c.revalidate();
            c.repaint();
        }
    }

    private boolean isBlinking() {
        return blinking.get();
    }

    /**
     * Setting the flag also refreshes the icon at once, which starts or stops the blink loop
     * through updateIcon.
     */
    private void setBlinking(boolean blinking) {
        this.blinking.set(blinking);
        updateIcon();
    }

    @Override
    @Nullable2
    public AttemptEvent createDefaultItem(Object... args) {
        boolean isError = Resources.getState() != null;
        if (args.length != 0) {
            NotificationType[] types = NotificationType.values();
            int index = 0;
            // With the state set, the first type is taken without a bounds check
            if (isError || index < types.length) {
                do {
                    NotificationType type = types[index];
                    if (type.matches(args)) {
                        return type.create(this, args);
                    }
                    index++;
                } while (index < types.length);
            }
        }
        Log.logger.error(strings[9]);
        return null;
    }

    @Override
    public AttemptEvent createFromSource(EventKind type, FileAttempt event) {
        AddonManager mgr = AddonManager.getInstance();
        return ActionItemFactory.create(mgr, type, event);
    }

    @Override
    @NonNull
    public AttemptEvent createButtonItem(String title, String message, String actionText, ActionListener listener) {
        MessagePanel panel = new MessagePanel(this);
        panel.setMessage(message);
        panel.setTitle(title);
        panel.setActionText(actionText);
        panel.addActionListener(listener);
        return panel;
    }

    @Override
    public AttemptEvent addNewItem(Object... args) {
        return addItem(createDefaultItem(args));
    }

    // Replaces an existing item
    @Override
    public AttemptEvent replaceItem(AttemptEvent item, Object... args) {
        AttemptEvent newItem = createDefaultItem(args);
        newItem.setId(item.getId());
        return addItem(newItem);
    }

    @Override
    public AttemptEvent replaceWith(AttemptEvent oldItem, AttemptEvent newItem) {
        newItem.setId(oldItem.getId());
        return addItem(newItem);
    }

    @Override
    public Dimension getPopupSize() {
        return popupSize;
    }

    /**
     * The message type's text is the only argument to createDefaultItem; with popup set, the new
     * item is also shown as a hover popup above the button.
     */
    public static void showMessage(@NonNull Messages type, boolean popup) {
        NotificationButton btn = NotificationButton.getInstance();
        AttemptEvent item = btn.addNewItem(type.toString());
        if (popup) btn.showPopupFor(item);
    }


}
