/*
 * Builds a Swing settings panel with MigLayout: a shortcut row of toggle buttons, an etched form
 * with name, value, code, address and path fields, an origin position control preset to a sample
 * point, a five-column parameter table and a closing row of labels. Most layout constraints and
 * label texts are read by index from the static labels array, which is filled once at class load,
 * so it is ready before any constructor runs. The constructor reads GuardState.current() early and
 * acts on that result only at its very end. main queues a launcher on the event dispatch thread.
 */
package unnamed;

import geometry.Point32;
import geometry.Positionable;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel2 extends JPanel
{
    private static final long   serialVersionUID = 1L;

    private JTextField          codeField;
    private JTextField          pathField;
    private JTextField          nameField;
    SettingsPanel2              self             = this;

    /**
     * Not read by any code here; the static initializer sets it to 400 after the labels are built.
     */
    private static int          maxLength;

    private JTextField          valueField;
    private JTable              table;

    /**
     * Holds 83 entries, and the constructor reads indexes from 0 to 82, so the array size and
     * every index used below must stay in step.
     */
    private static final String[] labels;

    // Decodes the label table used by the constructor
    static
    {
        String[] decoded = new String[83];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 5;
        // Starts at -1 because each pass of the loop increments it before reading, so the first
        // chunk begins at index 0.
        int position = -1;
        int key = 104;
        boolean secondBlock = false;
        // Each pass copies one chunk, transforms it, stores it, then either moves to the next
        // chunk, switches to the second block, or stops.
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask repeats with a period of 7 over the character's index within the chunk,
                // independent of its position in the data string.
                switch (index % 7)
                {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                // Each character is XORed with key XOR mask; for example, index 0 in the first
                // block uses 104 ^ 79 = 39, while the same index in the second block uses 45 ^ 79
                // = 98.
                chars[index] ^= key ^ mask;
                index++;
            }
            while (index < chars.length);
            // Interning lets equal entries share one String instance, and count fills the array
            // strictly in order.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk just read; if data remains, the character there gives the next
            // chunk's length, and the increment at the top of the loop then skips that length
            // character, so a 5-character chunk at 0 is followed by a length at 5 and content from
            // 6.
            if ((position += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            // Only the second block ends the loop; the first block falls through to the reset
            // below.
            if (secondBlock)
                break;
            // Prepares the second block with its own key 45 and a first chunk length of 16,
            // restarting position at -1 for the same reason as before.
            data = "";
            dataLength = "".length();
            chunkLength = 16;
            position = -1;
            key = 45;
            secondBlock = true;
        }
        labels = decoded;
        maxLength = 400;
    }

    public SettingsPanel2()
    {
        setLayout(new MigLayout(labels[17], labels[37], labels[73]));

        JPanel shortcutPanel = new JPanel();
        add(shortcutPanel, labels[26]);
        shortcutPanel.setLayout(new MigLayout(labels[69], labels[22], labels[27]));

        JPanel ETsetPanel = new JPanel();
        shortcutPanel.add(ETsetPanel, labels[53]);
        ETsetPanel.add(new JToggleButton(""));

        JPanel ITsetPanel = new JPanel();
        shortcutPanel.add(ITsetPanel, labels[48]);
        ITsetPanel.setLayout(new MigLayout("", labels[59], labels[71]));
        ITsetPanel.add(new JToggleButton(""), labels[33]);
        JToggleButton toggleButton = new JToggleButton("");
        // Read before the rest of the components are added; the null check on this result runs
        // only after the whole panel has been built.
        int[] guardState = GuardState.current();
        ITsetPanel.add(toggleButton, labels[72]);
        ITsetPanel.add(new JToggleButton(""), labels[74]);
        JButton btnSmt = new JButton("");
        ITsetPanel.add(btnSmt, labels[29]);

        JCheckBox chckbxNewCheckBox = new JCheckBox(labels[61]);
        shortcutPanel.add(chckbxNewCheckBox, labels[75]);

        JPanel panel = new JPanel();
        // The lowered etched border groups the name, value, code, address and path regions into
        // one framed block.
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        add(panel, labels[46]);
        panel.setLayout(new MigLayout("", labels[44], labels[66]));

        JPanel agentRegionPanel = new JPanel();
        panel.add(agentRegionPanel, labels[30]);
        agentRegionPanel.setLayout(new MigLayout(labels[69], labels[43], labels[38]));

        JLabel lblAgentName = new JLabel(labels[58]);
        agentRegionPanel.add(lblAgentName, labels[10]);

        nameField = new JTextField();
        nameField.setColumns(10);
        agentRegionPanel.add(nameField, labels[31]);

        JPanel valueRegionPanel = new JPanel();
        panel.add(valueRegionPanel, labels[49]);
        valueRegionPanel.setLayout(new MigLayout(labels[69], labels[9], labels[34]));

        JLabel lblValue = new JLabel(labels[14]);
        valueRegionPanel.add(lblValue, labels[56]);

        valueField = new JTextField();
        valueField.setColumns(10);
        valueRegionPanel.add(valueField, labels[4]);

        JPanel codeRegionPanel = new JPanel();
        panel.add(codeRegionPanel, labels[35]);
        codeRegionPanel.setLayout(new MigLayout(labels[69], labels[9], labels[19]));

        JPanel codeTagPanel = new JPanel();
        codeRegionPanel.add(codeTagPanel, labels[62]);
        codeTagPanel.setLayout(new MigLayout(labels[69], labels[23], labels[55]));

        JLabel lblCode = new JLabel(labels[16]);
        codeTagPanel.add(lblCode, labels[39]);

        JToggleButton btnSource = new JToggleButton("");
        codeTagPanel.add(btnSource, labels[67]);
        // Text is placed left of the icon, and margin, border, focus ring and fill are all
        // removed, so the button shows only its icon.
        btnSource.setHorizontalTextPosition(SwingConstants.LEFT);
        btnSource.setHorizontalAlignment(SwingConstants.RIGHT);
        btnSource.setMargin(new Insets(0, 0, 0, 0));
        btnSource.setBorderPainted(false);
        btnSource.setFocusPainted(false);
        btnSource.setContentAreaFilled(false);
        btnSource.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The plain icon shows when the toggle is off and the selected icon when it is on; all
        // four icons pass 16 as the third argument.
        btnSource.setIcon(IconLoader.load(labels[1], labels[81], 16));
        btnSource.setSelectedIcon(IconLoader.load(labels[70], labels[8], 16));

        codeField = new JTextField();
        codeRegionPanel.add(codeField, labels[6]);
        codeField.setColumns(10);

        JPanel addressPanel = new JPanel();
        panel.add(addressPanel, labels[28]);
        addressPanel.setLayout(new MigLayout(labels[69], labels[9], labels[2]));

        JPanel addressTagPanel = new JPanel();
        addressPanel.add(addressTagPanel, labels[62]);
        addressTagPanel.setLayout(new MigLayout(labels[69], labels[15], labels[41]));

        JLabel lblAddr = new JLabel(labels[0]);
        lblAddr.setHorizontalAlignment(SwingConstants.LEFT);
        addressTagPanel.add(lblAddr, labels[60]);

        JToggleButton btnPath = new JToggleButton("");
        addressTagPanel.add(btnPath, labels[51]);
        btnPath.setMargin(new Insets(0, 0, 0, 0));
        btnPath.setHorizontalTextPosition(SwingConstants.LEFT);
        btnPath.setHorizontalAlignment(SwingConstants.RIGHT);
        btnPath.setFocusPainted(false);
        btnPath.setContentAreaFilled(false);
        btnPath.setBorderPainted(false);
        btnPath.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        btnPath.setIcon(IconLoader.load(labels[70], labels[12], 16));
        btnPath.setSelectedIcon(IconLoader.load(labels[70], labels[20], 16));

        // Kept only as a local, so the address text cannot be read back through a field once the
        // constructor returns.
        JTextArea addressField = new JTextArea();
        addressField.setText(labels[18]);
        addressField.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        addressPanel.add(addressField, labels[6]);

        JPanel pathPanel = new JPanel();
        panel.add(pathPanel, labels[63]);
        pathPanel.setLayout(new MigLayout(labels[69], labels[9], labels[25]));

        JLabel lblPath = new JLabel(labels[13]);
        pathPanel.add(lblPath, labels[3]);

        pathField = new JTextField();
        pathField.setColumns(10);
        pathPanel.add(pathField, labels[80]);

        // No listener is attached here, so pressing this button does nothing by itself.
        pathPanel.add(new JButton(labels[45]), labels[40]);

        JPanel originPanel = new JPanel();
        add(originPanel, labels[24]);
        originPanel.setLayout(new MigLayout("", labels[9], labels[34]));

        JLabel lblOrigin = new JLabel(labels[5]);
        originPanel.add(lblOrigin, labels[32]);

        PositionedControl positionedControl = new PositionedControl(Messages.label, false, ControlType.POSITION3,
                AccessState.ENABLED, null);
        originPanel.add(positionedControl, labels[6]);
        // Fills the control with a fixed three-coordinate Point32 so it starts out with a value.
        positionedControl.setPosition((Positionable) new Point32(500480.123, 600879.345, 7000.678));

        JPanel paramsPanel = new JPanel();
        add(paramsPanel, labels[64]);
        paramsPanel.setLayout(new MigLayout("", labels[44], labels[44]));

        JScrollPane scrollPane = new JScrollPane();
        paramsPanel.add(scrollPane, labels[62]);

        table = new JTable();
        // Single selection combined with cell selection means only one cell can be selected at a
        // time.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setBackground(SystemColor.controlLtHighlight);
        table.setBorder(null);
        table.setCellSelectionEnabled(true);
        // Four empty rows of five columns; only the first row's last cell starts as an empty
        // string, and every other cell starts as null.
        table.setModel(new ColumnClassTableModel(this,
                new Object[][] { { null, null, null, null, "" }, { null, null, null, null, null },
                        { null, null, null, null, null }, { null, null, null, null, null }, },
                new String[] { labels[78], labels[36], labels[79], labels[68], labels[65] }));
        // Equal preferred, minimum and maximum widths pin column 0 to exactly 25 pixels.
        table.getColumnModel().getColumn(0).setPreferredWidth(25);
        table.getColumnModel().getColumn(0).setMinWidth(25);
        table.getColumnModel().getColumn(0).setMaxWidth(25);
        table.getColumnModel().getColumn(1).setPreferredWidth(60);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        table.getColumnModel().getColumn(2).setMinWidth(60);
        // Column 4 cannot be resized by dragging and stays between 25 and 40 pixels wide.
        table.getColumnModel().getColumn(4).setResizable(false);
        table.getColumnModel().getColumn(4).setPreferredWidth(40);
        table.getColumnModel().getColumn(4).setMinWidth(25);
        table.getColumnModel().getColumn(4).setMaxWidth(40);
        scrollPane.setViewportView(table);

        JPanel buttonsPanel = new JPanel();
        add(buttonsPanel, labels[57]);
        buttonsPanel.setLayout(new MigLayout("", labels[42], labels[11]));

        buttonsPanel.add(new JLabel(labels[82]), labels[32]);

        buttonsPanel.add(new JLabel(labels[7]), labels[21]);

        buttonsPanel.add(new JLabel(labels[50]), labels[76]);

        buttonsPanel.add(new JLabel(labels[77]), labels[52]);

        buttonsPanel.add(new JLabel(labels[47]), labels[54]);

        // When no guard state is returned, Guard.check is given a new four-element array whose
        // elements are all null.
        if (guardState == null)
        {
            Guard.check(new Guard[4]);
        }
    }

    public static void main(String[] args)
    {
        // invokeLater queues the launcher so that it runs on the event dispatch thread, where
        // Swing components are meant to be created.
        EventQueue.invokeLater(new MainFrameLauncher2());
    }

}
