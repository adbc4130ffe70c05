package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ModuleSettingsPanel extends EntryFrame implements KeyFilter, MouseListener {

    HashMap<String, GanttTask> itemsByName;

    private HashMap<String, Material2> panelsByName;

    OffsetFields primaryView;

    OffsetFields secondaryView;

    private List<ModelObject> sourceItems;

    JComboBox primaryCombo;

    JComboBox secondaryCombo;

    private JTextField searchField;

    private JComboBox filterCombo;

    private JComboBox sortCombo;

    JTextField nameField2;

    private String[] itemNames;

    JComboBox moduleCombo;

    JComboBox variantCombo;

    HashMap<String, Feature2> modulesByName;

    HashMap<String, Feature2> variantsByName;

    JComboBox portCombo;

    JComboBox protocolCombo;

    AxisField sectionOne;

    AxisField sectionTwo;

    AxisField sectionThree;

    AxisField sectionFour;

    AxisField sectionFive;

    AxisField sectionSix;

    JButton applyButton;

    JComboBox typeCombo2;

    OffsetFields leftView;

    OffsetFields rightView;

    private EntryFrame parentPanel;

    JTextField hostField;

    JCheckBox enableCheck;

    JButton editButton;

    JButton deleteButton;

    JLabel statusLabel;

    JLabel hintLabel;

    JCheckBox verboseCheck;

    JRadioButton secondRadio;

    JPanel topPanel;

    private JCheckBox extendedCheck;

    JPanel extendedPanel;

    EntryFrame extendedDialog;

    JCheckBox recursiveCheck;

    private static final String[] STRINGS;

    // Decodes the table of labels and layout constraints used by this panel.
    static {
        String[] decoded = new String[74];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 2;
        int position = -1;
        int key = 76;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 14;
            position = -1;
            key = 94;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new ModuleSettingsLauncher());
    }

    @Override
    public HashMap<String, GanttTask> getCache() {
        return itemsByName;
    }

    public HashMap<String, Material2> getPanelsByName() {
        return panelsByName;
    }

    @Override
    public List<DataSource2> getSlots() {
        return manager.getDataSources();
    }

    public ModuleSettingsPanel(String title, MainWindow2 owner,
                               Item5 context) {
        super(title, owner, context);
        secondaryCombo = null;
        this.itemsByName = new HashMap();
        this.panelsByName = new HashMap();
        this.modulesByName = new HashMap();
        this.variantsByName = new HashMap();
        this.leftView = null;
        this.rightView = null;
        applyButton = null;
        typeCombo2 = null;
        this.parentPanel = null;
        this.hostField = null;
        this.primaryView = null;
        this.secondaryView = null;
        this.secondRadio = null;

        this.inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[52], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        this.optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[23], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        buildUi();
    }

    private void openDefaultWindow() {
        openWindow(true, true, true, true, true, true);
    }

    final void openWindow(boolean resourceFlag, boolean linksFlag, boolean assignmentsFlag,
                          boolean reapplyFlag, boolean autoPatchFlag, boolean directSlotFlag) {
        EntryFrame window = new OptionsWindow(this, STRINGS[32], context,
                task, resourceFlag, linksFlag, assignmentsFlag,
                reapplyFlag, autoPatchFlag, directSlotFlag);
        window.optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[20], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        window.groupPanel.remove(window.listPanel);
        window.buildUi();
        window.setVisible(true);
    }

    @Override
    protected void buildOptions() {
        topPanel = new JPanel();
        topPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[36]));
        optionsPanel.add(topPanel, STRINGS[43]);

        extendedCheck = new JCheckBox(STRINGS[45]);
        optionsPanel.add(extendedCheck, STRINGS[27]);
        extendedPanel = new ExtendedPanel(this);
        extendedCheck.addActionListener(new ExtendedCheckListener(this));
        extendedPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[36]));

        populateSelectors();
        buildExtendedControls(true);
        addRefreshButton();
    }

    private void addRefreshButton() {
        JButton refreshButton = new JButton(STRINGS[64]);
        refreshButton.addActionListener(new RefreshButtonListener(this));
        optionsPanel.add(refreshButton, STRINGS[48]);
    }

    private void populateSelectors() {
        String title = EntryFrame.getSharedTitle();
        sourceItems = null;
        if (this.manager != null) {
            sourceItems = this.manager.getObjects();
        }

        itemNames = null;
        if (this.manager.getItems().size() > 0) {
            itemNames = new String[this.manager.getItems().size() - 1];
        }
        int index = 0;

        for (Object item : this.manager.getItems()) {
            GanttTask current = (GanttTask) item;
            if (current == this.task) {
                continue;
            }

            current.getResource();
            itemNames[index] = current.getName();
            itemsByName.put(current.getName(), current);
            index++;
        }

        if (itemNames != null && itemNames.length > 0) {
            secondaryCombo = new JComboBox(itemNames);
        } else {
            secondaryCombo = new JComboBox();
        }

        JLabel primaryLabel = new JLabel(STRINGS[59]);
        topPanel.add(primaryLabel, STRINGS[15]);

        nameField2 = new JTextField();
        nameField2.setText("");
        nameField2.setColumns(10);
        topPanel.add(nameField2, STRINGS[40]);

        JLabel secondaryLabel = new JLabel(STRINGS[22]);
        topPanel.add(secondaryLabel, STRINGS[6]);

        if (itemNames != null && itemNames.length > 0) {
            primaryCombo = new JComboBox(itemNames);
        } else {
            primaryCombo = new JComboBox();
        }

        primaryCombo.addActionListener(new PrimaryComboListener(this));

        topPanel.add(primaryCombo, STRINGS[73]);

        JPanel optionsSubPanel = new JPanel();
        optionsSubPanel.setLayout(new MigLayout("", STRINGS[31], STRINGS[54]));

        JLabel modeLabel = new JLabel(STRINGS[2]);
        topPanel.add(modeLabel, STRINGS[46]);

        recursiveCheck = new JCheckBox(STRINGS[26], true);
        topPanel.add(recursiveCheck, STRINGS[34]);
        recursiveCheck.addActionListener(new RecursiveCheckListener(this, optionsSubPanel));

        JButton resetButton = new JButton(STRINGS[13]);
        resetButton.addActionListener(new ResetButtonListener(this));
        optionsSubPanel.add(resetButton, STRINGS[11]);

        JButton clearButton = new JButton(STRINGS[29]);
        clearButton.addActionListener(new ClearButtonListener(this));
        optionsSubPanel.add(clearButton, STRINGS[68]);
    }

    private void buildExtendedControls(boolean enable) {
        String title = EntryFrame.getSharedTitle();

        Consumer variantFilter = variant -> {
            String title2 = EntryFrame.getSharedTitle();
            if (variant instanceof Element3) {
                manager.getActionEditor().openElement((Element3) variant,
                        this);
                if (title2 != null) {
                    return;
                }
            }

            if (variant instanceof BaseState) {
                manager.getActionEditor().openElement((BaseState) variant, this);
            }
        };

        verboseCheck = new JCheckBox(STRINGS[33]);
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            JLabel informationLabel = new JLabel(STRINGS[49]);
            informationLabel.setEnabled(enable);
            extendedPanel.add(informationLabel, STRINGS[70]);

            JButton launchButton = new JButton(STRINGS[58]);
            launchButton.addActionListener(e -> {
                openDefaultWindow();
            });

            launchButton.setEnabled(enable);
            extendedPanel.add(launchButton, STRINGS[11]);

            JRadioButton enhancedRadio = new JRadioButton(STRINGS[51]);
            enhancedRadio.setMnemonic(KeyEvent.VK_B);
            enhancedRadio.setActionCommand(STRINGS[41]);
            enhancedRadio.setSelected(true);
            enhancedRadio.addActionListener(new RadioDisableListener(this));
            enhancedRadio.setEnabled(enable);
            extendedPanel.add(enhancedRadio, STRINGS[24]);

            secondRadio = new JRadioButton(STRINGS[38]);
            secondRadio.setMnemonic(KeyEvent.VK_C);
            secondRadio.setActionCommand(STRINGS[47]);
            secondRadio.addActionListener(new RadioEnableListener(this));
            secondRadio.setEnabled(enable);
            extendedPanel.add(secondRadio, STRINGS[44]);

            ButtonGroup uiGroup = new ButtonGroup();
            uiGroup.add(enhancedRadio);
            uiGroup.add(secondRadio);

            String[] visualOptions = {STRINGS[21]};
            if (visualOptions != null && visualOptions.length > 0) {
                typeCombo2 = new JComboBox(visualOptions);
            } else {
                typeCombo2 = new JComboBox();
            }

            typeCombo2.setEnabled(false);
            typeCombo2.addActionListener(new NoOpActionListener(this));
            extendedPanel.add(typeCombo2, STRINGS[67]);

            ActionListener editHandler;

            extendedDialog = new TableOwner(this, STRINGS[63],
                    context, task, variantFilter);
            extendedDialog.optionsPanel.setBorder(new TitledBorder(
                    new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[7], TitledBorder.CENTER, TitledBorder.TOP, null, null));
            extendedDialog.groupPanel.remove(extendedDialog.listPanel);
            extendedDialog.buildUi();
            extendedDialog.setVisible(false);

            applyButton = new JButton(STRINGS[37]);
            applyButton.setEnabled(false);

            applyButton.addActionListener(new ShowWindowListener(this));

            extendedPanel.add(applyButton, STRINGS[39]);
            verboseCheck = new JCheckBox(STRINGS[53]);
            verboseCheck.addActionListener(new CheckBoxVisibilityListener(this));
            verboseCheck.setEnabled(enable);
            extendedPanel.add(verboseCheck, STRINGS[12]);

            statusLabel = new JLabel(STRINGS[42]);
            statusLabel.setVisible(false);
            statusLabel.setEnabled(false);
            statusLabel.setEnabled(enable);
            extendedPanel.add(statusLabel, STRINGS[72]);

            ModelObject model = task.getResource();
            List<Feature2> modules = model != null ? model
                    .getFeatures() : null;
            String[] moduleNames = null;
            if (modules != null) {
                moduleNames = new String[modules.size()];
                for (int i = 0; i < modules.size(); i++) {
                    Feature2 slot = modules.get(i);
                    moduleNames[i] = slot.getName();
                    modulesByName.put(slot.getName(), slot);
                }
            }

            if (moduleNames != null && moduleNames.length > 0) {
                moduleCombo = new JComboBox(moduleNames);
            } else {
                moduleCombo = new JComboBox();
            }

            moduleCombo.setVisible(false);
            moduleCombo.setEnabled(false);
            moduleCombo.setEnabled(enable);
            extendedPanel.add(moduleCombo, STRINGS[25]);


            if (model instanceof Action2) {
                Action2 acculTypeSlot = (Action2) model;
                editButton = new JButton(STRINGS[10]);
                editHandler = new ValueConsumerActionListener(this,
                        variantFilter, acculTypeSlot);
                editButton.addActionListener(editHandler);
                editButton.setVisible(false);
                editButton.setEnabled(false);
                editButton.setEnabled(enable);
                extendedPanel.add(editButton, STRINGS[50]);
            }

            hintLabel = new JLabel(STRINGS[14]);
            hintLabel.setVisible(false);
            hintLabel.setEnabled(false);
            hintLabel.setEnabled(enable);
            extendedPanel.add(hintLabel, STRINGS[1]);
            String moduleLabel = (String) primaryCombo.getSelectedItem();
            GanttTask moduleSlot = itemsByName.get(moduleLabel);
            ModelObject deviceSlot = moduleSlot != null ? moduleSlot
                    .getResource() : null;
            List<Feature2> variants = deviceSlot != null ? deviceSlot
                    .getFeatures() : null;
            String[] variantNames = null;
            if (variants != null) {
                variantNames = new String[variants.size()];
                for (int i = 0; i < variants.size(); i++) {
                    Feature2 slot = variants.get(i);
                    variantNames[i] = slot.getName();
                    variantsByName.put(slot.getName(), slot);
                }
            }

            if (variantNames != null && variantNames.length > 0) {
                variantCombo = new JComboBox(variantNames);
            } else {
                variantCombo = new JComboBox();
            }

            variantCombo.setVisible(false);
            variantCombo.setEnabled(false);
            variantCombo.setEnabled(enable);
            extendedPanel.add(variantCombo, STRINGS[4]);

            deleteButton = new JButton(STRINGS[66]);
            deleteButton.setVisible(false);
            deleteButton.setEnabled(false);
            deleteButton.addActionListener(new ComboSelectionListener2(this, variantFilter));
            deleteButton.setEnabled(enable);
            extendedPanel.add(deleteButton, STRINGS[71]);
        }
    }

    @Override
    protected Object[] columnNames() {
        Object[] columns = new Object[]{
                STRINGS[0], STRINGS[9], STRINGS[65],
                STRINGS[16], STRINGS[69], STRINGS[19],
                STRINGS[18], STRINGS[62], STRINGS[30]};
        return columns;
    }

    @Override
    protected void fillRows() {
        String title = EntryFrame.getSharedTitle();
        if (this.task.getBookings().size() > 0) {
            for (Booking link : this.task.getBookings()) {
                Object[] row = new Object[9];
                row[0] = link.getId();
                row[1] = link.getTitle();
                row[2] = link.getTask() != null ? link
                        .getTask().getName() : "";
                row[3] = STRINGS[28];
                row[4] = STRINGS[35];
                row[5] = STRINGS[35];
                row[6] = CacheFormat
                        .format(
                                link.getAmount());
                row[7] = DateTimes.formatDate(new Date(link.getStartTime()), STRINGS[56]);
                row[8] = DateTimes.formatDate(new Date(link.getEndTime()), STRINGS[8]);
                tableModel.addRow(row);
            }
        }
    }

    @Override
    protected void attachTableListeners() {
        table.addMouseListener(new MouseHandler2(this));
    }

    @Override
    protected void addDialogButtons() {
        JButton saveButton = new JButton(STRINGS[57]);
        saveButton.addActionListener(new SaveHandler(this));
        buttonPanel.setLayout(new MigLayout("", STRINGS[60], STRINGS[61]));
        buttonPanel.add(saveButton, STRINGS[3]);

        JButton closeButton = new JButton(STRINGS[5]);
        closeButton.addActionListener(new CancelHandler(this));
        buttonPanel.add(closeButton, STRINGS[55]);
    }
}
