package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class PathPickerDialog extends JDialog implements MouseListener, KeyFilter {
    private static final long serialVersionUID = 1L;
    private static final String TAG;
    ActionListener cancelListener = this::onCancel;
    private final AddonManager store;
    private final ResourceLocator context;
    private final AppSettings pathService;
    private JLabel sizeLabel;
    private JLabel nameLabel;
    private JLabel pathLabel;
    private JRadioButton normalRadio;
    private JRadioButton compactRadio;
    private JRadioButton largeRadio;
    @NonNull
    private Path selectedPath = FileUtils2.DEFAULT_PATH;
    private boolean confirmed = false;
    private SearchPanel browserPanel = null;
    private JPanel tablePanel = null;
    private final ButtonGroup modeGroup = new ButtonGroup();
    private JTextField pathField;
    @Nullable2
    private ImportedRecord currentItem;
    @Nullable2
    protected TreeEditorView treeTable = null;

    public PathPickerDialog(@Nullable2 Window owner, @NonNull AddonManager store2, @NonNull AppSettings pathService2, @NonNull ResourceLocator context2, @Nullable2 ImportedRecord item) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        context = Objects.requireNonNull(context2);
        store = Objects.requireNonNull(store2);
        pathService = Objects.requireNonNull(pathService2);
        this.currentItem = item;
    }

    /**
	 * Create the dialog.
	 */
    public PathPickerDialog createDialog() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(Toolkit.getDefaultToolkit().getImage(PathPickerDialog.class.getResource(strings[57])));
        setTitle(Messages2.get(strings[25]));
        addWindowListener(new WindowHandler(this));
        MapLoader mapFile = store.getMapLoader();
        ColumnConfig treeModel = createTreeTable(mapFile);
        KeyStroke escapeKey = javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(cancelListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setBounds(100, 100, 700, 600);
        getContentPane().setLayout(new MigLayout(strings[61], strings[1], strings[68]));
        getContentPane().add(createPathPanel(), strings[59]);
        getContentPane().add(createContentPanel(), strings[51]);
        if (currentItem != null) {
            TreeNodeWrapper wrappedNode = treeModel.findNode(mapFile.findNode(currentItem.getKey()), null);
            treeTable.selectNode(wrappedNode);
            refreshInfo();
        }
        return this;
    }

    private JPanel createPathPanel() {
        JPanel pathPanel = new JPanel();
        pathPanel.setLayout(new MigLayout(strings[61], strings[53], strings[22]));
        pathField = new JTextField();
        pathField.setEditable(false);
        pathPanel.add(pathField, strings[36]);
        JButton browseButton = new JButton();
        browseButton.setIcon(IconLoader.loadIconFromNames(strings[56], strings[32], 24));
        browseButton.setMaximumSize(new Dimension(30, 30));
        browseButton.addActionListener(this::onBrowse);
        browseButton.setToolTipText(Messages.format(strings[46]));
        pathPanel.add(browseButton, strings[20]);
        return pathPanel;
    }

    private JPanel createContentPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setLayout(new MigLayout("", strings[64], strings[11]));
        panel.add(createTreePanel(), strings[59]);
        createTablePanel();
        panel.add(tablePanel, strings[67]);
        JPanel infoPanel = createInfoPanel();
        panel.add(infoPanel, strings[9]);
        JPanel modePanel = createModePanel();
        panel.add(modePanel, strings[60]);
        return panel;
    }

    private JPanel createTreePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(strings[61], strings[37], strings[18]));
        browserPanel = new SearchPanel(store, TreeEditorView.strings);
        browserPanel.addFilterListener(treeTable);
        panel.add(browserPanel, strings[4]);
        return panel;
    }

    private void createTablePanel() {
        tablePanel = new JPanel();
        tablePanel.setLayout(new MigLayout(strings[43], strings[50], strings[52]));
        JScrollPane scrollPane = new JScrollPane(treeTable);
        treeTable.setHorizontalScrollEnabled(true);
        tablePanel.add(scrollPane, strings[55]);
        treeTable.addMouseListener(new ScrollMouseHandler(this));
    }

    private JPanel createInfoPanel() {
        JPanel infoPanel = new JPanel();
        infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        infoPanel.setLayout(new MigLayout(strings[61], strings[1], strings[35]));
        nameLabel = new JLabel(strings[38]);
        nameLabel.setFont(new Font(strings[28], Font.BOLD, 11));
        infoPanel.add(nameLabel, strings[47]);
        pathLabel = new JLabel(strings[31]);
        pathLabel.setFont(new Font(strings[65], Font.ITALIC, 10));
        infoPanel.add(pathLabel, strings[15]);
        sizeLabel = new JLabel(Messages.format(strings[12]));
        sizeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoPanel.add(sizeLabel, strings[19]);
        JPanel actionPanel = createActionPanel();
        infoPanel.add(actionPanel, strings[58]);
        return infoPanel;
    }

    private JPanel createActionPanel() {
        JPanel actionPanel = new JPanel();
        actionPanel.setLayout(new MigLayout(strings[8], strings[24], strings[41]));
        JButton cancelButton = new JButton(Messages.format(hasCurrentItem() ? strings[66] : strings[45]));
        if (hasCurrentItem()) {
            cancelButton.setIcon(IconLoader.loadIconFromNames(strings[69], strings[16], 16));
        }
        actionPanel.add(cancelButton, strings[13]);
        cancelButton.addActionListener(this::onCancelButton);
        cancelButton.setActionCommand(strings[2]);
        if (hasCurrentItem()) {
            JButton okButton = new JButton(Messages.format(strings[44]));
            okButton.setIcon(IconLoader.loadIconFromNames(strings[56], strings[62], 16));
            actionPanel.add(okButton, strings[70]);
            okButton.addActionListener(this::onConfirm);
            okButton.setActionCommand(strings[23]);
            getRootPane().setDefaultButton(okButton);
        }
        return actionPanel;
    }

    private JPanel createModePanel() {
        JPanel modePanel = new JPanel();
        modePanel.setLayout(new MigLayout(strings[26], strings[42], strings[7]));
        modePanel.add(new JLabel(Messages2.get(strings[54])), strings[27]);
        normalRadio = new JRadioButton(Messages2.get(strings[5]));
        normalRadio.addActionListener(this::onNormalMode);
        normalRadio.setSelected(true);
        modeGroup.add(normalRadio);
        modePanel.add(normalRadio, strings[0]);
        compactRadio = new JRadioButton(Messages2.get(strings[33]));
        compactRadio.addActionListener(this::onCompactMode);
        modeGroup.add(compactRadio);
        modePanel.add(compactRadio, strings[6]);
        largeRadio = new JRadioButton(Messages2.get(strings[40]));
        largeRadio.addActionListener(this::onLargeMode);
        modeGroup.add(largeRadio);
        modePanel.add(largeRadio, strings[30]);
        return modePanel;
    }

    final boolean hasCurrentItem() {
        if (currentItem != null)
            return true;
        return false;
    }

    public final SceneNode showDialog() {
        try {
            confirmed = false;
            restoreSettings();
            loadPathFromField();
            setLocationRelativeTo(getParent());
            Application2.getInstance().register(this);
            tablePanel.requestFocus();
            setVisible(true);
        } catch (Exception e) {
            Log.logger.error(strings[10], e.getMessage());
        }
        if (confirmed)
            return getResult();
        return null;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public SceneNode getResult() {
        return treeTable.getItem();
    }

    @NonNull
    protected Path getEnteredPath() {
        return Paths.get(pathField.getText());
    }

    private boolean setPathText(@Nullable2 String fileName) {
        if (fileName == null)
            return false;
        pathField.setText(fileName);
        return true;
    }

    public boolean loadPathFromField() {
        Path path = getEnteredPath();
        if (path.equals(selectedPath))
            return true;
        File file = path.toFile();
        if (file.exists()) {
            return selectPath(file.toPath());
        }
        return false;
    }

    public boolean selectPath(Path path) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        pickPath(path);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return true;
    }

    private void restoreSettings() {
        try {
            restoreSelection();
            updateRowHeight();
        } catch (Exception e) {
            Log.logger.error(strings[14], e.getMessage());
        }
    }

    private String currentModeName() {
        String mode = "";
        if (normalRadio.isSelected())
            mode = strings[34];
        else if (largeRadio.isSelected())
            mode = strings[3];
        else
            mode = strings[63];
        return mode;
    }

    private void saveMode() {
        String mode = currentModeName();
        pathService.saveMode(mode);
    }

    private void updateRowHeight() {
        int rowHeight = 20;
        if (normalRadio.isSelected())
            rowHeight = 16;
        else if (largeRadio.isSelected())
            rowHeight = 26;
        treeTable.setRowHeight(rowHeight + rowHeight / 2);
    }

    private void restoreSelection() {
        Viewport viewport = ActionDispatcher.current().viewport();
        Path path = pathService.pathOf(viewport);
        setPathText(path.toString());
        String mode = pathService.getMode();
        if (mode.equals(strings[29])) {
            normalRadio.setSelected(true);
            return;
        }
        if (mode.equals(strings[39])) {
            largeRadio.setSelected(true);
            return;
        }
        compactRadio.setSelected(true);
    }

    @Override
    public void dispose() {
        Application2.getInstance().unregister(this);
        super.dispose();
    }

    @Override
    public boolean processKey(KeyEvent e) {
        return true;
    }

    final void confirm() {
        confirmed = true;
        String mode = currentModeName();
        pathService.saveMode(mode);
        Viewport viewport = ActionDispatcher.current().viewport();
        pathService.storeViewport(viewport);
        dispose();
        browserPanel.reset();
        refreshInfo();
    }

    public void pickPath(Path selectedPath2) {
        String key = store.toPathText(selectedPath2);
        setPathText(key);
    }

    private ColumnConfig createTreeTable(MapLoader mapFile) {
        String[] columnNames = new String[] { strings[49] };
        String[] columns = new String[] { strings[21] };
        java.util.List<String> attributes = Arrays.asList(columns);
        List<String> columnAttributes = new ArrayList<>();
        DocumentNode root = mapFile.buildData();
        ColumnConfig treeModel = new ColumnConfig(root, java.util.Arrays.asList(columnNames), attributes);
        treeModel.addTreeModelListener(new ModelListener());
        columnAttributes.add(strings[17]);
        TreeRenderer cellRenderer = new TreeRenderer(columnAttributes, strings[48], 500, 32);
        if (treeTable == null) {
            treeTable = new TreeEditorView(treeModel, cellRenderer, 32 + 5);
            treeTable.setSortable(true);
            treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            treeTable.setRowHeight(32 + 5);
            mapFile.addListener(treeTable);
            treeTable.applyIcons(store.getTableSettings());
            treeTable.addMouseListener(this);
            return treeModel;
        }
        treeTable.setTreeTableModel(treeModel);
        treeTable.setTreeCellRenderer(cellRenderer);
        treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        return treeModel;
    }

    final void cancel() {
        confirmed = false;
        saveMode();
        Viewport viewport = ActionDispatcher.current().viewport();
        pathService.storeViewport(viewport);
        browserPanel.reset();
        dispose();
    }

    private void refreshInfo() {
        try {
            Viewport viewport = ActionDispatcher.current().viewport();
            Path path = pathService.pathOf(viewport);
            if (CollectionUtil.isEmpty(selectedPath)) {
                selectedPath = path;
            }
            SceneNode selectedItem = getResult();
            boolean hasItem = selectedItem != null;
            nameLabel.setVisible(hasItem);
            pathLabel.setVisible(hasItem);
            sizeLabel.setVisible(hasItem);
            if (hasItem) {
                Path itemPath = selectedItem.getPath();
                String fullPath = path.resolve(itemPath).toString();
                nameLabel.setText(selectedItem.getFileName());
                pathLabel.setText(itemPath.toString());
                pathLabel.setToolTipText(fullPath);
                sizeLabel.setText("");
                sizeLabel.setIcon(selectedItem.getIcon());
                sizeLabel.setToolTipText(fullPath);
                confirmed = true;
            }
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
            confirmed = false;
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        refreshInfo();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    private void onCancel(ActionEvent e) {
        cancel();
    }

    private void onBrowse(ActionEvent e) {
        ChangeSource.reveal(getEnteredPath());
    }

    private void onCancelButton(ActionEvent e) {
        cancel();
    }

    private void onConfirm(ActionEvent e) {
        confirm();
    }

    private void onNormalMode(ActionEvent e) {
        updateRowHeight();
    }

    private void onCompactMode(ActionEvent e) {
        updateRowHeight();
    }

    private void onLargeMode(ActionEvent e) {
        updateRowHeight();
    }

    private static final String strings[];
    static {
        String[] decoded = new String[71];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 105;
        boolean lastPart = false;
        // Each chunk is XOR-decoded; the character after a chunk gives the next chunk's length.
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u000f';
            position = -1;
            key = 114;
            lastPart = true;
        }
        strings = decoded;
        TAG = strings[56];
    }

    /** Repaints the dialog when the rows of its model change. */
    private class ModelListener implements javax.swing.event.TreeModelListener {
        public void treeNodesChanged(javax.swing.event.TreeModelEvent e) { repaint(); }
        public void treeNodesInserted(javax.swing.event.TreeModelEvent e) { repaint(); }
        public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) { repaint(); }
        public void treeStructureChanged(javax.swing.event.TreeModelEvent e) { repaint(); }
    }
}
