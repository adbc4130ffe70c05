/*
 * Builds a modal Swing dialog that lists pairs from a BaseState in a table, preselects the row
 * matching the state's current pair, and on OK writes a pair back to the state and refreshes the
 * application. Labels, layout constraints, fonts and icon names come from the strings table that
 * the static initializer fills when the class loads. While open, the dialog is registered with
 * AddonManager so that incoming events clear the table, and dispose unregisters it. Callers show
 * the dialog and then read isConfirmed once the modal call returns.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class PairSelectDialog extends JDialog implements EventHandler2, KeyFilter {
    private static final long serialVersionUID = 1L;
    private final JPanel mainPanel = new JPanel();
    private JPanel tablePanel;
    private JLabel headerLabel;
    private JLabel hintLabel;
    private PairTableHolder table;
    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    /**
     * Bound to the Escape key on the root pane, so Escape takes the same path as the Cancel
     * button.
     */
    ActionListener escapeListener = event -> cancel();
    private BaseState dataSource;
    /**
     * Stays false unless confirm runs, so closing the window or pressing Escape reports not
     * confirmed.
     */
    private boolean confirmed = false;
    private static final String[] strings;

    public boolean isConfirmed() {
        return confirmed;
    }

    public PairSelectDialog(@NonNull BaseState pDataSource, @Nullable2 Window parent) {
        // APPLICATION_MODAL makes setVisible(true) block the caller until dispose, which is why
        // isConfirmed is meaningful right after showing.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Messages2.getString(strings[12]));
        // Any exception while building the UI is only logged with its message, so the dialog can
        // remain partly built.
        try {
            this.dataSource = pDataSource;
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // WHEN_IN_FOCUSED_WINDOW fires the Escape binding whichever child component has focus,
            // including the table.
            getRootPane().registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            this.setSize(666, 418);
            getContentPane().setLayout(new MigLayout(strings[3], strings[10], strings[14]));
            mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(mainPanel, strings[23]);
            mainPanel.setLayout(new MigLayout(strings[18], strings[15], strings[21]));
            headerLabel = new JLabel(Messages2.getString(strings[24]));
            headerLabel.setFont(new Font(strings[0], Font.BOLD, 12));
            mainPanel.add(headerLabel, strings[8]);
            tablePanel = new JPanel();
            tablePanel.setBounds(0, 115, 584, 326);
            mainPanel.add(tablePanel, strings[20]);
            tablePanel.setLayout(new MigLayout(strings[18], strings[14], strings[2]));
            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, strings[13]);

            table = new PairTableHolder();
            scrollPane.setViewportView(table.getTable());
            hintLabel = new JLabel(strings[22]);
            mainPanel.add(hintLabel, strings[1]);
            table.getTable().getSelectionModel().addListSelectionListener(selectionListener());
            TableColumnModel columnModel = table.getTable().getColumnModel();
            columnModel.getColumn(ColumnIndex.activeColumn.getIndex()).setPreferredWidth(30);
            columnModel.getColumn(ColumnIndex.inDataSysColumn.getIndex()).setPreferredWidth(30);
            columnModel.getColumn(ColumnIndex.itemNameColumn.getIndex()).setPreferredWidth(100);
            columnModel.getColumn(ColumnIndex.nameColumn.getIndex()).setPreferredWidth(100);
            columnModel.getColumn(ColumnIndex.commentColumn.getIndex()).setPreferredWidth(100);
            // With a row sorter, view row order can differ from model order once the user sorts a
            // column.
            table.getTable().setAutoCreateRowSorter(true);
            this.setLocationRelativeTo(parent);
            Pair selectedItem = dataSource.getSelectedPair();
            int selectRow = -1;
            List items = dataSource.getPairs();
            if (!CollectionUtil.isEmpty(items)) {
                for (int i = 0; i < items.size(); i++) {
                    Pair item = (Pair) items.get(i);
                    table.addItem(item);
                    if (selectedItem != null) {
                        // The == checks compare object references, not equals. There is no break,
                        // so the last match wins: matches at rows 1 and 4 leave selectRow at 4.
                        if (item.getKey() == selectedItem.getKey() && item.getValue() == selectedItem.getValue()) {
                            selectRow = i;
                        }
                    }
                }
            }
            // Gets -1 when there is no current pair, the list is empty or nothing matched.
            table.setSelectedIndex(selectRow);

            buttonPanel = new JPanel();
            mainPanel.add(buttonPanel, strings[26]);
            buttonPanel.setLayout(new MigLayout(strings[18], strings[17], strings[14]));

            cancelButton = new JButton(Messages2.getString(strings[16]));
            cancelButton.addActionListener(event -> cancel());
            cancelButton.setIcon(IconLoader.loadIconFromNames(strings[9], strings[25], 16));
            buttonPanel.add(cancelButton, strings[19]);
            okButton = new JButton(Messages2.getString(strings[5]));
            okButton.addActionListener(event -> confirm());
            okButton.setIcon(IconLoader.loadIconFromNames(strings[7], strings[11], 16));
            buttonPanel.add(okButton, strings[6]);
            // Registered as the last step, so handle can only run once the table exists.
            AddonManager.getInstance().addListener(this);
        } catch (Exception e) {
            Log.logger.error(strings[4], e.getMessage());
        }
    }

    /**
     * Drops the intermediate events fired during a drag, so onRowSelected runs once per settled
     * selection.
     */
    private ListSelectionListener selectionListener() {
        return event -> {
            if (!event.getValueIsAdjusting()) {
                onRowSelected();
            }
        };
    }

    /**
     * Protected, so a subclass can override this per-selection hook.
     */
    protected void onRowSelected() {
        table.getTable().getSelectedRow();
    }

    public void cancel() {
        confirmed = false;
        dispose();
    }

    /**
     * The pair is stored before refresh so the refresh sees the new selection. Whatever
     * getFirstItem returns is stored, null included.
     */
    public void confirm() {
        Pair selectedPair = table.getFirstItem();
        dataSource.setSelectedPair(selectedPair);
        Application2.getInstance().refresh();
        confirmed = true;
        dispose();
    }

    @Override
    public void handle(EventData event) {
        // Every event delivered by AddonManager clears all rows, whatever its content.
        this.table.clear();
    }

    @Override
    public boolean acceptKey(KeyEvent t) {
        return true;
    }

    @Override
    public void dispose() {
        // Unregistering here covers cancel, confirm and the window close button, because
        // DISPOSE_ON_CLOSE also calls dispose.
        AddonManager.getInstance().removeListener(this);
        super.dispose();
    }

    static {
        // Decodes the packed string table: two runs, each with its own key;
        // every chunk is followed by a char giving the length of the next chunk.
        String[] decoded = new String[27];
        // Shared by both runs, so the second run keeps filling the array after the first run's
        // entries.
        int count = 0;
        String[] sources = { "", "" };
        // The length of each run's first chunk. Every later length is read from the char that
        // follows a chunk.
        int[] firstLengths = { 6, 16 };
        int[] keys = { 82, 45 };
        for (int run = 0; run < sources.length; run++) {
            String source = sources[run];
            int chunkLength = firstLengths[run];
            int key = keys[run];
            int pos = 0;
            while (true) {
                char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    // The mask cycles with the character's position within its chunk, and restarts
                    // at each chunk: index 9 uses 9 % 7 = 2, so mask 35.
                    switch (index % 7) {
                        case 0:
                            mask = 56;
                            break;
                        case 1:
                            mask = 64;
                            break;
                        case 2:
                            mask = 35;
                            break;
                        case 3:
                            mask = 7;
                            break;
                        case 4:
                            mask = 31;
                            break;
                        case 5:
                            mask = 9;
                            break;
                        default:
                            mask = 106;
                            break;
                    }
                    // Each char is XORed with key ^ mask. For run 0 at index 0 that is 82 ^ 56 =
                    // 106.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                // Entries are stored in order, so a string's array index is its position across
                // both runs.
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= source.length()) {
                    break;
                }
                // The char after a chunk is read as the next chunk's length, and pos++ skips past
                // it to the chunk's first char.
                chunkLength = source.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }
}
