/*
 * Edits one placed item in a Swing dialog: its offset and end position, six per-axis extra values,
 * and an optional range entry picked from the manager's entry list. The constructor calls buildUi,
 * then loads the item's transform, position, extras and range into the widgets that the overridden
 * build methods create. When a transform exists, the offset matrix is the project matrix
 * multiplied by it, and that product's translation fills the offset fields. Apply writes
 * everything back onto the item, and adds the item to the manager's list when the manager does not
 * already know its resource. Labels and layout constraints come by index from the string table
 * built in the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point32;
import net.miginfocom.swing.MigLayout;

public class ItemEditor extends EntryFrame {
    private JPanel panel;
    /**
     * Resource of the edited part; the clear, done and apply buttons all act on it.
     */
    Content model;
    /**
     * Parent attributes of the model, passed to applyTransform when the clear button resets the
     * transform.
     */
    Attributes2 parentNode;
    private Item5 part;
    /**
     * Maps each entry name to its Entry; createSelector fills it, and the combo, checkbox and
     * button listeners look selections up in it.
     */
    private HashMap<String, Entry> materials;
    /**
     * Stays null until a transform is found; otherwise it is the project matrix times that
     * transform, whose fourth-column entries m03, m13 and m23 are used as the x, y and z offset.
     */
    private Matrix4 offset;
    private AxisField xField;
    private AxisField yField;
    private AxisField zField;
    private AxisField rollField;
    private AxisField pitchField;
    private AxisField yawField;
    private SelectorControls selector;
    private OffsetFields offsetFields;
    private OffsetFields valueFields;
    /**
     * The manager's item list; apply appends the part here.
     */
    private List<Object> parts;
    /**
     * Filled once by the static initializer; every label and layout constraint in this class is
     * read from it by index.
     */
    private static final String[] strings;

    /**
     * Returns the map itself, so callers see later additions from createSelector.
     */
    public HashMap<String, Entry> getMaterials() {
        return this.materials;
    }

    public ItemEditor(final MainWindow2 manager, final Item5 part) {
        super(ItemEditor.strings[0], manager, null);
        this.model = null;
        this.parentNode = null;
        this.part = null;
        this.materials = new HashMap<String, Entry>();
        this.offset = null;
        this.xField = null;
        this.yField = null;
        this.zField = null;
        this.rollField = null;
        this.pitchField = null;
        this.yawField = null;
        this.part = part;
        // With no part or no resource the constructor stops before buildUi, so every widget field
        // stays null.
        if (this.part == null) {
            return;
        }
        // EtchedBorder type 1 is LOWERED, and TitledBorder 2, 2 places the title centred at the
        // top.
        this.inputPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), ItemEditor.strings[6], 2, 2, null, null));
        this.optionsPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), ItemEditor.strings[17], 2, 2, null, null));
        this.listPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), ItemEditor.strings[1], 2, 2, null, null));
        this.model = this.part.getResource();
        if (this.model == null) {
            return;
        }
        this.parts = this.manager.getItems();
        this.parentNode = this.model.getParentAttributes();
        // The code below reads offsetFields, valueFields, the six axis fields and selector, which
        // only the overridden build methods assign, so buildUi must have created them by now.
        this.buildUi();
        final Matrix4 transform = this.part.getTransform();
        Project2 tool = AppContext.getProject();
        // Without a part transform, this.offset keeps whatever buildNameInput derived from the
        // model's transform, so the value fields below can still add that offset while the offset
        // fields are blanked.
        if (transform != null) {
            Log.logger.error(ItemEditor.strings[13]);
            final Matrix4d matrix = Project2.toMatrix(tool, true);
            (this.offset = new Matrix4(matrix)).mul(transform);
        }
        this.offsetFields.xInput.setText((transform != null) ? new StringBuilder().append(AmountFormatter.format(this.offset.m03)).toString() : "");
        this.offsetFields.yInput.setText((transform != null) ? new StringBuilder().append(AmountFormatter.format(this.offset.m13)).toString() : "");
        this.offsetFields.zInput.setText((transform != null) ? new StringBuilder().append(AmountFormatter.format(this.offset.m23)).toString() : "");
        final Point32 pos = tool.transformPoint(this.part.getPosition(), true);
        // Each value field holds offset plus position on that axis; for example, offset m03 = 2
        // and pos.x = 3 show 5, and with no offset only 3 is shown.
        this.valueFields.xInput.setText(new StringBuilder().append(AmountFormatter.format((this.offset != null ? this.offset.m03 : 0) + pos.x)).toString());
        this.valueFields.yInput.setText(new StringBuilder().append(AmountFormatter.format((this.offset != null ? this.offset.m13 : 0) + pos.y)).toString());
        this.valueFields.zInput.setText(new StringBuilder().append(AmountFormatter.format((this.offset != null ? this.offset.m23 : 0) + pos.z)).toString());
        // Each label is a prefix, then a sign string only when the coordinate is zero or positive,
        // then the formatted coordinate.
        this.valueFields.xLabel.setText(new StringBuilder().insert(0, ItemEditor.strings[35]).append((pos.x >= 0.0) ? ItemEditor.strings[40] : "").append(AmountFormatter.format(pos.x)).append("").toString());
        this.valueFields.yLabel.setText(new StringBuilder().insert(0, ItemEditor.strings[23]).append((pos.y >= 0.0) ? ItemEditor.strings[19] : "").append(AmountFormatter.format(pos.y)).append("").toString());
        this.valueFields.zLabel.setText(new StringBuilder().insert(0, ItemEditor.strings[30]).append((pos.z >= 0.0) ? ItemEditor.strings[19] : "").append(AmountFormatter.format(pos.z)).append("").toString());
        final AxisValue x = this.part.getExtras().x;
        final AxisValue y = this.part.getExtras().y;
        final AxisValue z = this.part.getExtras().z;
        final AxisValue roll = this.part.getExtras().roll;
        final AxisValue pitch = this.part.getExtras().pitch;
        final AxisValue yaw = this.part.getExtras().yaw;
        // Each extras value is shown in the axis field of the same name.
        AmountFormatter.showValue(x, this.xField);
        AmountFormatter.showValue(y, this.yField);
        AmountFormatter.showValue(z, this.zField);
        AmountFormatter.showValue(roll, this.rollField);
        AmountFormatter.showValue(pitch, this.pitchField);
        AmountFormatter.showValue(yaw, this.yawField);
        // The selector controls start disabled, so restoring a saved range must re-enable all
        // three.
        if (this.part.getRange() != null) {
            this.selector.checkBox.setSelected(true);
            // The saved entry is stored directly, so it is kept even if the combo holds no item
            // with that name.
            this.selector.selected = this.part.getRange();
            this.selector.combo.setSelectedItem(this.part.getRange().getName());
            this.selector.checkBox.setEnabled(true);
            this.selector.combo.setEnabled(true);
            this.selector.button.setEnabled(true);
        }
    }

    @Override
    protected void buildNameInput() {
        final JLabel nameLabel = new JLabel(ItemEditor.strings[4]);
        this.inputPanel.add(nameLabel, ItemEditor.strings[28]);
        // The name is shown as a label, so the dialog cannot edit it; apply copies it back
        // unchanged.
        final JLabel nameField = new JLabel(this.model.getLabel());
        this.inputPanel.add(nameField, ItemEditor.strings[44]);
        final JButton clearBtn = new JButton(ItemEditor.strings[37]);
        // Resets the model to an identity transform relative to parentNode and then reports the
        // model through handleEvent.
        clearBtn.addActionListener(evt -> {
            final Matrix4d matrix = new Matrix4d();
            matrix.setIdentity();
            this.model.applyTransform(matrix, this.parentNode, true, true, true);
            MainWindow2.handleEvent(this.model);
        });
        this.inputPanel.add(clearBtn, ItemEditor.strings[18]);
        final Matrix4 transform = this.model.getTransform();
        final Project2 tool = AppContext.getProject();
        // One holder instance is passed to both field groups, so both read and write the same
        // value.
        final AtomicInteger type = new AtomicInteger(1);
        if (transform != null) {
            Log.logger.error(ItemEditor.strings[34]);
            final Matrix4d matrix2 = Project2.toMatrix(tool, true);
            (this.offset = new Matrix4(matrix2)).mul(transform);
        }
        // Receives this.offset as it stands, which is null when the model has no transform.
        this.offsetFields = AmountFormatter.createOffsetFields(this.inputPanel, ItemEditor.strings[7], "", this.offset, type, false);
        this.offsetFields.build();
        this.offsetFields.setReadOnly(true);
        this.offsetFields.setEnabled(true);
        final JButton doneBtn = new JButton(ItemEditor.strings[9]);
        doneBtn.addActionListener(evt -> {
            // Parses the three offset texts and maps them through the project; empty or
            // non-numeric text makes parseFloat throw before handleEvent runs.
            final Point32 point = tool.transformPoint(new Point32(Float.parseFloat(this.offsetFields.xInput.getText()), Float.parseFloat(this.offsetFields.yInput.getText()), Float.parseFloat(this.offsetFields.zInput.getText())), true);
            final Matrix4 matrix3 = new Matrix4();
            matrix3.setIdentity();
            matrix3.m03 = (float)point.x;
            matrix3.m13 = (float)point.y;
            matrix3.m23 = (float)point.z;
            MainWindow2.handleEvent(this.model);
        });
        this.inputPanel.add(doneBtn, ItemEditor.strings[10]);
        // The value fields are created from the same project-times-transform product as the offset
        // fields.
        if (transform != null) {
            Log.logger.error(ItemEditor.strings[34]);
            final Matrix4d matrix4 = Project2.toMatrix(tool, true);
            (this.offset = new Matrix4(matrix4)).mul(transform);
        }
        this.valueFields = AmountFormatter.createOffsetFields(this.inputPanel, ItemEditor.strings[21], ItemEditor.strings[14], this.offset, type, true);
        this.valueFields.build();
        this.valueFields.setReadOnly(true);
        this.valueFields.setEnabled(true);
        // Linking happens only after both groups are built, so both have their inputs.
        this.offsetFields.link(this.valueFields);
    }

    @Override
    protected void buildOptions() {
        final JLabel xOptions = new JLabel(ItemEditor.strings[5]);
        this.optionsPanel.add(xOptions, ItemEditor.strings[15]);
        final JLabel xOptions2 = new JLabel(ItemEditor.strings[12]);
        this.optionsPanel.add(xOptions2, ItemEditor.strings[20]);
        final JLabel xOptions3 = new JLabel(ItemEditor.strings[42]);
        this.optionsPanel.add(xOptions3, ItemEditor.strings[41]);
        // The six axis fields are numbered 1 to 6 in the order x, y, z, roll, pitch, yaw.
        this.xField = AmountFormatter.createAxisField(this.optionsPanel, ItemEditor.strings[36], 1, "", "", "", false, true);
        this.yField = AmountFormatter.createAxisField(this.optionsPanel, ItemEditor.strings[11], 2, "", "", "", false, true);
        this.zField = AmountFormatter.createAxisField(this.optionsPanel, ItemEditor.strings[25], 3, "", "", "", false, true);
        this.rollField = AmountFormatter.createAxisField(this.optionsPanel, ItemEditor.strings[8], 4, "", "", "", false, true);
        this.pitchField = AmountFormatter.createAxisField(this.optionsPanel, ItemEditor.strings[39], 5, "", "", "", false, true);
        this.yawField = AmountFormatter.createAxisField(this.optionsPanel, ItemEditor.strings[43], 6, "", "", "", false, true);
    }

    @Override
    protected void buildTable() {
        this.selector = this.createSelector();
    }

    @Override
    protected void addDialogButtons() {
        final JButton applyBtn = new JButton(ItemEditor.strings[29]);
        // Name and resource are set before any parsing, so a parse failure below still leaves
        // those two changes on the part.
        applyBtn.addActionListener(evt -> {
            this.part.setName(this.model.getLabel());
            this.part.setResource(this.model);
            final float x = Float.parseFloat(this.offsetFields.xInput.getText());
            final float y = Float.parseFloat(this.offsetFields.yInput.getText());
            final float z = Float.parseFloat(this.offsetFields.zInput.getText());
            final float px = Float.parseFloat(this.valueFields.xInput.getText());
            final float py = Float.parseFloat(this.valueFields.yInput.getText());
            final float pz = Float.parseFloat(this.valueFields.zInput.getText());
            Log.logger.error(ItemEditor.strings[24]);
            // The stored transform is translation only; any rotation in the earlier transform is
            // dropped.
            final Matrix4 matrix = new Matrix4();
            matrix.setIdentity();
            matrix.m03 = x;
            matrix.m13 = y;
            matrix.m23 = z;
            this.part.setTransform(matrix);
            // Geometry size is value minus offset on each axis; offsets (1, 2, 3) and values (4,
            // 6, 8) give a size of (3, 4, 5).
            final Point32 size = new Point32(px - x, py - y, pz - z);
            final Item3 geometry = new Item3(ItemType.STRUCTURE, "", 0L, size.x, size.y, size.z, false, "", true);
            this.part.setGeometry(geometry);
            // An unchecked box leaves the part's previous range unchanged rather than clearing it.
            if (this.selector.checkBox.isSelected()) {
                this.part.setRange(this.selector.selected);
            }
            final AxisValue xx = this.part.getExtras().x;
            final AxisValue yx = this.part.getExtras().y;
            final AxisValue zx = this.part.getExtras().z;
            final AxisValue rx = this.part.getExtras().roll;
            final AxisValue gx = this.part.getExtras().pitch;
            final AxisValue bx = this.part.getExtras().yaw;
            // readValue writes into the extras objects the part already holds, so no setter is
            // needed.
            AmountFormatter.readValue(this.xField, xx);
            AmountFormatter.readValue(this.yField, yx);
            AmountFormatter.readValue(this.zField, zx);
            AmountFormatter.readValue(this.rollField, rx);
            AmountFormatter.readValue(this.pitchField, gx);
            AmountFormatter.readValue(this.yawField, bx);
            // The part is added only when the manager finds no item for this model, which avoids a
            // second listing of an existing item.
            if (this.manager.findItem(this.model) == null) {
                this.parts.add(this.part);
            }
            this.setVisible(false);
        });
        this.buttonPanel.setLayout(new MigLayout("", ItemEditor.strings[27], ItemEditor.strings[31]));
        this.buttonPanel.add(applyBtn, ItemEditor.strings[2]);
        final JButton cancelBtn = new JButton(ItemEditor.strings[16]);
        cancelBtn.addActionListener(evt -> {
            // Option type 0 is YES_NO_OPTION and result 0 is YES_OPTION, so only a confirmed
            // cancel hides the dialog.
            if (JOptionPane.showConfirmDialog(this, ItemEditor.strings[46], ItemEditor.strings[26], 0) == 0) {
                this.setVisible(false);
            }
        });
        this.buttonPanel.add(cancelBtn, ItemEditor.strings[33]);
    }

    private SelectorControls createSelector() {
        final String title = EntryFrame.getSharedTitle();
        final SelectorControls cc = new SelectorControls();
        List<Entry> entries = null;
        // Without a manager no entries are read, so the combo is empty and materials stays empty.
        if (this.manager != null) {
            entries = this.manager.getEntries();
        }
        String[] items = null;
        if (entries != null) {
            items = new String[entries.size()];
            int i = 0;
            // without a shared title the first entry is read before the bounds are checked
            boolean checkBounds = title != null;
            // Reads alternate with bounds checks; with a title and three entries the loop checks
            // 0, reads 0, checks 1, reads 1, checks 2, reads 2, and breaks when 3 fails the check.
            while (true) {
                if (checkBounds) {
                    if (i >= entries.size()) {
                        break;
                    }
                    checkBounds = false;
                }
                else {
                    final Entry entry = entries.get(i);
                    items[i] = entry.getName();
                    // With duplicate names both appear in the combo, but the map keeps only the
                    // later entry for that name.
                    this.materials.put(entry.getName(), entry);
                    ++i;
                    checkBounds = true;
                }
            }
        }
        // Without a shared title the combo starts empty even though materials was filled.
        if (items != null && items.length > 0 && title != null) {
            cc.combo = new JComboBox<String>(items);
        }
        else {
            cc.combo = new JComboBox<String>();
        }
        // Disabled until the checkbox is ticked or a saved range is restored.
        cc.combo.setEnabled(false);
        cc.combo.addActionListener(evt -> {
            final String entry2 = (String)cc.combo.getSelectedItem();
            // A name missing from materials makes selected null.
            cc.selected = this.materials.get(entry2);
        });
        cc.button = new JButton(ItemEditor.strings[3]);
        cc.button.setEnabled(false);
        cc.checkBox = new JCheckBox(ItemEditor.strings[38], false);
        cc.checkBox.addActionListener(evt -> {
            final JCheckBox checkBox = (JCheckBox)evt.getSource();
            cc.combo.setEnabled(checkBox.isSelected());
            cc.button.setEnabled(checkBox.isSelected());
            final String entry3 = (String)cc.combo.getSelectedItem();
            // Ticking also captures the current combo selection, so selected is set even if the
            // combo is never changed.
            cc.selected = this.materials.get(entry3);
        });
        this.listPanel.add(cc.checkBox, ItemEditor.strings[22]);
        this.listPanel.add(cc.combo, ItemEditor.strings[45]);
        cc.button.addActionListener(evt -> {
            final String key = (String)cc.combo.getSelectedItem();
            final Entry entry4 = this.materials.get(key);
            // The editor opens only for a name that maps to an entry.
            if (entry4 == null) {
                return;
            }
            else {
                new ProjectEditorFrame(this.manager, entry4).setVisible(true);
                return;
            }
        });
        this.listPanel.add(cc.button, ItemEditor.strings[32]);
        return cc;
    }

    // decodes the packed string table
    static {
        // Holds 47 entries, filled in order by count across both phases.
        final String[] table = new String[47];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0016';
        // Starts at -1 because the loop increments before reading, so the first part begins at
        // index 0.
        int index = -1;
        int key = 116;
        boolean secondPart = false;
        while (true) {
            ++index;
            final char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                // The mask cycles through seven constants by position within the part.
                switch (pos % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                // Each char is XORed with key ^ mask, so the result depends on both the phase key
                // and the position modulo 7.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                ++pos;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            // After a part, index lands on the char holding the next part's length, which the next
            // pre-increment skips.
            index += partLength;
            if (index < packedLength) {
                partLength = packed.charAt(index);
            }
            else if (!secondPart) {
                packed = "";
                packedLength = "".length();
                partLength = '\u0014';
                index = -1;
                key = 29;
                secondPart = true;
            }
            else {
                // The table is published only after both phases are done.
                strings = table;
                break;
            }
        }
    }
}
