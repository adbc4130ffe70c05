/*
 * Shows a small toolbar panel with three axis-constraint toggles, three read-only coordinate
 * fields and a combo box of selectable items, and keeps them in step with the TransformHandle
 * singleton and the SelectionManager. A toggle click goes through onToggleChanged, which writes
 * the constraint into the handle and highlights the matching field, while refresh copies the
 * handle's state back into the toggles. The combo box is filled by loadItems, first in bindSource
 * and later in reloadItems, and onGroupEvent adds or removes groups as they are shown or hidden.
 * Labels, layout constraints, icon names and font names come from a static string table that the
 * class initializer builds once.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Red, green and blue map to the handle's X, Z and Y constraints in that order, so green drives Z
 * and blue drives Y.
 */
public class StatusFilterPanel extends JPanel implements DataSource {
    private static final long serialVersionUID = 1L;

    public Settings2 getSettings() {
        return settings;
    }

    public void setSettings(Settings2 settings) {
        this.settings = settings;
    }

    public JToggleButton getRedToggle() {
        return redToggle;
    }

    public JToggleButton getGreenToggle() {
        return greenToggle;
    }

    public JToggleButton getBlueToggle() {
        return blueToggle;
    }

    /**
     * These colour, border and font constants are assigned only in the static initializer's final
     * stage, after the string table exists, because the fonts take their names from that table.
     */
    private static final Color red;
    private static final Color green;
    private static final Color blue;
    private static final Color gray;
    private static final Border fieldBorder;
    private static final Border paddingBorder;
    private static final Font plainFont;
    private static final Font boldFont;

    private AddonManager controller = null;

    private Settings2 settings;

    private JButton iconButton;
    private JTextField redField;
    private JTextField greenField;
    private JTextField blueField;
    private JTextField extraField;
    private JPanel comboPanel;
    JComboBox<SelectableItem> itemCombo;
    private JToggleButton redToggle;
    private JToggleButton greenToggle;
    private JToggleButton blueToggle;
    private JPanel togglePanel;

    /**
     * Holds the busy dialog only for the span between creating it and the return of open(), so
     * reloadItems can refresh it only in that window.
     */
    private BusyDialog dialog;

    /**
     * Static, so one filter array is shared by every panel instance; the class initializer starts
     * it at null.
     */
    private static Guard[] sharedFilters;

    public void setController(AddonManager controller) {
        this.controller = controller;
    }

    public JTextField getRedField() { return redField; }
    public JTextField getGreenField() { return greenField; }
    public JTextField getBlueField() { return blueField; }
    public JTextField getExtraField() { return extraField; }

    /**
     * Each toggle method flips only an enabled button, so a toggle that refresh or onToggleChanged
     * has disabled ignores these calls.
     */
    public void toggleRed() { if (redToggle.isEnabled()) redToggle.setSelected(!redToggle.isSelected()); }
    public void toggleGreen() { if (greenToggle.isEnabled()) greenToggle.setSelected(!greenToggle.isSelected()); }
    public void toggleBlue() { if (blueToggle.isEnabled()) blueToggle.setSelected(!blueToggle.isSelected()); }
    public void setRedText(String s) { redToggle.setText(s); }
    public void setGreenText(String s) { greenToggle.setText(s); }
    public void setBlueText(String s) { blueToggle.setText(s); }

    /**
     * Any exception during construction is logged rather than thrown, so a caller can receive a
     * panel that is only partly built.
     */
    public StatusFilterPanel(AddonManager controller) {
        this.settings = AppSettings.getSettings();
        this.controller = controller;

        try {
            setLayout(new MigLayout(strings[2], strings[6], strings[17]));
            setPreferredSize(new Dimension(465, 48));

            togglePanel = new JPanel();
            togglePanel.setLayout(new MigLayout(strings[7], strings[22], strings[3]));

            String xRelPath = strings[13];
            List xIcons = ButtonFactory.iconNames(strings[25], strings[19]);
            redToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, xIcons, xRelPath, new Messages(strings[15], ""), 20, true);
            redToggle.addActionListener(evt -> onToggleChanged(redToggle));
            togglePanel.add(redToggle, strings[18]);

            List yIcons = ButtonFactory.iconNames(strings[28], strings[24]);
            greenToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, yIcons, xRelPath, new Messages(strings[4], ""), 20, true);
            greenToggle.addActionListener(evt -> onToggleChanged(greenToggle));
            togglePanel.add(greenToggle, strings[20]);

            List zIcons = ButtonFactory.iconNames(strings[32], strings[30]);
            blueToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, zIcons, xRelPath, new Messages(strings[4], ""), 20, true);
            blueToggle.addActionListener(evt -> onToggleChanged(blueToggle));
            togglePanel.add(blueToggle, strings[14]);

            comboPanel = new JPanel();
            add(comboPanel, strings[0]);
            comboPanel.setLayout(new MigLayout("", strings[11], strings[21]));

            String iconPath = strings[26];
            String iconFile = strings[8];
            String selectedIconFile = strings[34];
            String rolloverIconFile = strings[29];

            iconButton = new JButton();
            iconButton.addActionListener(evt -> showBusyDialog());
            iconButton.setIcon(IconLoader.loadIconFromNames(iconPath, iconFile, 20));
            iconButton.setSelectedIcon(IconLoader.loadIconFromNames(iconPath, selectedIconFile, 20));
            iconButton.setRolloverIcon(IconLoader.loadIconFromNames(iconPath, rolloverIconFile, 20));
            comboPanel.add(iconButton, strings[9]);

            itemCombo = new JComboBox<>();
            itemCombo.setEditable(false);
            comboPanel.add(itemCombo, strings[16]);
            itemCombo.setRenderer(new ComboRenderer());

            // All three coordinate fields start with the same initial text from the string table.
            String xCoord = strings[23];
            try
            {
                redField = new JTextField(xCoord);
                styleField(redField);
                togglePanel.add(redField, strings[5]);

                greenField = new JTextField(xCoord);
                styleField(greenField);
                togglePanel.add(greenField, strings[27]);

                blueField = new JTextField(xCoord);
                styleField(blueField);
                togglePanel.add(blueField, strings[10]);

                extraField = new JTextField();
                styleField(extraField);
                // The extra field is always created, styled and made read-only, but it is added to
                // the layout only when debugging is enabled.
                if (Debug.isEnabled()) {
                    togglePanel.add(extraField, strings[31]);
                }
            }
            catch (Exception exc)
            {
                // asException returns its argument unchanged, so this rethrow simply passes the
                // exception to the outer catch, which logs it.
                throw asException(exc);
            }

            // Editing is switched off here, outside the inner try, so these lines run only if
            // every field above was created.
            redField.setEditable(false);
            greenField.setEditable(false);
            blueField.setEditable(false);
            extraField.setEditable(false);

            add(togglePanel, strings[33]);
            Application2.getInstance().register(this);
        }
        catch (Exception e)
        {
            Log.logger.error(e);
        }
    }

    private void showBusyDialog() {

        // Requires a controller, because the dialog's owner window comes from it.
        ActionWindow window = controller.getFrame();

        dialog = new BusyDialog(window, Messages.format(strings[35], new Object[0]), true);
        dialog.open();
        // Clearing the field after open() returns stops reloadItems from refreshing a dialog that
        // has finished.
        dialog = null;
    }

    /**
     * Gives a field its resting look of a plain font, right-aligned text and a padded gray border;
     * applyHighlight restores this same look when a field is deselected.
     */
    private void styleField(JTextField field) {
        field.setFont(plainFont);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setMargin(new Insets(20, 0, 0, 30));
        field.setBorder(new CompoundBorder(paddingBorder, fieldBorder));
    }

    /**
     * Pulls constraint state from the TransformHandle into the toggles; with no controller it does
     * nothing.
     */
    public void refresh() {

        if (controller == null) {
            return;
        }

        TransformHandle th = TransformHandle.getInstance();

        // While the handle is snapping, every toggle is cleared and disabled; unlike
        // onToggleChanged, this branch does not write anything back to the handle.
        if (th.isSnapping()) {

            redToggle.setSelected(false);
            greenToggle.setSelected(false);
            blueToggle.setSelected(false);

            redToggle.setEnabled(false);
            greenToggle.setEnabled(false);
            blueToggle.setEnabled(false);
        } else {

            redToggle.setSelected(th.isXConstrained());
            greenToggle.setSelected(th.isZConstrained());
            blueToggle.setSelected(th.isYConstrained());

            applyHighlight(redField, redToggle.isSelected(), red);
            applyHighlight(greenField, greenToggle.isSelected(), green);
            applyHighlight(blueField, blueToggle.isSelected(), blue);

            // A toggle is enabled unless both of the other two are selected, so the user can turn
            // on at most two axes; for example, with red and green on, blue is disabled.
            redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
            greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
            blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
        }
    }

    /**
     * Runs after the user clicks a toggle, so the sender's selected state is already flipped when
     * this reads it.
     */
    private void onToggleChanged(JToggleButton sender) {

        Guard[] guards = getSharedFilters();
        if (controller == null) {
            return;
        }

        TransformHandle th = TransformHandle.getInstance();

        // while snapping, all constraints are cleared and the toggles disabled
        if (th.isSnapping()) {

            redToggle.setSelected(false);
            greenToggle.setSelected(false);
            blueToggle.setSelected(false);

            redToggle.setEnabled(false);
            greenToggle.setEnabled(false);
            blueToggle.setEnabled(false);

            th.setXConstrained(false);
            th.setYConstrained(false);
            th.setZConstrained(false);

            return;
        }

        // Only the sender's axis is written to the handle; the other two toggles are re-enabled or
        // disabled by the same rule refresh uses.
        if (sender == redToggle) {

            blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
            greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
            th.setXConstrained(redToggle.isSelected());
            applyHighlight(redField, redToggle.isSelected(), red);
            if (guards == null) {
                return;
            }
        }

        // Green drives the Z constraint, matching refresh, which reads isZConstrained into this
        // toggle.
        if (sender == greenToggle) {

            blueToggle.setEnabled(!greenToggle.isSelected() || !redToggle.isSelected());
            redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
            th.setZConstrained(greenToggle.isSelected());
            applyHighlight(greenField, greenToggle.isSelected(), green);
            if (guards == null) {
                return;
            }
        }

        // Blue drives the Y constraint; for example, with red and blue selected, green becomes
        // disabled.
        if (sender == blueToggle) {

            redToggle.setEnabled(!blueToggle.isSelected() || !greenToggle.isSelected());
            greenToggle.setEnabled(!blueToggle.isSelected() || !redToggle.isSelected());
            th.setYConstrained(blueToggle.isSelected());
            applyHighlight(blueField, blueToggle.isSelected(), blue);
        }
    }

    /**
     * An active field gets a bold font and a 2-pixel matte border in its axis colour; an inactive
     * one falls through to the plain look set by styleField.
     */
    private void applyHighlight(JTextField field, boolean active, Color color) {
        Guard[] guards = getSharedFilters();
        if (active) {

            field.setFont(boldFont);
            field.setBorder(new CompoundBorder(paddingBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
            if (guards == null) {
                return;
            }
        }

        field.setFont(plainFont);
        field.setBorder(new CompoundBorder(paddingBorder, fieldBorder));
    }

    /**
     * Registers the combo listener, fills the model from loadItems, then selects the entry that
     * its own group reports as active.
     */
    public void bindSource(Application2 source) {
        Guard[] guards = getSharedFilters();
        itemCombo.addActionListener(new ComboSelectionListener(this));

        SelectableItem[] selectableItems = loadItems();

        int activeIndex = 0;
        Guard[] currentGuards = guards;

        itemCombo.setModel(new DefaultComboBoxModel<>(selectableItems));

        // The loop does not stop at the first match, so if several items equal their group's
        // active item the last one wins; with no match, index 0 is selected.
        for (int i = 0; (i == 0 && currentGuards != null) || i < itemCombo.getItemCount(); i++) {

            SelectableItem item = itemCombo.getItemAt(i);
            SelectableItem parent = null;
            if (item.getGroup() != null) {

                parent = item.getGroup().getActiveItem();
            }

            if (parent != null) {

                if (item.equals(parent)) {

                    activeIndex = i;
                }
            }
        }

        itemCombo.setSelectedIndex(activeIndex);
    }

    /**
     * Rebuilds the combo model from scratch and refreshes a busy dialog only while one is showing.
     */
    public void reloadItems() {

        SelectableItem[] items = loadItems();

        itemCombo.setModel(new DefaultComboBoxModel<>(items));

        // Refreshes the dialog before the selection is restored below.
        if (dialog != null) {

            dialog.refresh();
        }

        selectCurrentItem();
    }

    /**
     * Takes the models from SelectionManager and drops every ItemGroup2 whose isHidden is true; an
     * array that CollectionUtil reports as empty is returned as is.
     */
    private SelectableItem[] loadItems() {

        SelectableItem[] items = SelectionManager.getModels(true);
        if (CollectionUtil.isEmpty(items)) return items;

        return Arrays.stream(items)
                .filter(item -> !(item instanceof ItemGroup2 && ((ItemGroup2) item).isHidden()))
                .toArray(SelectableItem[]::new);
    }

    /**
     * Finds the first combo entry that the current selection model matches and selects it; if that
     * entry is already selected, nothing changes.
     */
    public void selectCurrentItem() {

        SelectableItem item = SelectionManager.getInstance().getSelectionModel();
        int index = itemCombo.getSelectedIndex();
        Guard[] guards = getSharedFilters();
        int i = 0;
        Guard[] currentGuards = guards;

        while ((i == 0 && currentGuards != null) || i < itemCombo.getItemCount()) {

            if (item.matches(itemCombo.getItemAt(i))) {

                if (index == i) {
                    return;
                }

                itemCombo.setSelectedIndex(i);

                if (currentGuards == null) {
                    return;
                }
            }

            i++;
        }
    }

    /**
     * Keeps the combo model in step with group visibility, and only for ITEM_GROUP_MODIFIED events
     * whose element is an ItemGroup2.
     */
    @Override
    public void onGroupEvent(GroupEvent event) {
        Guard[] guards = getSharedFilters();
        Element3 source = event.getElement();
        Guard[] currentGuards = guards;
        if (!(source instanceof ItemGroup2)) return;

        ItemGroup2 group = (ItemGroup2) source;

        if (event.getType() == ChangeType.ITEM_GROUP_MODIFIED) {

            // The cast relies on the model being a DefaultComboBoxModel, which bindSource and
            // reloadItems both install.
            DefaultComboBoxModel model = (DefaultComboBoxModel) (itemCombo.getModel());

            if (model == null) return;

            if (group.isHidden()) {

                model.removeElement(group);
                if (currentGuards == null) return;
            }

            // The index check keeps a visible group from being added twice when it is modified
            // again.
            if (model.getIndexOf(group) < 0) {

                model.addElement(group);
            }
        }
    }

    public static void setSharedFilters(Guard[] filters) {
        sharedFilters = filters;
    }

    public static Guard[] getSharedFilters() {
        return sharedFilters;
    }

    // decodes the string table, then sets up the shared colours, borders and fonts
    private static final String[] strings;

    static {
        // Builds the 36-entry string table that the constructor and other methods index by number,
        // then sets up the static constants.
        String[] decoded = new String[36];
        int count = 0;

        String encoded = "";
        int encodedLength = encoded.length();

        setSharedFilters(null);

        // Each part is XOR-decoded and stored in the next slot, and the character just after a
        // part gives the length of the next part.
        int partLength = 13;
        int position = -1;

        outerloop:
        while (true) {

            int key = 37;
            position++;
            String part = encoded.substring(position, position + partLength);

            int stage = -1;
            while (true) {

                char[] chars = part.toCharArray();
                int index = 0;

                // the first character is always decoded, even for parts of length one or less
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ toOffs(index)));
                    index++;
                } while (index < chars.length);

                String value = new String(chars).intern();
                // Stage -1 reads the first source string with key 37; when that string runs out,
                // the default branch switches to a second source with part length 12, and the code
                // below changes the key to 61 and sets stage 0.
                switch (stage) {

                    case 0:

                        decoded[count++] = value;

                        position = position + partLength;

                        if (position < encodedLength) {

                            partLength = encoded.charAt(position);
                            break;
                        }

                        // Stage 0 ends the loop once its source runs out, publishing the table and
                        // then building the constants that depend on it.
                        strings = decoded;

                        red = Color.RED;
                        green = Color.GREEN;
                        blue = Color.BLUE;

                        gray = Color.GRAY;

                        fieldBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, gray);

                        paddingBorder = new EmptyBorder(0, 0, 0, 0);

                        // The plain and bold fonts take their family names from different table
                        // entries, and both use size 11.
                        plainFont = new Font(strings[12], Font.PLAIN, 11);

                        boldFont = new Font(strings[1], Font.BOLD, 11);

                        break outerloop;

                    default:

                        decoded[count++] = value;

                        position = position + partLength;

                        if (position < encodedLength) {

                            partLength = encoded.charAt(position);

                            continue outerloop;
                        }

                        encoded = "";
                        encodedLength = encoded.length();
                        partLength = 12;
                        position = -1;
                        break;
                }

                key = 61;
                position++;
                part = encoded.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    /**
     * Returns a per-character offset that repeats every seven positions and is XORed with the key;
     * index 6 gets the fallback value, the same as index 5.
     */
    private static int toOffs(int g) {
        switch(g % 7) {
            case 0: return 16;
            case 1: return 68;
            case 2: return 48;
            case 3: return 123;
            case 4: return 105;
            case 5: return 83;
        }
        return 83;
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception asException(Exception e) {
        return e;
    }
}
