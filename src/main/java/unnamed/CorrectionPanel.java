/*
 * Builds a Swing settings panel that shows three rows of shortcuts and two titled option groups,
 * smoothing and range, inside a scroll pane. It copies stored values into the controls and writes
 * them back. The constructor builds the rows, then the two group panels, and each group panel
 * registers one Binding. Then apply() fills the controls. Every edit to a checkbox or spinner goes
 * through notifyChanged(), which runs the caller's listener and recounts the rows' errors.
 * confirm() shows a warning dialog while any row reports errors, and otherwise runs commit(),
 * which stores rows first and bindings second. Layout constraints, border keys and message keys
 * all come from the static labels array by fixed index.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import model.Shortcut;

import net.miginfocom.swing.MigLayout;

public class CorrectionPanel extends JPanel {
    /**
     * Inclusive bounds shared by the four integer spinners and by the tooltip text that reports
     * them. Each of those spinners starts at 5 and steps by 1.
     */
    private static final int MIN_SPIN_VALUE = 1;
    private static final int MAX_SPIN_VALUE = 40;
    private static final long serialVersionUID = 4624285160587398383L;
    /**
     * Функция вызываемая при изменении
     */
    protected @Nullable Runnable changeListener;
    /**
     * Filled by buildRows() in a fixed order, range then smooth then common. apply(), commit() and
     * countTotal() walk it in that order.
     */
    protected @NonNull List<SmoothRow> rows = new ArrayList<>();
    /**
     * Holds one entry from createSmoothPanel() and one from createRangePanel(), added in the order
     * those methods run. apply() calls load() on each entry and commit() calls store(), and both
     * ignore what those calls return.
     */
    @NonNull
    List<Binding> bindings = new ArrayList<>();
    /**
     * Настройки приложения
     */
    private @NonNull AppContext2 settings;
    private JCheckBox smoothCheck;
    private JCheckBox invertCheck;
    private JSpinner offsetSpinner;
    private JCheckBox manualCheck;
    private JSpinner valueSpinner;
    private JCheckBox rangeCheck;
    private JSpinner rangeSpinner;
    private JCheckBox lockCheck;
    private JSpinner lockSpinner;
    /**
     * Error sum from the latest countTotal() call. It is reset to zero on every call, so it never
     * carries over between counts.
     */
    private int total;
    /**
     * The settings object is required (a null one throws at once), but changeListener may be null.
     * The same listener is also handed to each SmoothRow.
     */
    CorrectionPanel(AppContext2 settings, @Nullable Runnable changeListener) {
        this.settings = Objects.requireNonNull(settings);
        this.changeListener = changeListener;

        // Both layout constraints come from labels, so the class's static initializer must have
        // filled that array before any instance is built.
        setLayout(new MigLayout("", /*45*/labels[45], /*17*/labels[17]));
        JScrollPane scrollPane = new JScrollPane();
        add(scrollPane, /*20*/labels[20]);

        JPanel panel_2 = new JPanel();
        scrollPane.setViewportView(panel_2);
        panel_2.setLayout(new MigLayout(/*19*/labels[19], /*17*/labels[17], /*38*/labels[38]));
        // Starts from an empty list so that only the two bindings added below exist when apply()
        // first walks them.
        bindings.clear();

        // Rows must exist before the group panels and before saveSettings(), because apply() walks
        // the rows first.
        buildRows(panel_2);
        panel_2.add(createSmoothPanel());
        panel_2.add(createRangePanel());

        // Runs apply(), which loads the stored settings and their defaults into the freshly built
        // controls. It writes nothing back.
        saveSettings();
    }

    private static final String[] labels;
    // Строки хранятся зашифрованными и расшифровываются при загрузке класса
    static {
        String[] decoded = new String[49];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk to read. Each later chunk's length is read from the character
        // just after the previous chunk.
        char chunkLength = '/';
        int position = -1;
        int key = 43;
        boolean lastPart = false;
        while (true) {
            // Skips the length character, or from -1 steps to 0 on the first pass, so the
            // substring starts on the chunk's first character.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                // Each character is XORed with key ^ mask, and the mask cycles by the character's
                // position modulo 7. Running the same XOR again restores the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Results are stored in the order they are read, which is what gives each label its
            // fixed index.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // While characters remain in the current data, the character at position gives the
            // next chunk's length.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Once the first data is used up, the loop switches to a second data string with its
            // own first chunk length and key. After that second string is used up, the loop exits.
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\'';
            position = -1;
            key = 20;
        }
        labels = decoded;
    }

    /**
     * Clears the rows first so that a repeat call does not leave stale rows behind. Each row gets
     * its group's shortcut list and title.
     */
    protected void buildRows(JPanel panel_2) {
        rows.clear();
        panel_2.add(addRow(RangeGroup.getShortcuts(), RangeGroup.getTitle().toString()));
        panel_2.add(addRow(SmoothGroup.getShortcuts(), SmoothGroup.getTitle().toString()));
        panel_2.add(addRow(CommonGroup.getShortcuts(), CommonGroup.getTitle().toString()));
    }

    /**
     * Any control change runs the listener first and then recounts errors, so total is up to date
     * once this returns.
     */
    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
        countTotal();
    }

    /**
     * Adds up errorCount() over every row. Both branches visit all the rows, because the non-null
     * case only takes the first row ahead of the loop. Example: rows reporting 0, 2 and 1 give a
     * total of 3.
     */
    protected int countTotal() {
        int[] flags = Flags.current();
        total = 0;
        Iterator<SmoothRow> iterator = rows.iterator();
        // при ненулевых флагах первый элемент берётся без проверки hasNext
        if (flags != null) {
            total += iterator.next().errorCount();
        }
        while (iterator.hasNext()) {
            total += iterator.next().errorCount();
        }
        return total;
    }

    /**
     * Registers the row before returning it, so the row both appears in the panel and takes part
     * in load, store and counting.
     */
    private SmoothRow addRow(@NonNull List<Shortcut> shortcutList, @NonNull String name) {
        SmoothRow row = new SmoothRow(shortcutList, name, changeListener);
        rows.add(row);
        return row;
    }

    /**
     * Loads the rows in order and returns false at the first row that fails. In that case no
     * binding is loaded and the later rows are skipped.
     */
    public boolean apply() {
        int[] flags = Flags.current();
        Iterator<SmoothRow> rowIterator = rows.iterator();
        if (flags != null && !rowIterator.next().load()) {
            return false;
        }
        while (rowIterator.hasNext()) {
            if (!rowIterator.next().load()) {
                return false;
            }
        }
        // Reached only when every row loaded. A binding's result cannot make apply() return false.
        Iterator<Binding> bindingIterator = bindings.iterator();
        if (flags != null) {
            bindingIterator.next().load();
        }
        while (bindingIterator.hasNext()) {
            bindingIterator.next().load();
        }
        return true;
    }

    /**
     * Mirrors apply() with store(). A failing row stops the walk, so rows before it are already
     * stored and no binding is stored.
     */
    public boolean commit() {
        int[] flags = Flags.current();
        Iterator<SmoothRow> rowIterator = rows.iterator();
        if (flags != null && !rowIterator.next().store()) {
            return false;
        }
        while (rowIterator.hasNext()) {
            if (!rowIterator.next().store()) {
                return false;
            }
        }
        Iterator<Binding> bindingIterator = bindings.iterator();
        if (flags != null) {
            bindingIterator.next().store();
        }
        while (bindingIterator.hasNext()) {
            bindingIterator.next().store();
        }
        return true;
    }

    /**
     * Validation comes before any write, so a panel with errors never runs commit().
     */
    public final boolean confirm() {
        if (hasErrors()) {
            // The settings' frame is the dialog's parent. Both the message text and the title go
            // through Messages.format.
            JOptionPane.showMessageDialog(getSettings().getFrame(),
                    Messages.format(/*39*/labels[39]),
                    Messages.format(/*41*/labels[41]), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return commit();
    }

    /**
     * Проверяет корректность настроек.
     *
     * @return  true, если есть ошибки
     */
    private boolean hasErrors() {
        // Calls countTotal(), which also refreshes total as a side effect.
        if (countTotal() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Always returns true, whatever apply() reported.
     */
    public final boolean saveSettings() {
        apply();
        return true;
    }

    /**
     * Builds the smoothing group and registers its Binding. The first lambda fills the controls
     * from stored values, and the second writes the controls back.
     */
    public final JPanel createSmoothPanel() {
        JPanel smoothPanel = new JPanel();
        smoothPanel.setBorder(
                new TitledBorder(UIManager.getBorder(/*37*/labels[37]),
                        Messages2.get(/*33*/labels[33]),
                        TitledBorder.LEADING, TitledBorder.TOP, null));
        smoothPanel.setLayout(new MigLayout("", /*48*/labels[48], /*31*/labels[31]));
        smoothCheck = new JCheckBox(Messages2.get(/*8*/labels[8]));
        smoothCheck.addActionListener(e -> notifyChanged());
        smoothPanel.add(smoothCheck, /*26*/labels[26]);

        JLabel offsetLabel = new JLabel(Messages2.get(/*11*/labels[11]));
        smoothPanel.add(offsetLabel, /*9*/labels[9]);

        offsetSpinner = new JSpinner();
        offsetSpinner.setToolTipText(
                Messages.format(/*16*/labels[16], MIN_SPIN_VALUE, MAX_SPIN_VALUE));
        offsetSpinner.addChangeListener(e -> notifyChanged());
        // The model is set after the listener is attached. Its range matches MIN_SPIN_VALUE and
        // MAX_SPIN_VALUE, the same bounds the tooltip reports.
        offsetSpinner.setModel(new SpinnerNumberModel(5, MIN_SPIN_VALUE, MAX_SPIN_VALUE, 1));
        smoothPanel.add(offsetSpinner, /*34*/labels[34]);

        invertCheck = new JCheckBox(Messages2.get(/*5*/labels[5]));
        invertCheck.addActionListener(e -> notifyChanged());
        smoothPanel.add(invertCheck, /*7*/labels[7]);

        manualCheck = new JCheckBox(Messages2.get(/*24*/labels[24]));
        manualCheck.setEnabled(true);
        manualCheck.addActionListener(e -> notifyChanged());
        smoothPanel.add(manualCheck, /*13*/labels[13]);

        JLabel valueLabel = new JLabel(Messages2.get(/*14*/labels[14]));
        smoothPanel.add(valueLabel, /*25*/labels[25]);

        valueSpinner = new JSpinner();
        valueSpinner.setEnabled(true);
        valueSpinner.setToolTipText(
                Messages.format(/*0*/labels[0], MIN_SPIN_VALUE, MAX_SPIN_VALUE));
        valueSpinner.addChangeListener(e -> notifyChanged());
        valueSpinner.setModel(new SpinnerNumberModel(5, MIN_SPIN_VALUE, MAX_SPIN_VALUE, 1));

        bindings.add(new Binding(
                () -> {
                    smoothCheck.setSelected(SmoothGroup.getMode() == SmoothMode.SMOOTH);
                    // The sign of the stored shift sets the invert box and its magnitude sets the
                    // spinner. Example: a shift of -3 gives an offset of 3 with invert checked.
                    int shift = getShiftValue();
                    invertCheck.setSelected(shift < 0);
                    offsetSpinner.setValue(Math.abs(shift));
                    // Math.abs keeps a negative stored count from being shown as a negative
                    // number.
                    valueSpinner.setValue(Math.abs(getStoredCount()));
                    manualCheck.setSelected(settings.manualCountEnabled);

                }, () -> {
                    // With the box checked the mode is SMOOTH, except when Flags.current() is
                    // non-null, in which case it is MANUAL. An unchecked box always gives MANUAL.
                    int[] flags = Flags.current();
                    SmoothMode smoothMode;
                    if (smoothCheck.isSelected()) {
                        smoothMode = SmoothMode.SMOOTH;
                        if (flags != null) {
                            smoothMode = SmoothMode.MANUAL;
                        }
                    } else {
                        smoothMode = SmoothMode.MANUAL;
                    }
                    SmoothGroup.setMode(smoothMode);
                    // getOffsetValue() puts the invert sign back on the spinner value, which
                    // reverses what the load lambda split apart.
                    SmoothGroup.setShift(getOffsetValue());
                    int value = (Integer) valueSpinner.getValue();
                    // The same spinner value goes to the AddonManager and into
                    // settings.pointCount, so getStoredCount() returns it on the next load.
                    getController().setPointCount(value);
                    settings.pointCount = value;
                    settings.manualCountEnabled = manualCheck.isSelected();
                    getController().setManualCountEnabled(manualCheck.isSelected());
                }));
        smoothPanel.add(valueSpinner, /*40*/labels[40]);
        return smoothPanel;
    }

    /**
     * Builds the range group and its Binding. Of its four spinners, only rangeSpinner and
     * lockSpinner are read in the load lambda.
     */
    public final JPanel createRangePanel() {
        JPanel rangePanel = new JPanel();
        rangePanel.setBorder(new TitledBorder(UIManager.getBorder(/*2*/labels[2]), Messages2.get(/*6*/labels[6]), TitledBorder.LEADING, TitledBorder.TOP, null));
        rangePanel.setLayout(new MigLayout("", /*43*/labels[43], /*27*/labels[27]));

        rangeCheck = new JCheckBox(Messages2.get(/*4*/labels[4]));
        rangeCheck.addActionListener(e -> notifyChanged());
        rangePanel.add(rangeCheck, /*22*/labels[22]);

        JLabel rangeLabel = new JLabel(Messages2.get(/*46*/labels[46]));
        rangePanel.add(rangeLabel, /*30*/labels[30]);

        rangeSpinner = new JSpinner();
        rangeSpinner.setToolTipText(
                Messages.format(/*42*/labels[42], MIN_SPIN_VALUE, MAX_SPIN_VALUE));
        rangeSpinner.addChangeListener(e -> notifyChanged());
        rangeSpinner.setModel(new SpinnerNumberModel(5, MIN_SPIN_VALUE, MAX_SPIN_VALUE, 1));
        rangePanel.add(rangeSpinner, /*21*/labels[21]);

        lockCheck = new JCheckBox(Messages2.get(/*44*/labels[44]));
        lockCheck.setEnabled(true);
        lockCheck.addActionListener(e -> notifyChanged());
        rangePanel.add(lockCheck, /*10*/labels[10]);

        JLabel lockLabel = new JLabel(Messages2.get(/*47*/labels[47]));
        rangePanel.add(lockLabel, /*12*/labels[12]);

        lockSpinner = new JSpinner();
        lockSpinner.setToolTipText(
                Messages.format(/*35*/labels[35], MIN_SPIN_VALUE, MAX_SPIN_VALUE));
        lockSpinner.setEnabled(true);
        lockSpinner.addChangeListener(e -> notifyChanged());
        lockSpinner.setModel(new SpinnerNumberModel(5, MIN_SPIN_VALUE, MAX_SPIN_VALUE, 1));
        rangePanel.add(lockSpinner, /*1*/labels[1]);

        JLabel autoLabel = new JLabel(Messages2.get(/*23*/labels[23]));
        rangePanel.add(autoLabel, /*28*/labels[28]);

        JSpinner autoSpinner = new JSpinner();
        autoSpinner.setToolTipText(
                Messages.format(/*32*/labels[32], MIN_SPIN_VALUE, MAX_SPIN_VALUE));
        autoSpinner.setEnabled(true);
        autoSpinner.addChangeListener(e -> notifyChanged());
        // The spinner has no integer bounds. It runs from 0.001 to 40 in steps of 1.
        // SpinnerNumberModel throws IllegalArgumentException if Defaults.threshold() falls outside
        // that range.
        autoSpinner.setModel(new SpinnerNumberModel(Defaults.threshold(),
                0.001d, 40d, 1d));
        rangePanel.add(autoSpinner, /*3*/labels[3]);

        JSpinner coefficientSpinner = new JSpinner();

        // Range 0.1 to 10 in steps of 0.2, starting at Defaults.coefficient().
        coefficientSpinner.setModel(new SpinnerNumberModel(Defaults.coefficient(), 0.1d, 10d, 0.2d));
        JLabel lblNewLabel = new JLabel(Messages2.get(/*29*/labels[29]));
        rangePanel.add(lblNewLabel, /*15*/labels[15]);

        rangePanel.add(coefficientSpinner, /*18*/labels[18]);

        coefficientSpinner.setToolTipText(Messages.format(/*36*/labels[36]));
        coefficientSpinner.addChangeListener(e -> notifyChanged());
        bindings.add(new Binding(() -> {
            // A positive stored range checks the box, while zero or a negative value leaves it
            // unchecked. Example: -7 shows 7 with the box clear.
            int range = getStoredOffset();
            rangeSpinner.setValue(Math.abs(range));
            rangeCheck.setSelected(range > 0);
            lockSpinner.setValue(Math.abs(getStoredDefault()));
            lockCheck.setSelected(settings.lockEnabled);
        }, () -> {
            int[] flags = Flags.current();
            int rangeValue = (Integer) rangeSpinner.getValue();
            // Checked stores +rangeValue, but -rangeValue when flags are non-null. Unchecked
            // always stores -rangeValue, so the sign carries the checkbox state.
            if(rangeCheck.isSelected()) {
                RangeGroup.setRange(rangeValue);
                if(flags != null) {
                    RangeGroup.setRange(-rangeValue);
                }
            } else {
                RangeGroup.setRange(-rangeValue);
            }
            // Both the settings and the controller get the same lock values, so the next load
            // reads what was just stored.
            settings.lockLimit = (Integer) lockSpinner.getValue();
            getController().setLockLimit((Integer) lockSpinner.getValue());
            settings.lockEnabled = lockCheck.isSelected();
            getController().setLockEnabled(lockCheck.isSelected());
            // Bindings are walked in the order added, smooth panel first, so within one pass this
            // shift is set after the one taken from the offset spinner.
            SmoothGroup.setShift(((Double) autoSpinner.getValue()).doubleValue());
            settings.coefficient = ((Double) coefficientSpinner.getValue()).floatValue();
        }));
        return rangePanel;
    }

    /**
     * A zero limit counts as unset and falls back to Defaults.lockLimit(). The same
     * zero-means-default rule is used by the three getters below.
     */
    private int getStoredDefault() {
        if (settings.lockLimit != 0) {
            return settings.lockLimit;
        }
        return Defaults.lockLimit();
    }

    /**
     * A range of 0 means unset. A non-zero range, positive or negative, is returned with its sign
     * intact.
     */
    private int getStoredOffset() {
        if (RangeGroup.getRange() != 0) {
            return RangeGroup.getRange();
        }
        return Defaults.range();
    }

    /**
     * Example: a spinner value of 4 with invert checked returns -4.
     */
    private int getOffsetValue() {
        int offset = (Integer) offsetSpinner.getValue();
        if (invertCheck.isSelected()) {
            offset = -offset;
        }
        return offset;
    }

    /**
     * Casts the double shift to int, which drops the fraction toward zero. Example: 2.9 gives 2
     * and -2.9 gives -2.
     */
    private int getShiftValue() {
        if (SmoothGroup.getShift() != 0.0) {
            return (int) SmoothGroup.getShift();
        }
        return Defaults.shift();
    }

    /**
     * Falls back to Defaults.pointCount() while settings.pointCount is still 0.
     */
    private int getStoredCount() {
        if (settings.pointCount != 0) {
            return settings.pointCount;
        }
        return Defaults.pointCount();
    }

    @NonNull
    AppContext2 getSettings() {
        return settings;
    }

    /**
     * Возвращает AddonManager из настроек.
     *
     * @return экземпляр AddonManager
     */
    @NonNull AddonManager getController() {
        return settings.getAddonManager();
    }
}
