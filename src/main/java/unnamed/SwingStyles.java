package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Taskbar;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Provides centralized styling and utility methods for Swing components.
 * This class defines consistent layouts, builders, and visual helpers (like borders, colors, icons)
 * used throughout the application's UI.
 */
public class SwingStyles {

    private static final String[] strings;

    static {
        // The strings are stored encoded in two parts, each a run of chunks where every chunk
        // after the first is preceded by a char holding its length.
        String[] decoded = new String[31];
        int count = 0;
        String[] parts = {"", ""};
        char[] firstChunkLengths = {'\u000e', '\u001d'};
        int[] keys = {103, 31};
        for (int part = 0; part < parts.length; part++) {
            String data = parts[part];
            char chunkLength = firstChunkLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                decoded[count++] = decode(data.substring(pos, pos + chunkLength), keys[part]);
                pos += chunkLength;
                if (pos >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(pos);
            }
        }
        strings = decoded;
    }

    private static final int BORDER_WIDTH = 2;
    private static final Color grayColor = Color.GRAY;
    private static final Font titleFont = new Font(strings[25], Font.BOLD, 14);
    public static Border emptyBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
    private static final Insets labelInsets = new Insets(5, 0, 5, 5);
    private static final Insets fieldInsets = new Insets(5, 5, 5, 0);
    private static Color defaultForeground;
    private static final Color successColor = Color.GREEN;
    private static final Color warningColor = new Color(220, 170, 0);
    private static final Color errorColor = Color.RED;

    private SwingStyles() {}

    /**
     * XORs every char of a chunk with the key and a position-dependent mask.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Creates GridBagConstraints for layout purposes.
     * @param x grid x position
     * @param y grid y position
     * @return configured GridBagConstraints
     */
    public static GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = x == 0 ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        gbc.fill = x == 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        gbc.insets = x == 0 ? labelInsets : fieldInsets;
        gbc.weightx = x == 0 ? 0.1 : 1.0;
        gbc.weighty = 1.0;

        return gbc;
    }

    /**
     * Creates GridBagConstraints with custom spanning.
     */
    public static GridBagConstraints createSpanConstraints(int x, int y, int width, int height) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbc.anchor = x == 0 ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        gbc.fill = x == 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        gbc.insets = x == 0 ? labelInsets : fieldInsets;
        gbc.weightx = x == 0 ? 0.1 : 1.0;
        gbc.weighty = 1.0;

        return gbc;
    }

    /**
     * Adds a ChangeListener to a JTextComponent.
     */
    public static void addChangeListener(JTextComponent component, ChangeListener listener) {
        bindDocumentListener(component, listener, false);
    }

    /**
     * Binds a ChangeListener to a text component, optionally handling change events.
     */
    public static void bindDocumentListener(JTextComponent component, ChangeListener listener, boolean fireAlways) {
        Objects.requireNonNull(component);
        Objects.requireNonNull(listener);
        
        DocumentChangeForwarder documentListener = new DocumentChangeForwarder(listener, component, fireAlways);
        
        component.addPropertyChangeListener(strings[27], evt -> {
            Document oldDoc = (Document) evt.getOldValue();
            Document newDoc = (Document) evt.getNewValue();
            if (oldDoc != null) {
                oldDoc.removeDocumentListener(documentListener);
            }
            if (newDoc != null) {
                newDoc.addDocumentListener(documentListener);
            }
            documentListener.changedUpdate(null);
        });
        
        Document doc = component.getDocument();
        if (doc != null) {
            doc.addDocumentListener(documentListener);
        }
    }


    /**
     * A border in {@code color} that carries {@code text} as its title, in the same color.
     */
    public static Border colorize(Color color, String text) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, BORDER_WIDTH), text,
                TitledBorder.LEADING, TitledBorder.TOP, null, color);
    }

    /**
     * Converts a Component to a JFrame, if possible.
     */
    public static Frame toFrame(Component component) {
        if (component == null) {
            throw new IllegalArgumentException(strings[12]);
        }
        if (component instanceof JFrame) {
            return (JFrame) component;
        }
        Window window = SwingUtilities.windowForComponent(component);
        return window != null ? toFrame(window) : null;
    }

    public static Window findWindow(Component component) {
        if (component == null) {
            return JOptionPane.getRootFrame();
        }
        if (component instanceof Window) {
            return (Window) component;
        }
        return findWindow(component.getParent());
    }

    /**
     * Creates a bound editor control with a measure and layout.
     */
    public static BoundEditor createControl(ControlType type, Quantity.Unit measure, double defaultValue, String labelText, Messages bundle) {
        return createControlWithOptions(type, measure, defaultValue, labelText, bundle, true);
    }

    /**
     * Creates a bound editor control, with or without a setter.
     */
    public static BoundEditor createControlWithOptions(ControlType type, Quantity.Unit measure, double defaultValue, String labelText, Messages bundle, boolean addFunction) {
        ValueHolder valueHolder = new ValueHolder<>(new Measure2<>(measure, defaultValue));
        FunctionProperty function = null;

        if (addFunction) {
            function = Command2.<ValueHolder, Object>editable(type, labelText, p -> p.getValue((Scope) null), (p, b) -> p.setValue(null, b, true), p -> AccessState.ENABLED);
        } else {
            function = Command2.<ValueHolder, Object>readOnly(type, labelText, p -> p.getValue((Scope) null));
        }

        LayoutBuilder layout = SwingStyles.labelStyle();
        BoundContext context = new BoundContext(bundle, function, valueHolder, layout);
        return new BoundEditor(context);
    }

    /**
     * Creates a titled border with a line.
     */
    public static Border createTitledBorder(Color color, String title) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title);
    }

    /**
     * Sets a popup menu recursively for all components in a container.
     */
    public static void setPopupMenuRecursive(Container container, JPopupMenu popup) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).setComponentPopupMenu(popup);
            }
            if (component instanceof Container) {
                setPopupMenuRecursive((Container) component, popup);
            }
        }
    }

    /**
     * Enables or disables a component and all its children.
     */
    public static void setEnabledRecursive(Container container, boolean enabled) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).setEnabled(enabled);
            }
            if (component instanceof Container) {
                setEnabledRecursive((Container) component, enabled);
            }
        }
    }

    
    /**
     * Enables or disables components, keeping those with a specific name disabled.
     */
    public static void setEnabledExceptNamed(Container container, boolean enabled) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                String name = ((JComponent) component).getName();
                if (name != null && name.equals(strings[6])) {
                    ((JComponent) component).setEnabled(false);
                } else {
                    ((JComponent) component).setEnabled(enabled);
                }
            }
            if (component instanceof Container) {
                setEnabledExceptNamed((Container) component, enabled);
            }
        }
    }

    /**
     * Enables or disables components except those inside panels with a specific tooltip.
     */
    public static void setEnabledExceptTipMatch(Container container, boolean enabled) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).setEnabled(enabled);
            }
            if (component instanceof Container) {
                String toolTip = null;
                if (component instanceof JPanel) {
                    JPanel panel = (JPanel) component;
                    toolTip = panel.getToolTipText();
                } else {
                    toolTip = "";
                }
                if (toolTip != null && toolTip.equals(strings[0])) {
                    setEnabledRecursive((Container) component, false);
                } else {
                    setEnabledRecursive((Container) component, enabled);
                }
            }
        }
    }

    /**
     * Enables or disables components recursively, skipping those of the given class type.
     */
    public static <T extends Component> void setEnabledOfType(Container container, boolean enabled, Class<T> targetClass) {
        for (Component component : container.getComponents()) {
            if (targetClass != null && targetClass.isInstance(component)) {
                continue;
            }
            if (component instanceof JComponent) {
                ((JComponent) component).setEnabled(enabled);
            }
            if (component instanceof Container) {
                setEnabledOfType((Container) component, enabled, targetClass);
            }
        }
    }

    /**
     * Sets the default foreground color.
     */
    public static void setDefaultForeground(Color color) {
        SwingStyles.defaultForeground = color;
    }

    /**
     * Gets the UI foreground color from the UIManager.
     */
    public static Color getUiForeground() {
        return UIManager.getColor(strings[4]);
    }

    /**
     * Gets the UI background color from the UIManager.
     */
    public static Color getUiBackground() {
        return UIManager.getColor(strings[23]);
    }

    /**
     * Gets the UI selection color from the UIManager.
     */
    public static Color getUiSelection() {
        return UIManager.getColor(strings[19]);
    }

    /**
     * Resets the default foreground to the UI foreground color.
     */
    public static void resetDefaultForeground() {
        SwingStyles.defaultForeground = getUiForeground();
    }

    /**
     * Adjusts a color based on a specific color style.
     */
    public static Color shadeColor(Color color, ColorStyle style) {
        return shadeColor(color, style, .1f, 0.2f);
    }

    /**
     * Shades a color based on the style using increments or decrements.
     */
    @Nullable2
    public static Color shadeColor(Color color, ColorStyle style, float inc, float dec) {
        float r = color.getRed() / 255f;
        float g = color.getGreen() / 255f;
        float b = color.getBlue() / 255f;

        switch (style) {
            case RED:
                return new Color(Math.min(r + inc, 1), Math.max(g - dec, 0), Math.max(b - dec, 0));
            case GREEN:
                return new Color(Math.max(r - dec, 0), Math.min(g + inc, 1), Math.max(b - dec, 0));
            case BLUE:
                return new Color(Math.max(r - dec, 0), Math.max(g - dec, 0), Math.min(b + inc, 1));
            case ALPHA:
                return null;

            default:
                return null;
        }
    }

    /**
     * Returns a shaded default color based on the foreground.
     */
    public static Color getShadedDefault() {
        Color fgColor = getUiForeground();
        Color shadedColor = shadeColor(fgColor, ColorStyle.BLUE, 0.9f, 0.4f);
        return shadedColor;
    }

    /**
     * Returns a contrasting text color (black or white) depending on the background color luminance.
     */
    public static Color contrastingTextColor(Color bg) {
        double brightness = (299 * bg.getRed() + 587 * bg.getGreen() + 114 * bg.getBlue()) / 1000.0f;
        return (brightness >= 128) ? Color.black : Color.white;
    }

    /**
     * Applies a foreground color to a component based on a style code.
     */
    public static void applyForeground(JComponent comp, int code) {
        Color color;

        switch (code) {
            case 1:
                color = successColor;
                comp.setForeground(color);
                break;

            case 2:
                color = warningColor;
                comp.setForeground(color);
                break;

            case 3:
                color = errorColor;
                comp.setForeground(color);
                break;

            default:
                color = defaultForeground;
                comp.setForeground(color);
                break;
        }
    }

    /**
     * Returns a default LayoutBuilder for section titles.
     */
    public static LayoutBuilder sectionStyle() {
        LayoutBuilder builder = new LayoutBuilder(strings[3], strings[18], strings[15]);
        return builder;
    }

    /**
     * Returns a default LayoutBuilder for main titles.
     */
    public static LayoutBuilder titleStyle() {
        LayoutBuilder builder = new LayoutBuilder(strings[14], strings[8], strings[20]);
        return builder;
    }

    /**
     * Returns a default LayoutBuilder for labels.
     */
    public static LayoutBuilder labelStyle() {
        LayoutBuilder builder = new LayoutBuilder(strings[17], strings[13], strings[7]);
        return builder;
    }

    /**
     * Returns a default LayoutBuilder for hints.
     */
    public static LayoutBuilder hintStyle() {
        LayoutBuilder builder = new LayoutBuilder(strings[24], strings[2], strings[5]);
        return builder;
    }

    /**
     * Returns a copy of the label style with an extra constraint.
     */
    public static LayoutBuilder pathStyle() {
        LayoutBuilder builder = new LayoutBuilder(labelStyle()).withConstraints(strings[29]);
        return builder;
    }

    public static LayoutBuilder warningStyle() {
        LayoutBuilder builder = new LayoutBuilder(strings[26], strings[30], strings[22]);
        return builder;
    }

    public static LayoutBuilder errorStyle() {
        LayoutBuilder builder = new LayoutBuilder(strings[21], strings[9], strings[28]);
        return builder;
    }

    public static LayoutBuilder infoStyle() {
        LayoutBuilder builder = new LayoutBuilder(strings[11], strings[10], strings[1]);
        return builder;
    }

    /**
     * Creates a read-only Binding for a JTextArea.
     */
    public static Binding createTextArea() {
        return new Binding(Messages.DEFAULT, Messages.DEFAULT, AccessState.READ_ONLY, JTextArea.class, null, true, null, strings[16]);
    }

    /**
     * Sets the enabled/disabled state with special rules for certain components.
     */
    public static void setEnabledState(JComponent component, AccessState state) {
        if (component instanceof JLabel) {
            component.setEnabled(true);
            return;
        }
        if (component instanceof JTextComponent) {
            component.setEnabled(true);
            JTextComponent text = (JTextComponent) component;
            text.setEditable(state == AccessState.ENABLED);
        } else {
            component.setEnabled(state == AccessState.ENABLED);
        }
    }

    /**
     * Creates a JButton with icons and tooltips.
     */
    public static JButton createButton(String text, String iconPath, int size, String tooltip) {
        return configureButton(text, iconPath, size, tooltip, new JButton());
    }

    /**
     * Creates a JToggleButton with icons and tooltips.
     */
    public static JToggleButton createToggleButton(String text, String iconPath, int size, String tooltip) {
        return configureButton(text, iconPath, size, tooltip, new JToggleButton());
    }

    /**
     * Configures an AbstractButton with common settings.
     */
    public static <T extends AbstractButton> T configureButton(String text, String iconPath, int size, String tooltip, T button) {
        button.setText(text);
        button.setIcon(IconLoader.loadScaledIcon(iconPath, size));
        button.setRolloverIcon(IconLoader.loadScaledIcon(iconPath, (int) (size * 1.2)));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setVerticalAlignment(SwingConstants.CENTER);
        button.setToolTipText(tooltip);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorder(emptyBorder);
        button.setFocusPainted(false);
        button.setOpaque(true);
        button.setContentAreaFilled(false);
        return button;
    }

    public static boolean setTaskbarProgress(@Nullable2 Window window, @Nullable2 Float progress) {
        if (window == null || progress == null || !Taskbar.isTaskbarSupported()) {
            return false;
        }
        Taskbar taskbar = Taskbar.getTaskbar();
        taskbar.setWindowProgressState(window, Taskbar.State.NORMAL);
        taskbar.setWindowProgressValue(window, progress.intValue());
        return true;
    }

    public static void addOpenOnClick(@NonNull Component root, @NonNull Component target, @NonNull Path folder) {
        target.addMouseListener(new PathSupport(folder, root));
    }

    public static boolean hasFocusWithin(@NonNull Component component) {
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        while (focusOwner != null) {
            if (focusOwner == component) {
                return true;
            }
            focusOwner = focusOwner.getParent();
        }
        return false;
    }


    /**
     * Creates a TitledBorder with a line border.
     */
    public static TitledBorder createSectionBorder(String title, Color color, int thickness, Font font) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, thickness), Messages2.resolve(title), TitledBorder.LEFT, TitledBorder.TOP, font);
    }

    /**
     * Creates a default section border with standard styling.
     */
    public static TitledBorder createDefaultSectionBorder(String title) {
        return createSectionBorder(title, grayColor, BORDER_WIDTH, titleFont);
    }

    /**
     * Fires a change event to all registered ChangeListeners.
     */
    public static void fireChangeEvent(EventListenerList listenerList, ChangeEvent event) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(event);
            }
        }
    }

}
