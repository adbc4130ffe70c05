package unnamed;

import geometry.Point32;
import geometry.Vector3;
import geometry.Vector32;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class ProjectEditorFrame extends JFrame implements KeyFilter, MouseListener {

    private final JPanel contentPanel;
    private JTextField nameField;
    JTable table;
    private Session store = null;
    DefaultTableModel tableModel;
    Entry project = null;

    HashMap<String,Integer> indexByLabel = new HashMap<>();

    private static final String[] STRINGS;

    static {
        // Packed strings: each chunk is XOR-decoded with the part's key and a 7-step mask
        String[] decoded = new String[95];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 9;
        int position = -1;
        int key = 38;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 31;
            position = -1;
            key = 76;
        }
        STRINGS = decoded;
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new EditorLauncher());
    }

    public Session getStore() {
        return this.store;
    }
    public void setStore(Session store) {
        this.store = store;
    }
    public List<Entry> getEntries() {
        return this.store.listEntries();
    }

    public ProjectEditorFrame(Session entryStore, Entry project) {
        String flags = RuntimeFlags.current();

        this.store = entryStore;
        this.project = project;

        this.setAlwaysOnTop(true);

        if (this.project == null)
            this.project = entryStore.createEntry();

        setTitle((project == null ? STRINGS[0] : STRINGS[80]) + STRINGS[46]);
        setBounds(100, 100, 450, 300);
        setPreferredSize(new Dimension(500, 700));

        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", STRINGS[44], STRINGS[76]));

        FocusDispatchListenerB keyFilter = new FocusDispatchListenerB(this, entryStore);
        addWindowFocusListener(keyFilter);

        JPanel entryPanel = new JPanel();
        entryPanel.setLayout(new MigLayout("", STRINGS[47], STRINGS[57]));
        entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[39], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        JPanel valuePanel = new JPanel();
        valuePanel.setLayout(new MigLayout("", STRINGS[47], STRINGS[2]));
        valuePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[34], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        contentPanel.add(entryPanel, STRINGS[7]);
        contentPanel.add(valuePanel, STRINGS[31]);

        JLabel nameLabel = new JLabel(STRINGS[86]);
        entryPanel.add(nameLabel, STRINGS[23]);

        nameField = new JTextField();
        nameField.setText(this.project.getName());
        nameField.setColumns(10);
        entryPanel.add(nameField, STRINGS[36]);

        JLabel fromLabel = new JLabel(STRINGS[24]);
        valuePanel.add(fromLabel, STRINGS[23]);

        JTextField fromEntityField = new JTextField();
        fromEntityField.setText("");
        fromEntityField.setColumns(10);

        valuePanel.add(fromEntityField, STRINGS[45]);

        JTextField fromWorldField = new JTextField();
        fromWorldField.setText("");
        fromWorldField.setColumns(10);

        valuePanel.add(fromWorldField, STRINGS[38]);

        JTextField fromTypeField = new JTextField();
        fromTypeField.setText("");
        fromTypeField.setColumns(10);

        valuePanel.add(fromTypeField, STRINGS[37]);

        JLabel quantityLabel = new JLabel(STRINGS[20]);
        valuePanel.add(quantityLabel, STRINGS[63]);

        JTextField quantityField = new JTextField();
        quantityField.setText("");
        quantityField.setColumns(10);
        valuePanel.add(quantityField, STRINGS[77]);

        String[] unitText = { "", "", "" };
        JComboBox<String> unitField = new JComboBox<>(unitText);
        valuePanel.add(unitField, STRINGS[68]);

        JLabel towardsLabel = new JLabel(STRINGS[58]);
        valuePanel.add(towardsLabel, STRINGS[1]);

        JTextField toEntityField = new JTextField();
        toEntityField.setText("");
        toEntityField.setColumns(10);
        valuePanel.add(toEntityField, STRINGS[83]);

        JTextField toWorldField = new JTextField();
        toWorldField.setText("");
        toWorldField.setColumns(10);
        valuePanel.add(toWorldField, STRINGS[73]);

        JTextField toTypeField = new JTextField();
        toTypeField.setText("");
        toTypeField.setColumns(10);
        valuePanel.add(toTypeField, STRINGS[62]);

        JLabel durationLabel = new JLabel(STRINGS[52]);
        valuePanel.add(durationLabel, STRINGS[28]);

        JTextField durationField = new JTextField();
        durationField.setText("");
        durationField.setColumns(10);
        valuePanel.add(durationField, STRINGS[74]);

        JComboBox<DurationUnit> durationUnitField = new JComboBox<>(DurationUnit.values());
        durationUnitField.setSelectedItem(DurationUnit.SECONDS);
        valuePanel.add(durationUnitField, STRINGS[25]);

        JLabel excerptLabel = new JLabel(STRINGS[56]);
        valuePanel.add(excerptLabel, STRINGS[91]);

        JTextField excerptField = new JTextField();
        excerptField.setText("");
        excerptField.setColumns(10);
        valuePanel.add(excerptField, STRINGS[82]);
        
        JButton btnAdd = new JButton(STRINGS[81]);
        btnAdd.addActionListener(e->{
            int id = this.tableModel.getRowCount() + 1;
            double x = Double.parseDouble(fromEntityField.getText());
            double y = Double.parseDouble(fromWorldField.getText());
            double z = Double.parseDouble(fromTypeField.getText());

            Vector3 path = TransformUtils.flipDirFromComponentsAlt(x, y, z);
            Point32 rotation = TransformUtils.flipPointAlt(Double.parseDouble(toEntityField.getText()),
                    Double.parseDouble(toWorldField.getText()), Double.parseDouble(toTypeField.getText()));
            double yaw = Double.parseDouble(quantityField.getText());
            // degrees to radians
            float angle = (float) (yaw * Math.PI / 180d);
            String typeName = (String) unitField.getSelectedItem();

            double duration = Double.parseDouble(durationField.getText());
            DurationUnit unit = (DurationUnit) durationUnitField.getSelectedItem();
            long amount = (long) DurationUnit.convert(Double.valueOf(duration), unit);

            String description = excerptField.getText();
            Vector32 type = LedgerEntry.typeOf(typeName);

            this.project.addEntry(id, path, angle, type, rotation, amount, description);

            Object[] row = {id, x, y, z, yaw, typeName, TimeFormat.format(amount), description};
            this.tableModel.addRow(row);

            fromEntityField.setText("");
            fromWorldField.setText("");
            fromTypeField.setText("");
            quantityField.setText("");
            unitField.setSelectedItem("");
            durationField.setText("");
            durationUnitField.setSelectedItem(DurationUnit.SECONDS);
            excerptField.setText("");

        });
        valuePanel.add(btnAdd, STRINGS[75]);

        JSeparator separator = new JSeparator();
        valuePanel.add(separator, STRINGS[49]);

        JSeparator separator_1 = new JSeparator();
        valuePanel.add(separator_1, STRINGS[90]);

        JPanel tablePanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane();

        tablePanel.setLayout(new MigLayout("", STRINGS[47], STRINGS[2]));
        tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[53], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        tablePanel.add(scrollPane, STRINGS[21]);
        contentPanel.add(tablePanel, STRINGS[16]);

        Object[] columnNames = {STRINGS[78], STRINGS[8], STRINGS[32], STRINGS[6],
                                STRINGS[54], STRINGS[11], STRINGS[19], STRINGS[89]};

        if (flags == null) {
            Marker.setAll(new Marker[3]);
        }
        for (int j=0; j < columnNames.length; j++) { indexByLabel.put(columnNames[j].toString(), j); }

        tableModel = new PropertyTableModel(this, null, columnNames);
        if(this.project.getLedgerEntries().size()>0){
            for(LedgerEntry entry: this.project.getLedgerEntries()){
                Vector3 position1 = TransformUtils.flipDirFromComponents(entry.getPath().x, entry.getPath().y, entry.getPath().z);
                String typeEntry = entry.getDescription();
                double angle = entry.getAngle();
                // radians to degrees
                double degrees = angle * 180d / Math.PI;

                Object[] row = {entry.getId(), position1.x, position1.y, position1.z, degrees, typeEntry,
                        TimeFormat.format(entry.getAmount()), entry.getNote()};
                tableModel.addRow(row);

            }
        }

        table = new EntryTable(this, tableModel);
        scrollPane.setViewportView(table);

        table.addMouseListener(new AccountTableMouseListener(this));

        JPanel panel = new JPanel();
        contentPanel.add(panel, STRINGS[13]);

        JButton okButton = new JButton(project == null ? STRINGS[9] : STRINGS[94]);
        okButton.addActionListener(e->{
            String currentFlags = RuntimeFlags.current();
            if (this.project.getLedgerEntries().size()==0){
                String message = STRINGS[15]
                        +(project == null ? STRINGS[67] : STRINGS[64])
                        + STRINGS[30];
                int response = JOptionPane.showConfirmDialog(this, message,
                        (project == null ? STRINGS[3] : STRINGS[29]) + STRINGS[85],
                        JOptionPane.YES_NO_OPTION);
                if (response==JOptionPane.NO_OPTION)
                    return;
            }

            String name = this.nameField.getText();
            this.project.setName(name);
            this.project.save();
            if(project==null){
                if(getEntries()!=null){
                    entryStore.register(this.project);
                    if(currentFlags==null){
                        this.store.persist(this.project);
                    }
                }
            }else{
                this.store.persist(this.project);
            }            
            this.setVisible(false);

        });

        panel.setLayout(new MigLayout("", STRINGS[79], STRINGS[50]));

        panel.add(okButton, STRINGS[70]);

        JButton cancelButton = new JButton(STRINGS[27]);
        cancelButton.addActionListener(e->{
            this.setVisible(false);
        });

        panel.add(cancelButton, STRINGS[4]);

        String helpLabel = STRINGS[26];
        String helpTitle = STRINGS[5];
        Messages messages = new Messages( null, buildDescription());
        JButton helpButton = ButtonFactory.createButton((Messages) null, helpLabel, helpLabel, helpLabel, helpLabel, helpTitle, null, new NoOpProjectEditorAction(this, ""), messages, 32);
        helpButton.setSelected(false);
        panel.add(helpButton, STRINGS[71]);

    }

    public String buildDescription() {
        String supplemental = STRINGS[60];
        String text = STRINGS[18];
        text += STRINGS[92];

        if (supplemental != null)
            text += STRINGS[17] + supplemental + STRINGS[12];
        text += STRINGS[48];
        text += STRINGS[61];
        text += STRINGS[69];
        text += STRINGS[43];
        text += STRINGS[22];
        text += STRINGS[66];
        text += STRINGS[14];
        text += STRINGS[40];
        text += STRINGS[59];
        text += STRINGS[55];
        text += STRINGS[35];
        text += STRINGS[93];
        text += STRINGS[40];
        text += STRINGS[72];
        text += STRINGS[87];
        text += STRINGS[88];
        text += STRINGS[51];
        text += STRINGS[84];
        text += STRINGS[65];
        text += STRINGS[10];
        text += STRINGS[33];
        text += STRINGS[40];
        text += STRINGS[41];
        text += STRINGS[42];

        return text;

    }
 
    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        boolean result = true;
        switch(e.getKeyCode()){
        case KeyEvent.VK_CONTROL:
            break;
        }
        return result;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }
    @Override
    public void mousePressed(MouseEvent e) {
    }
    @Override
    public void mouseReleased(MouseEvent e) {
    }
    @Override
    public void mouseEntered(MouseEvent e) {
    }
    @Override
    public void mouseExited(MouseEvent e) {
    }

}
