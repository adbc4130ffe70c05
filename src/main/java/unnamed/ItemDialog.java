package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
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

public class ItemDialog
extends JFrame
implements KeyFilter,
        MouseListener {

    private JPanel panel;
    DefaultTableModel tableModel;
    JTable table;
    Session workspace;
    private Item5 current;
    FileNode2 folder;
    ArrayList<Item5> items;
    private HashMap<String, Item5> itemsByName;
    private JTextField nameField;

    public ArrayList<Item5> getItems() {
        return items;
    }

    private JComboBox comboBox;
    private static final String[] assetText;

    // Unpacks the UI strings: chunks are XOR-decoded with a per-pass key and a 7-entry mask cycle.
    static {
        String[] strings = new String[69];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\r';
        int pos = -1;
        decode:
        while (true) {
            int key = 63;
            String chunk = packed.substring(++pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 55;
                        break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                String decoded = new String(chars).intern();
                switch (pass) {
                case 0:
                    strings[count++] = decoded;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        break;
                    }
                    break decode;
                default:
                    strings[count++] = decoded;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue decode;
                    }
                    packed = "";
                    packedLength = packed.length();
                    chunkLength = '\u0006';
                    pos = -1;
                    break;
                }
                key = 69;
                chunk = packed.substring(++pos, pos + chunkLength);
                pass = 0;
            }
        }
        assetText = strings;
    }

    public ItemDialog(String title, Session workspace, Item5 current) {
        this.workspace = null;
        this.current = null;
        this.folder = null;

        this.items = new ArrayList<Item5>();
        this.itemsByName = new HashMap<String, Item5>();
        this.workspace = workspace;
        this.current = current;
        this.folder = this.current.getProject();
        setTitle(title);
        String flowName = EntryFrame.getSharedTitle();
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);
        setPreferredSize(new Dimension(700, 700));
        panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(panel);
        panel.setLayout(new MigLayout("", assetText[24], assetText[2]));
        JPanel synopsis = new JPanel();
        panel.add(synopsis, assetText[51]);
        synopsis.setLayout(new MigLayout("", assetText[24], assetText[20]));
        this.addWindowFocusListener(new WindowFocusAdapter(ItemDialog.this));
        buildForm(synopsis);

        JPanel tablePanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane();

        tablePanel.setLayout(new MigLayout("", assetText[24], assetText[20]));
        tablePanel.setBorder(new TitledBorder(
                new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), assetText[29], TitledBorder.CENTER,
                TitledBorder.TOP, null, null));

        String miniName = flowName;
        tablePanel.add(scrollPane, assetText[51]);
        panel.add(tablePanel, assetText[18]);

        Object[] columnNames = new Object[] { assetText[68], assetText[10], assetText[15], assetText[52],
                assetText[55], assetText[45], assetText[0], assetText[1] };

        tableModel = new ReadOnlyTableModelE(this, null, columnNames);
        if (this.current.getConstraintItems().size() > 0) {
            Iterator<BaseItem> citer = this.current.getConstraintItems().iterator();
            // Without a shared title the first entry is taken before any hasNext() check
            boolean first = miniName == null;
            if (first) {
                Guard.check(new Guard[4]);
            }
            while (first || citer.hasNext()) {
                first = false;
                Item5 subTask = (Item5) citer.next();
                items.add(subTask);
                Object[] data = new Object[] { subTask.getId(), subTask.getName(), subTask.getResource().getName(),
                        subTask.getStart(), subTask.getLagText(), 
                        subTask.getValueAmount(), 
                        subTask.findChild(assetText[41]), 
                        subTask.findParent(assetText[41]) };
                tableModel.addRow(data);

            }

        }
        table = new EntryTable(this, tableModel);
        scrollPane.setViewportView(table);
        table.addMouseListener(new RowDeleteMouseListener(ItemDialog.this));

        JPanel buttonPane = new JPanel();
        panel.add(buttonPane, assetText[56]);
        JButton okButton = new JButton(assetText[12]);
        okButton
                .addActionListener(
                        e -> {
                            String selected = (String) comboBox.getSelectedItem();
                            Item5 original = itemsByName.get(selected);
                            if (original != null) {
                                this.current.setParent(original);
                                original.getChildren().add(this.current);
                            }
                            setVisible(false);
                        });
        buttonPane.setLayout(new MigLayout("", assetText[5], assetText[36]));
        buttonPane.add(okButton, assetText[57]);

        JButton cancelButton = new JButton(assetText[39]);
        cancelButton.addActionListener(e -> setVisible(false));
        buttonPane.add(cancelButton, assetText[64]);

        Messages summary = new Messages(null, this.buildSummary());
        JButton toolButton = ButtonFactory.create(null, assetText[59], 
                assetText[59], assetText[59], 
                assetText[59], assetText[30], 
                null, new NoOpItemDialogAction(ItemDialog.this, ""), 
                summary, 32);
        toolButton.setSelected(false);
        buttonPane.add(toolButton, assetText[66]);
      }

    public String buildSummary() {
        String extra = assetText[32]; 
        String message = assetText[61]; 
        message += assetText[25]; 
        if (extra != null) {
            message += assetText[26]+
                        extra + assetText[49]; 
        }
        message += assetText[8];
        message += assetText[62]; 
        message += assetText[44]
                + assetText[43];
        message += assetText[47]; 
        message += assetText[37]; 
        message += assetText[22];
        message += assetText[14];
        message += assetText[19];
        message += assetText[38]
                + assetText[50];
        message += assetText[14];
        message += assetText[60];
        message += assetText[53];
        message += assetText[17];
        message += assetText[14];
        message += assetText[27];
        message += assetText[42];
        message += assetText[14];
        message += assetText[13];
        message += assetText[28];
        message += assetText[14];
        message += assetText[3];
        message += assetText[46];
        return message; 
    }

    private void buildForm(JPanel synopsis) {
        
        JPanel namePanel;
        String flowName = EntryFrame.getSharedTitle();
        String[] itemNames = new String[this.folder.getEntries().size() - 1];
        int i = 0;
        String miniName = flowName;
        Iterator<BaseItem> citer = this.folder.getEntries().iterator();
        // Without a shared title the first entry is taken before any hasNext() check
        boolean first = miniName == null;
        while (first || citer.hasNext()) {
            first = false;
            Item5 subTask = (Item5) citer.next();
            if (subTask != this.current) {
                itemNames[i++] = subTask.getName();
                this.itemsByName.put(subTask.getName(), subTask);
            }
        }

        namePanel = new JPanel();
        namePanel.setLayout(new MigLayout("", assetText[67], 
                                                assetText[58])); 
        namePanel.setBorder(new TitledBorder(
                new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
                        assetText[48], 
                        TitledBorder.CENTER, 
                        TitledBorder.TOP, null, 
                        null)); 
        synopsis.add(namePanel, assetText[4]);
        namePanel.add(new JLabel(assetText[11]), assetText[9]);
        nameField = new JTextField();
        nameField.setText(current.getName());
        namePanel.add(nameField, assetText[65]);
        nameField.setColumns(10);

        JPanel comboPanel = new JPanel();
        comboPanel
                .setLayout(new MigLayout(
                        "",
                        assetText[24], assetText[20]));
        comboPanel.setBorder(
                new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), assetText[63], 
                        TitledBorder.CENTER, TitledBorder.TOP, null, null));
        synopsis.add(comboPanel, assetText[35]);

        JLabel comboLabel = new JLabel(assetText[23]);
        comboPanel.add(comboLabel, assetText[21]);

        String mbName = miniName;
        boolean filled = false;
        if (itemNames != null && itemNames.length > 0) {
            comboBox = new JComboBox(itemNames);
            filled = mbName != null;
        }
        if (!filled) {
            comboBox = new JComboBox();
        }
        comboBox.addActionListener(e -> {  });
        comboPanel.add(comboBox, assetText[31]);

        JButton createItemButton = new JButton(assetText[6]);
        createItemButton
                .addActionListener(e -> {
                });
        comboPanel.add(createItemButton, assetText[34]);

        JButton addButton = new JButton(assetText[16]);
        addButton.addActionListener(e -> {
            String saveConsult1 = (String) comboBox
                    .getSelectedItem();
            Item5 saveConsult = itemsByName.get(saveConsult1);
            if (saveConsult == null) {
                return;
            }
            items.add(saveConsult);
            Object[] data = new Object[] {
                    saveConsult.getId(),
                    saveConsult.getName(),
                    saveConsult.getResource().getName(),
                    saveConsult.getStart(),
                    saveConsult.getLagText(),
                    saveConsult.getValueAmount(),
                    saveConsult.findChild(assetText[40]),
                    saveConsult.findParent(assetText[41]) };
            tableModel.addRow(data);
        });
        comboPanel.add(addButton, assetText[33]);

        comboPanel.add(new JSeparator(), assetText[54]);
        comboPanel.add(new JSeparator(), assetText[7]);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public boolean handleKey(KeyEvent keyEvent) {
        return false;
    }

}
