/*
 * A Swing frame for editing one layer's track points. The user picks a model object and the frame
 * reads that object's position from the translation column (m03, m13, m23) of its transform, plus
 * three angles from CloudUtils.computeAngles. Adding a point stores that position relative to a
 * shared anchor, adds a row to the table, and then moves the anchor to the new position. Picking
 * another object resets the anchor and angles to that object. Save and cancel both re-apply the
 * attributes captured at construction to every loaded object and then hide the frame.
 */
package unnamed;

import geometry.Vector32;
import geometry.Vector3;
import geometry.Matrix4d;
import geometry.Matrix4;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as a KeyFilter whose handleKey accepts every key, and as a MouseListener whose methods are
 * all empty; table clicks go to a separate TableCellMouseListener.
 */
public class ObjectTableFrame extends JFrame implements KeyFilter, MouseListener {

    private JPanel contentPanel;
    private JTextField valueField;
    JTable table;
    Session project;
    private DefaultTableModel tableModel;
    DataSource2 session;
    private List<ModelObject> objects;
    /**
     * Position the next track point is measured from. Selecting an object resets it, and each
     * added point advances it to that point's position.
     */
    private Vector32 anchor = new Vector32();
    /**
     * Angles belonging to the anchor; a new point's angle is the difference from these.
     */
    private double[] lastAngles = new double[3];
    HashMap<String, ModelObject> objectsByName = new HashMap<String, ModelObject>();
    /**
     * For each object key, the Attributes2 returned by getAttributes during construction;
     * updateObjects applies these when the frame closes.
     */
    private HashMap<String, Attributes2> statesByName = new HashMap<String, Attributes2>();
    HashMap<String, Material2> layersByName = new HashMap<String, Material2>();
    private JTextField commentField;

    /**
     * The layer being edited; the constructor replaces null with the project's default layer, so
     * the field is never null afterwards.
     */
    Material2 layer = null;

    /**
     * Starts the UI through a runner scheduled on the AWT event dispatch thread.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new ObjectTableFrameRunner());
    }

    public Session getProject() {
        return project;
    }

    public void setProject(Session project) {
        this.project = project;
    }

    public HashMap<String, ModelObject> getObjectsByName() {
        return objectsByName;
    }

    public HashMap<String, Material2> getLayersByName() {
        return layersByName;
    }

     public List<Material2> getLayers() {
         return project.layers();
     }

    /**
     * Returns the same list as getLayers; the save handler only checks it for null before adding a
     * new layer.
     */
    public List<Material2> getLayerItems() {
        return project.layers();
    }

    /**
     * Create the frame.
     */
    public ObjectTableFrame(Session project, Material2 layer) {
        super();
        setTitle(strings[13]);
        this.project = project;
        this.layer = layer;
        // Dereferences project, so a null project with a null layer fails here.
        if (this.layer == null)
            this.layer = this.project.defaultLayer();
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", strings[30], strings[54]));
        // Hands the focus listener this frame and the project so it can react when the window
        // gains or loses focus.
        addWindowFocusListener(new FocusDispatchListenerC(ObjectTableFrame.this, project));

        JPanel Panel = new JPanel();
        contentPanel.add(Panel, strings[16]);

        Panel.setLayout(new MigLayout("", strings[53], strings[29]));

        // parse to get list of objects
        objects = null;
        // Without a project, objects stays null and the object combo is built empty.
        if (project != null) {
            objects = project.objects();
        }

        Panel.add(new JLabel(strings[10]), strings[5]);
        JTextField layerNameField = new JTextField();
        layerNameField.setText(this.layer.getName());
        layerNameField.setColumns(10);
        Panel.add(layerNameField, strings[42]);

        // Convert List to array of strings
        String[] objectsList = null;
        JComboBox objectsCombo;
        // Fills the combo names and both maps keyed by getKey. With duplicate keys, the combo
        // lists every name, but each map keeps only the last object's entry.
        if (objects != null) {
            objectsList = new String[objects.size()];
            for (int i = 0; i < objects.size(); i++) {
                ModelObject object = objects.get(i);
                objectsList[i] = object.getKey();
                objectsByName.put(object.getKey(), object);
                statesByName.put(object.getKey(), object.getAttributes());
            }
        }
        if (objectsList != null && objectsList.length > 0)
            objectsCombo = new JComboBox(objectsList);
        else
            objectsCombo = new JComboBox();
        final JComboBox objectsCombo2 = objectsCombo;
        // Changing the selection calls selectObject_Action, which re-anchors on the chosen object.
        objectsCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectObject_Action(objectsCombo2);
            }
        });
        Panel.add(new JLabel(strings[45]), strings[49]);
        Panel.add(objectsCombo, strings[31]);

        JButton processButton = new JButton(strings[28]);
        final JComboBox objectsCombo3 = objectsCombo;
        processButton.addActionListener(new ActionListener() {

            // Passes the selected object to MainWindow2.handleEvent; with nothing selected, the
            // lookup yields null.
            public void actionPerformed(ActionEvent arg0) {
                // Process button event
                String objectKey = (String) objectsCombo3.getSelectedItem();
                ModelObject object = objectsByName.get(objectKey);

                MainWindow2.handleEvent(object);
            }
        });
        Panel.add(processButton, strings[22]);

        JButton infoObjectButton = new JButton(strings[35]);
        final JComboBox objectsCombo4 = objectsCombo;
        infoObjectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showObjectInfo(objectsCombo4);
            }
        });
        Panel.add(infoObjectButton, strings[48]);

        Panel.add(new JLabel(strings[20]), strings[11]);

        String[] trackTypes = {"", "", ""};
        JComboBox trackCombo = new JComboBox(trackTypes);
        Panel.add(trackCombo, strings[25]);

        Panel.add(new JLabel(strings[43]), strings[56]);

        valueField = new JTextField();
        Panel.add(valueField, strings[18]);
        valueField.setColumns(10);
        valueField.setText("");
        // Unit choices come straight from the DurationUnit enum and are used to convert the typed
        // value into a time.
        JComboBox unitsCombo = new JComboBox(DurationUnit.values());
        Panel.add(unitsCombo, strings[36]);

        Panel.add(new JLabel(strings[21]), strings[57]);
        commentField = new JTextField();
        Panel.add(commentField, strings[34]);
        commentField.setColumns(10);

        JButton addTrackButton = new JButton(strings[17]);
        // Using an inner class JButton event
        final JComboBox objectsCombo5 = objectsCombo;
        addTrackButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The new point's index is the current row count, so indices follow table order as
                // long as rows are only appended.
                int layerIndex = tableModel.getRowCount();
                String objectKey = (String) objectsCombo5.getSelectedItem();
                ModelObject object = objectsByName.get(objectKey);
                Matrix4 m = null;
                double[] angles = new double[3];
                Vector32 curCp = new Vector32();
                // A BaseState takes its angles from its own local matrix and its position from its
                // world matrix; any other object uses its local transform for both.
                if (object instanceof BaseState) {
                    angles = anglesOf(object, curCp);
                } else {
                    m = object.getLocalTransform();
                    curCp.set(m.m03, m.m13, m.m23);
                    angles = CloudUtils.computeAngles(new Matrix4d(m));
                }
                // Non-numeric or empty text throws NumberFormatException here, before anything is
                // added to the layer or the table.
                double value = Double.parseDouble(valueField.getText());
                DurationUnit unit = (DurationUnit) unitsCombo.getSelectedItem();
                // The converted duration is cast to long, dropping any fraction.
                long timeValue = (long) DurationUnit.convert(value, unit);
                String note = commentField.getText();
                // Grab type
                String trackKey = (String) trackCombo.getSelectedItem();
                // The angle is the change since the anchor along one axis, chosen by the track
                // type. It stays 0 when the type matches none of the tests.
                float angle = 0.0f;
                if (trackKey.equalsIgnoreCase(""))
                    angle = (float) ((float) angles[0] - lastAngles[0]);
                else if (trackKey.equalsIgnoreCase(""))
                    angle = (float) ((float) angles[1] - lastAngles[1]);
                else if (trackKey.equalsIgnoreCase(""))
                    angle = (float) ((float) angles[2] - lastAngles[2]);
                Vector32 t = new Vector32();
                // Offset from the anchor. For example, anchor (1,2,3) and current (4,2,0) give t =
                // (3,0,-3).
                t.set(curCp.x - anchor.x, curCp.y - anchor.y, curCp.z - anchor.z);
                TrackPoint track = ObjectTableFrame.this.layer.addPoint(layerIndex, t, angle, trackKey, timeValue, note);
                double x = track.getPosition().x;
                double y = track.getPosition().y;
                double z = track.getPosition().z;
                // Radians to degrees for the table: an angle of π/2 shows as 90.
                double rot = (angle * 180) / 3.141592653589793D;
                Object[] rowData = new Object[]{layerIndex, x, y, z, rot, trackKey, CacheFormat.format(timeValue), note};
                tableModel.addRow(rowData);
                // Advancing anchor and angles makes the next point relative to this one rather
                // than to the selected object.
                anchor.set(curCp);
                lastAngles = angles;

            }

        });
        Panel.add(addTrackButton, strings[6]);

        JScrollPane scrollPane = new JScrollPane();
        contentPanel.add(scrollPane, strings[0]);

        // JTable code
        Object[] columns = {strings[19], strings[7], strings[23], strings[37], strings[14], strings[32], strings[3], strings[41]};
        // Rows for points already in the layer use the same eight columns, filled from their
        // stored label, position, speed, unit, time and note.
        tableModel = new ReadOnlyTableModelG(ObjectTableFrame.this, null, columns);
        if (this.layer.getPoints().size() > 0) {
            for (Iterator it = this.layer.getPoints().iterator(); it.hasNext(); ) {
                TrackPoint track = (TrackPoint) it.next();
                double x = track.getPosition().x;
                double y = track.getPosition().y;
                double z = track.getPosition().z;
                double rot = track.getSpeed();
                String note = track.getNote();
                track.getTime();
                track.getUnit();
                Object[] rowData = new Object[]{track.getLabel(), x, y, z, rot, track.getUnit(), CacheFormat.format(track.getTime()), note};
                tableModel.addRow(rowData);
            }
        }

        // The table shows the model built above; clicks on cells are reported back to this frame
        // through TableCellMouseListener.
        table = new EntryTable(this, tableModel);
        scrollPane.setViewportView(table);
        table.addMouseListener(new TableCellMouseListener(ObjectTableFrame.this));

        JPanel buttonPane = new JPanel();
        contentPanel.add(buttonPane, strings[55]);

        JButton saveUpdateButton = new JButton(strings[27]);
        saveUpdateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {

                // upsert this layer
                ObjectTableFrame.this.layer.setName(layerNameField.getText());
                ObjectTableFrame.this.layer.refresh();
                // This is the constructor parameter, not the field. If the frame was opened with
                // null, it is editing the default layer and adds it to the project; otherwise it
                // commits the existing layer.
                if (layer == null) {  // was newLayer
                    if (ObjectTableFrame.this.getLayerItems() != null) {
                        project.addLayer(ObjectTableFrame.this.layer);
                    }
                } else {
                    ObjectTableFrame.this.project.commitLayer(ObjectTableFrame.this.layer);
                }

                // Restores every object's captured attributes before hiding. The frame is hidden,
                // not disposed, so it can be shown again with its state intact.
                updateObjects();
                setVisible(false);
            }
        });
        buttonPane.setLayout(new MigLayout("", strings[50], strings[38]));
        buttonPane.add(saveUpdateButton, strings[40]);

        JButton cancelButton = new JButton(strings[46]);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel discards nothing already written to the layer by the add button; it only
                // restores object attributes and hides the frame.
                updateObjects();
                setVisible(false);
            }
        });
        buttonPane.add(cancelButton, strings[8]);

    }

    // Angles come from the state's local matrix, the position from the object's world matrix
    private double[] anglesOf(ModelObject object, Vector32 curCo) {
        // Output parameter curCo receives the world translation. The cast below requires the
        // caller to have checked for BaseState.
        Matrix4 m;
        Matrix4 stateMatrix;
        double[] angles;
        stateMatrix = ((BaseState) object).getLocalTransform();

        m = object.getWorldTransform();

        curCo.set(m.m03, m.m13, m.m23);
        angles = CloudUtils.computeAngles(new Matrix4d(stateMatrix));
        return angles;
    }

    /**
     * Re-anchors on the combo's current object so the next added point is measured from it.
     */
    private void selectObject_Action(final JComboBox objectsCombo) {

        String objectKey = (String) objectsCombo.getSelectedItem();
        ModelObject object = objectsByName.get(objectKey);

        Matrix4 m;
        // (re) set object's intersection point as new anchor
        if (object instanceof BaseState) {
            lastAngles = anglesOf(object, anchor);

            return;
        }
        // For a non-BaseState, the anchor comes from the local transform, which matches the
        // add-point path.
        m = object.getLocalTransform();

        anchor.set(m.m03, m.m13, m.m23);
        lastAngles = CloudUtils.computeAngles(new Matrix4d(m));

    }

    /**
     * Opens a separate window showing the selected object's position, passed through
     * TransformUtils.flipDirFromComponents, and its three angles in degrees.
     */
    private void showObjectInfo(final JComboBox objectsCombo) {

        String objectKey = (String) objectsCombo.getSelectedItem();
        ModelObject object = objectsByName.get(objectKey);

        Matrix4 m;
        double[] angles = new double[3];
        Vector32 curCp = new Vector32();
        if (object instanceof BaseState) {
            angles = anglesOf(object, curCp);

        } else {
            // Here a non-BaseState uses its world transform, whereas adding a point uses the local
            // one.
            m = object.getWorldTransform();

            curCp.set(m.m03, m.m13, m.m23);
            angles = CloudUtils.computeAngles(new Matrix4d(m));
        }

        // display matrix info values

        Vector3 locPt = TransformUtils.flipDirFromComponents(curCp.x, curCp.y, curCp.z);

        JFrame objectInfoFrame = new JFrame(strings[4]);
        // Each info window is disposed when closed, so repeated clicks create independent windows.
        objectInfoFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        objectInfoFrame.getContentPane().setLayout(new MigLayout("", strings[26], strings[24]));

        JPanel Panel = new JPanel();
        Panel.setLayout(new MigLayout("", strings[26], strings[2]));
        Panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[4], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        objectInfoFrame.getContentPane().add(Panel, strings[15]);

        Panel.add(new JLabel(strings[44]), strings[15]);
        JTextField tField = new JTextField();
        tField.setText("" + CacheFormat.format(locPt.x));
        tField.setColumns(10);
        Panel.add(tField, strings[47]);
        JTextField tyField = new JTextField();
        tyField.setText("" + CacheFormat.format(locPt.y));
        tyField.setColumns(10);
        Panel.add(tyField, strings[39]);
        JTextField tzField = new JTextField();
        tzField.setText("" + CacheFormat.format(locPt.z));
        tzField.setColumns(10);
        Panel.add(tzField, strings[9]);
        Panel.add(new JLabel(strings[33]), strings[12]);
        JTextField rxField = new JTextField();
        // Radians to degrees, the same as the table conversion; each value is formatted through
        // CacheFormat.
        rxField.setText("" + CacheFormat.format(angles[0] * 180.0 / 3.141592653589793));
        rxField.setColumns(10);
        Panel.add(rxField, strings[52]);
        JTextField ryField = new JTextField();
        ryField.setText("" + CacheFormat.format(angles[1] * 180.0 / 3.141592653589793));
        ryField.setColumns(10);
        Panel.add(ryField, strings[51]);
        JTextField rzField = new JTextField();
        rzField.setText("" + CacheFormat.format(angles[2] * 180.0 / 3.141592653589793));
        rzField.setColumns(10);
        Panel.add(rzField, strings[1]);

        objectInfoFrame.pack();
        objectInfoFrame.setVisible(true);
    }

    /**
     * Applies a fresh identity matrix to each loaded object together with its stored attributes,
     * all three flags set to true.
     */
    private void updateObjects() {
        Attributes2 attributes;
        Matrix4d m;
        for (int i = 0; i < objects.size(); i++) {
            ModelObject object = objects.get(i);
            attributes = statesByName.get(object.getKey());
            m = new Matrix4d();
            m.setIdentity();
            object.apply(m, attributes, true, true, true);
        }
    }

    @Override
    public boolean handleKey(KeyEvent e) {

        // The control key and every other key both return true.
        switch (e.getKeyCode()) {
            case KeyEvent.VK_CONTROL:
                return true;
            default:
        }
        return true;
    }

    @Override
    public void mouseClicked(MouseEvent arg0) {
    }

    @Override
    public void mouseEntered(MouseEvent arg0) {
    }

    @Override
    public void mouseExited(MouseEvent arg0) {
    }

    @Override
    public void mousePressed(MouseEvent arg0) {
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
    }

    /**
     * Fifty-eight labels and MigLayout constraint strings, looked up by index throughout the
     * constructor and the info window.
     */
    private static final String strings[];

    static
    {
        // Fills the table from two packed literals, each read as a series of chunks. The first
        // chunk's length is set in code; after that, the character following each chunk gives the
        // next chunk's length.
        String decoded[] = new String[58];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\r';
        int offset = -1;
        int key = 101;
        boolean secondBlock = false;

        while (true)
        {
            offset++;
            char chars[] = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do
            {
                // Each character is XORed with the block's key, combined with one of seven
                // constants chosen by its position modulo 7.
                chars[pos] = (char)(chars[pos] ^ (key ^ (pos % 7 != 0 ? pos % 7 != 1 ? pos % 7 != 2 ? pos % 7 != 3 ? pos % 7 != 4 ? pos % 7 != 5 ? 122 : 4 : 109 : 87 : 99 : 82 : 36)));
                pos++;
            } while (pos < chars.length);

            // Interning makes equal entries share one String instance.
            decoded[count++] = (new String(chars)).intern();
            // Skips past the chunk; if data remains, the next character is read as the following
            // chunk's length.
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // After the second literal is used up, the loop ends; otherwise it switches to the
            // second literal with its own key and starting length.
            if (secondBlock)
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\16';
            offset = -1;
            key = 55;
            secondBlock = true;
        }
        strings = decoded;
    }
}
