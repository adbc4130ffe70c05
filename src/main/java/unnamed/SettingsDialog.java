/*
 * Builds a modal, tabbed settings dialog that edits directory paths, language, look-and-feel
 * theme, UI mode, key bindings and display options, and writes them back to AppSettings when the
 * user accepts. The constructor builds five tabs, then fills every field through loadSettings,
 * populateFields and initLanguage while suppressUpdates is held true, so listeners firing during
 * the fill do not mark the dialog dirty. User edits set dirty and, for some directories, a
 * per-directory changed flag; refreshState validates the paths and enables the apply button only
 * when the dialog is dirty and no required or changed path failed. Every close goes through
 * closeDialog, which either runs the validators and saveSettings and then persists display
 * preferences, or discards the changes and reloads. confirmAndClose asks the user first when there
 * are unsaved edits.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog implements EventHandler2, KeyFilter {
    private static final long serialVersionUID = 1L;
    /**
     * Bound to Escape in the constructor and shared with the cancel button, so both ask about
     * unsaved edits before closing.
     */
    ActionListener escapeAction = e -> confirmAndClose();
    @NonNull
    private final CommandHandler context;
    @NonNull
    private final AppSettings settings;
    private boolean initialized;
    @Deprecated
    boolean suppressUpdates;
    /**
     * The three changed flags are set by the directory choosers; refreshState counts a failed
     * validation of the cache, log or secondary path against the apply button only while its flag
     * is set.
     */
    boolean cacheDirChanged;
    boolean logDirChanged;
    boolean dataDirChanged;
    private JButton applyButton;
    /**
     * True once the user has edited anything; the apply button needs it, and confirmAndClose only
     * prompts when it is set.
     */
    boolean dirty;
    protected JList<?> sectionList;
    /**
     * Index of the theme last applied from sectionList; the selection listener restores it when
     * the selection is emptied, and refreshLookAndFeel applies the theme at this index.
     */
    protected int lastSelectedIndex;
    protected ListSelectionListener selectionListener;
    @NonNull
    private final JTabbedPane tabs;
    private JTextField profileField;
    private JTextField nameField;
    private JTextField homePathField;
    private JTextField primaryDirField;
    private JCheckBox enableCheckBox;
    private JButton actionButton;
    private JButton browseButton;
    private JTextField secondaryDirField;
    private JLabel statusLabel;
    private JPanel pathPanel;
    private JComboBox<String> languageCombo;
    /**
     * Language code captured on the first load and again after each save; closeDialog stores
     * dirValue only when it differs from this.
     */
    private String initialPath = "";
    /**
     * Language code currently chosen in languageCombo, seeded from initialPath by loadSettings.
     */
    public String dirValue = "";
    private JCheckBox secondaryCheckBox;
    private JLabel secondaryLabel;
    private JTextField secondaryField;
    private JCheckBox optionOneBox;
    private JCheckBox optionTwoBox;
    /**
     * Static, so a newly built dialog reopens on the tab that was selected in the previous one;
     * the static initializer starts it at 0.
     */
    private static int selectedTab;
    private JCheckBox autoUpdateCheckBox;
    private JCheckBox tooltipCheckBox;
    private JLabel pathLabel;
    private JTextField cacheDirField;
    private JLabel cacheDirStatusLabel;
    private JLabel cacheTitleLabel;
    private JTextField logDirField;
    private JLabel logDirStatusLabel;
    private JLabel logTitleLabel;
    @NonNull
    private final JPanel contentPanel;
    private JPanel sharingPanel;
    private PathChooserPanel keyField;
    /**
     * Holds the theme name read at construction and updated by refreshLookAndFeel; closeDialog
     * writes it to settings on accept when it is non-null.
     */
    private String savedLocale;
    @Nullable2
    private BaseFileWatcher uploader;
    private JTextField remoteDirField;
    private JLabel extraLabel;
    private JRadioButton readOnlyRadio;
    private JRadioButton defaultModeRadio;
    private JRadioButton fullModeRadio;
    @NonNull
    private List<Callable<Boolean>> validators = new ArrayList<>();
    @NonNull
    private final Path cachePath;
    private JLabel pathHintLabel;
    private JPanel optionsPanel;
    /**
     * Table of 190 strings, indexed by number throughout the class for layout constraints, message
     * keys, icon names and labels.
     */
    private static final String[] strings;

    static {
        // Decoded entries are stored in the order their chunks appear, so a table index is a
        // chunk's position across both sources.
        String[] decoded = new String[190];
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        // Length of the first chunk; every later length is read from the character just before its
        // chunk.
        int shift = 27;
        int pos = -1;
        // Base key for the current source, combined with a per-position constant for each
        // character.
        int keys = 42;
        boolean lastSource = false;

        // the first chunk has a fixed length, every following chunk is preceded by its length
        for (; ; ) {
            // pos starts at -1 for the first chunk and otherwise sits on the length character, so
            // the increment moves it to the first character of the chunk.
            pos++;
            char[] chars = source.substring(pos, pos + shift).toCharArray();
            int k = 0;

            do {
                int cipher;

                // Picks one of seven constants by the character's position within the chunk, so
                // the constants repeat every seven characters.
                switch (k % 7) {
                    case 0:
                        cipher = 5;
                        break;
                    case 1:
                        cipher = 2;
                        break;
                    case 2:
                        cipher = 26;
                        break;
                    case 3:
                        cipher = 40;
                        break;
                    case 4:
                        cipher = 88;
                        break;
                    case 5:
                        cipher = 11;
                        break;
                    default:
                        cipher = 48;
                        break;
                }

                // XOR with the combined key undoes the same XOR applied when the text was stored.
                chars[k] = (char) (chars[k] ^ (keys ^ cipher));
                k++;
            } while (k < chars.length);

            // Interning gives equal decoded strings a single shared instance.
            decoded[index++] = new String(chars).intern();

            // Moves past the chunk; when data remains, the character at the new position is the
            // next chunk's length and the loop continues.
            if ((pos += shift) < sourceLength) {
                shift = source.charAt(pos);
                continue;
            }

            // The flag is set only after the second source has been reached, so the loop ends when
            // that source runs out.
            if (lastSource) {
                break;
            }

            // Switches to the second source with its own first-chunk length and base key and
            // resets the position to -1.
            source = "";
            sourceLength = source.length();
            shift = 14;
            pos = -1;
            keys = 80;
            lastSource = true;
        }

        strings = decoded;
        // Starts the dialog on the first tab until a tab is selected.
        selectedTab = 0;
    }

    protected CommandHandler getContext() {
        return context;
    }

    /**
     * Selects the first sectionList entry whose text begins with value, searching forward from
     * index 0; exceptions are logged rather than thrown.
     */
    public void selectMatchingItem(String value) {
        try {
            int idx = sectionList.getNextMatch(value, 0, Position.Bias.Forward);

            if (idx != -1) {
                sectionList.setSelectedIndex(idx);
            } else {
                // Clearing the selection fires the list listener, which then selects
                // lastSelectedIndex again, so the list never stays empty.
                sectionList.clearSelection();
            }
        } catch (Exception ex2) {
            Log.logger.error(ex2);
        }
    }

    /**
     * Validates the directory fields, updates the status labels and decides whether apply may be
     * enabled, showing a wait cursor on the dialog and the main frame while it runs. Validation
     * only happens when suppressUpdates is false on entry; otherwise canProceed and
     * secondaryDataDirOK keep their true defaults and the apply button just follows dirty.
     */
    public void refreshState() {
        boolean canProceed = true;
        boolean hasDataDir = false;
        boolean secondaryDataDirOK = true;

        // The builders and populateFields call this before the constructor sets initialized, so
        // nothing is validated until the dialog is fully built.
        if (!initialized) {
            return;
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        context.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Log.trace(strings[145]);

        if (!suppressUpdates) {
            // Raised during validation so that listeners fired by changes made here do not run
            // this method again.
            suppressUpdates = true;

            // compares references, so this is true for any text
            if (nameField.getText().trim() != "") {
                final ApplicationSettings s = ActionDispatcher.getInstance().lookup(ApplicationSettings.class);
                final JLabel iconLabel = new JLabel();
                final JLabel editLabel = new JLabel();

                if (s != null) {
                    // hasDataDir is true only when ApplicationSettings can be looked up; without
                    // it the primary and secondary path checks below are skipped.
                    hasDataDir = true;
                    iconLabel.setIcon(IconLoader.load(strings[129], strings[169], 14));
                    iconLabel.setToolTipText(Messages2.get(strings[103]));
                    statusLabel.setText(s.getName() + strings[85] + s.getVersion());
                    statusLabel.setToolTipText(null);
                    nameField.setToolTipText(null);
                    editLabel.setVisible(true);
                    editLabel.setToolTipText(ComponentToolTip.buildTooltipText(s));
                } else {
                    iconLabel.setIcon(IconLoader.load(strings[129], strings[183], 14));
                    iconLabel.setToolTipText(Messages2.get(strings[174]));
                    statusLabel.setForeground(Color.RED);
                    statusLabel.setToolTipText(Messages2.get(strings[172]));
                    nameField.setForeground(Color.RED);
                    nameField.setToolTipText(Messages2.get(strings[172]));
                    editLabel.setVisible(false);
                }
            }

            // appReady requires a non-blank profile name; together with hasDataDir it gates the
            // primary and secondary path checks.
            final boolean appReady = !profileField.getText().trim().equals("");
            Boolean pathOK = Boolean.FALSE;
            final JLabel primaryLabel = new JLabel();
            final JLabel secondaryDataLabel = new JLabel();

            if (appReady && hasDataDir) {
                if (enableCheckBox.isSelected()) {
                    actionButton.setEnabled(true);
                    primaryDirField.setEnabled(true);
                    browseButton.setEnabled(true);
                    primaryLabel.setVisible(true);
                    // validatePath returns a Boolean; only a null result counts as a failure here,
                    // and FALSE does not block apply.
                    pathOK = PathChooserPanel.validatePath(primaryDirField, primaryLabel, "", "", false, false);

                    if (pathOK == null) {
                        canProceed = false;
                    }
                } else {
                    primaryLabel.setVisible(false);
                    actionButton.setEnabled(false);
                    primaryDirField.setEnabled(false);
                    browseButton.setEnabled(false);
                }

                secondaryDataLabel.setVisible(true);
                Boolean secondaryValid = PathChooserPanel.validatePath(secondaryDirField,
                        secondaryDataLabel, "", "", false, false);

                // A failed secondary path only blocks apply after the user picked a new one with
                // its chooser, so an untouched bad value keeps apply available.
                if (dataDirChanged && secondaryValid == null) {
                    secondaryDataDirOK = false;
                }
            }

            Boolean cacheOK = PathChooserPanel.validatePath(cacheDirField, cacheDirStatusLabel, "", "", false, false);

            // Same rule as the secondary path: for example, cacheDirChanged true and a null result
            // disable apply even when dirty is set.
            if (cacheDirChanged && cacheOK == null) {
                secondaryDataDirOK = false;
            }

            // The log path check passes true as its fifth argument, where the other checks pass
            // false.
            Boolean logOK = PathChooserPanel.validatePath(logDirField, logDirStatusLabel, "", "", true, false);

            if (logDirChanged && logOK == null) {
                secondaryDataDirOK = false;
            }

            suppressUpdates = false;
        }

        // Apply is recomputed from scratch each time: for example dirty true, canProceed true and
        // secondaryDataDirOK false leaves it disabled.
        applyButton.setEnabled(false);

        if (dirty && canProceed && secondaryDataDirOK) {
            applyButton.setEnabled(true);
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        context.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Gives the selected tab the selected icon set and every other tab the unselected set, and
     * stores the selection in the static selectedTab so the next dialog reopens there.
     */
    public void updateTabIcons() {
        selectedTab = tabs.getSelectedIndex();
        String iconState = "";

        for (int i = 0; i < tabs.getTabCount(); ++i) {
            iconState = (i != selectedTab) ? strings[117] : strings[167];
            SettingsTab tab = SettingsTab.forIndex(i);

            // forIndex can return null for an index with no SettingsTab, in which case the tab
            // keeps its current icon.
            if (tab != null) {
                ImageIcon tabIcon = IconLoader.load((strings[98]) + iconState, tab.getIconName(), 24);
                tabs.setIconAt(i, tabIcon);
            }
        }

        tabs.repaint();
    }

    @NonNull
    public SettingsDialog selectTab(int tabIndex) {
        // Indexes outside 0 to tabCount-1 are ignored; with five tabs, selectTab(5) leaves the
        // selection as it is. Returns this so calls can be chained.
        if (tabIndex > -1 && tabIndex < tabs.getTabCount()) {
            selectedTab = tabIndex;
            tabs.setSelectedIndex(selectedTab);
        }

        return this;
    }

    /**
     * The final fields are assigned before the try block; everything after them runs inside it, so
     * an exception is logged and leaves a partly built dialog rather than failing construction.
     */
    public SettingsDialog(Window parent, @NonNull CommandHandler handler) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);

        savedLocale = AppConfig2.getThemeName();
        addWindowListener(new WindowCloseListener(this));
        Formats.addListener(new ObserverTarget(this));
        getContentPane().setLayout(new MigLayout("", strings[137], strings[88]));

        contentPanel = createContentPanel();
        tabs = new JTabbedPane(JTabbedPane.TOP);
        // Throws NullPointerException with a message from the table when no handler is given;
        // handler is only used after this check.
        context = Objects.requireNonNull(handler, strings[125]);
        settings = handler.getSettings();
        // Captured once, so cachePath keeps the log directory from before any edit made in this
        // dialog.
        cachePath = settings.getLogDirectory();

        try {
            KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component in the dialog has
            // focus.
            getRootPane().registerKeyboardAction(escapeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

            setSize(650, 720);
            setResizable(true);
            Log.logger.debug(strings[70]);

            contentPanel.add(tabs);
            tabs.setFocusable(false);
            tabs.addChangeListener(new VisibleChangeListener(this));

            String fontName = strings[54];
            // Built before the tabs because loadSettings and markDirty use applyButton.
            applyButton = createButtonBar(fontName);

            // The General tab must be built before Sharing, because the Sharing tab copies its
            // border from secondaryDirField, which the General tab creates.
            tabs.addTab(SettingsTab.GENERAL.getTitle(), SettingsTab.GENERAL.getIcon(), createGeneralTab(fontName), null);
            tabs.addTab(SettingsTab.SHARING.getTitle(), SettingsTab.SHARING.getIcon(), createSharingTab(fontName), null);
            tabs.addTab(SettingsTab.BINDINGS.getTitle(), SettingsTab.BINDINGS.getIcon(), createBindingsTab(), null);
            tabs.addTab(SettingsTab.INTERFACE.getTitle(), SettingsTab.INTERFACE.getIcon(), createInterfaceTab(fontName), null);
            tabs.addTab(SettingsTab.SYSTEM.getTitle(), SettingsTab.SYSTEM.getIcon(), createSystemTab(), null);

            // Fills the fields while initialized is still false, so the refreshState calls inside
            // return at once and the language listener ignores the combo update.
            loadSettings();
            populateFields();
            initLanguage();
            // From here on refreshState and the language listener act on every call.
            initialized = true;
            // Clears any dirty flag raised while the fields were being filled, so a freshly opened
            // dialog has nothing to save.
            dirty = false;
            // Reopens on the tab recorded by the previous dialog, since selectedTab is static.
            selectTab(selectedTab);
            setLocationRelativeTo(parent);
        } catch (Exception ex) {
            Log.logger.error(Messages2.get(strings[109]) + ex.getMessage());
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    /**
     * Adds the panel to the content pane with a constraint from the table and returns it so the
     * constructor can put the tab pane inside.
     */
    private JPanel createContentPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));
        getContentPane().add(panel, strings[168]);
        return panel;
    }

    /**
     * The bindings panel reports edits through markDirty, and its confirm method becomes a
     * validator, so saveSettings stops when it does not return TRUE.
     */
    private CorrectionPanel createBindingsTab() {
        CorrectionPanel panel = new CorrectionPanel(AppContext2.getInstance(), this::markDirty);
        validators.add(panel::confirm);
        return panel;
    }

    /**
     * Runs the validators in registration order and stops at the first one that returns anything
     * other than TRUE, including null, or that throws, which is logged. With no validators
     * registered it returns true.
     */
    public boolean validateInputs() {
        for (Callable<Boolean> v : validators) {
            try {
                if (!Boolean.TRUE.equals(v.call())) {
                    return false;
                }
            } catch (Exception e) {
                Log.logger.error(Log.stackTrace(e));
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the General tab with three panels: paths (read-only home, optional primary and
     * secondary directory with choosers), profile status, and two options. Most controls start
     * disabled; refreshState and populateFields decide what becomes usable.
     */
    private JPanel createGeneralTab(String fontName) {
        JPanel panel = new JPanel();

        pathPanel = new JPanel();
        pathPanel.setPreferredSize(new Dimension(503, 90));
        JLabel title = new JLabel(Messages2.get(strings[81]));
        title.setOpaque(true);
        title.setFont(title.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        panel.setLayout(new MigLayout("", strings[86], strings[49]));
        pathPanel.setBorder(new TitledEtchedBorder(title, pathPanel, BorderFactory.createEtchedBorder()));
        panel.add(pathPanel, strings[21]);
        pathPanel.setLayout(new MigLayout("", strings[68], strings[59]));
        JLabel homePathLabel = new JLabel(Messages2.get(strings[160]));
        homePathLabel.setToolTipText(Messages2.get(strings[11]));
        pathPanel.add(homePathLabel, strings[164]);
        homePathLabel.setFont(new Font(fontName, Font.ITALIC, 11));
        homePathField = new JTextField();
        pathPanel.add(homePathField, strings[52]);
        homePathField.setEnabled(false);
        homePathField.setEditable(false);
        homePathField.setToolTipText(Messages2.get(strings[171]));
        homePathField.setFont(new Font(fontName, Font.PLAIN, 11));
        homePathField.setColumns(10);
        homePathField.setBorder(
                BorderFactory.createCompoundBorder(homePathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        enableCheckBox = new JCheckBox(Messages2.get(strings[146]));
        enableCheckBox.setEnabled(false);
        pathPanel.add(enableCheckBox, strings[82]);
        // Toggling the primary directory on or off marks the dialog dirty and revalidates, which
        // enables or disables the primary field, its browse button and the action button.
        enableCheckBox.addActionListener(e -> {
            if (!suppressUpdates) {
                dirty = true;
                refreshState();
            }
        });
        String tip = Messages2.get(strings[186]);
        enableCheckBox.setToolTipText(strings[175] + tip + strings[113]);
        enableCheckBox.setFont(new Font(fontName, Font.PLAIN, 11));
        primaryDirField = new JTextField();
        primaryDirField.setToolTipText(Messages2.get(strings[71]));
        primaryDirField.addKeyListener(new PrimaryPathKeyListener(this));
        pathPanel.add(primaryDirField, strings[138]);
        primaryDirField.setEnabled(false);
        primaryDirField.setFont(new Font(fontName, Font.PLAIN, 11));
        primaryDirField.setColumns(10);
        primaryDirField.setBorder(
                BorderFactory.createCompoundBorder(primaryDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        browseButton = new JButton("");
        browseButton.setIcon(IconLoader.load(strings[129], strings[72], 24));
        pathPanel.add(browseButton, strings[135]);
        // Opens a chooser at the current primary path. A selected entry that does not exist is
        // replaced by its parent, so typing a new name like /data/new yields /data. The field and
        // dirty are updated but refreshState is not run.
        browseButton.addActionListener(e -> {
            File currentDir = new File(primaryDirField.getText());
            FileChooserDialog dirChooser = new FileChooserDialog();

            dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            dirChooser.setCurrentDirectory(currentDir.getAbsoluteFile());
            dirChooser.setSelectedFile(currentDir.getAbsoluteFile());
            dirChooser.setDialogTitle(Messages2.get(strings[112]));
            dirChooser.setApproveButtonText(Messages2.get(strings[158]));

            int result = dirChooser.showOpenDialog(SettingsDialog.this);
            // Brings focus back to the settings dialog once the chooser closes.
            SettingsDialog.this.requestFocus();

            switch (result) {
                case JFileChooser.APPROVE_OPTION:
                    if (dirChooser.getSelectedFile() != null) {
                        File selected = dirChooser.getSelectedFile().exists()
                                ? dirChooser.getSelectedFile()
                                : new File(dirChooser.getSelectedFile().getParent());
                        dirty = true;
                        primaryDirField.setText(selected.getAbsolutePath());
                        primaryDirField.setToolTipText(primaryDirField.getText());
                    }
                    break;
                default:
                    break;
            }

            dirChooser.removeAll();
        });
        browseButton.setEnabled(false);
        secondaryDirField = new JTextField();
        secondaryDirField.addKeyListener(new SecondaryPathKeyListener(this));
        JLabel secondaryPathLabel = new JLabel(Messages2.get(strings[187]));
        pathPanel.add(secondaryPathLabel, strings[63]);
        secondaryPathLabel.setToolTipText(null);
        secondaryPathLabel.setFont(new Font(fontName, Font.ITALIC, 11));
        pathPanel.add(secondaryDirField, strings[8]);
        secondaryDirField.setToolTipText(Messages2.get(strings[111]));
        secondaryDirField.setFont(new Font(fontName, Font.PLAIN, 11));
        secondaryDirField.setColumns(10);
        secondaryDirField.setBorder(
                BorderFactory.createCompoundBorder(secondaryDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        JLabel homeChangedIcon = new JLabel("");
        homeChangedIcon.setIcon(IconLoader.load(strings[129], strings[48], 14));
        homeChangedIcon.setHorizontalAlignment(SwingConstants.CENTER);
        homeChangedIcon.setFont(new Font(fontName, Font.PLAIN, 11));
        pathPanel.add(homeChangedIcon, strings[17]);
        JLabel primaryChangedIcon = new JLabel("");
        primaryChangedIcon.setIcon(IconLoader.load(strings[129], strings[48], 14));
        primaryChangedIcon.setHorizontalAlignment(SwingConstants.CENTER);
        primaryChangedIcon.setFont(new Font(fontName, Font.PLAIN, 11));
        pathPanel.add(primaryChangedIcon, strings[134]);
        JLabel secondaryChangedIcon = new JLabel("");
        secondaryChangedIcon.setIcon(IconLoader.load(strings[129], strings[48], 14));
        secondaryChangedIcon.setHorizontalAlignment(SwingConstants.CENTER);
        secondaryChangedIcon.setFont(new Font(fontName, Font.PLAIN, 11));
        pathPanel.add(secondaryChangedIcon, strings[55]);
        JButton actionButton1 = new JButton();
        actionButton1.setIcon(IconLoader.load(strings[129], strings[84], 24));
        actionButton1.setMaximumSize(new Dimension(30, 30));
        // The secondary directory chooser button is usable only while settings do not lock that
        // directory.
        actionButton1.setEnabled(!settings.isSecondaryDirectoryLocked());
        pathPanel.add(actionButton1, strings[181]);
        actionButton = new JButton(Messages2.get(strings[142]));
        pathPanel.add(actionButton, strings[62]);
        actionButton.setEnabled(false);

        // Same chooser pattern as the primary browse button, but it also sets dataDirChanged, so
        // refreshState will count a failed secondary path against apply.
        actionButton1.addActionListener(e -> {
            File currentDir = new File(secondaryDirField.getText());
            FileChooserDialog dirChooser = new FileChooserDialog();

            dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            dirChooser.setCurrentDirectory(currentDir.getAbsoluteFile());
            dirChooser.setSelectedFile(currentDir.getAbsoluteFile());
            dirChooser.setDialogTitle(Messages2.get(strings[25]));
            dirChooser.setApproveButtonText(Messages2.get(strings[124]));

            int result = dirChooser.showOpenDialog(SettingsDialog.this);
            SettingsDialog.this.requestFocus();

            switch (result) {
                case JFileChooser.APPROVE_OPTION:
                    if (dirChooser.getSelectedFile() != null) {
                        File selected = dirChooser.getSelectedFile().exists()
                                ? dirChooser.getSelectedFile()
                                : new File(dirChooser.getSelectedFile().getParent());
                        dirty = true;
                        dataDirChanged = true;
                        secondaryDirField.setText(selected.getAbsolutePath());
                        secondaryDirField.setToolTipText(secondaryDirField.getText());
                    }
                    break;
                default:
                    break;
            }

            dirChooser.removeAll();
        });

        JPanel statusPanel = new JPanel();
        statusPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.add(statusPanel, strings[154]);
        statusPanel.setLayout(new MigLayout("", strings[45], strings[47]));
        JLabel okIcon = new JLabel("");
        statusPanel.add(okIcon, strings[104]);
        okIcon.setIcon(IconLoader.load(strings[129], strings[89], 24));
        okIcon.setHorizontalAlignment(SwingConstants.CENTER);
        okIcon.setFont(new Font(fontName, Font.PLAIN, 11));
        statusLabel = new JLabel(strings[36]);
        statusPanel.add(statusLabel, strings[40]);
        statusLabel.setFont(new Font(fontName, Font.BOLD, 11));
        JLabel nameChangedIcon = new JLabel("");
        statusPanel.add(nameChangedIcon, strings[69]);
        nameChangedIcon.setIcon(IconLoader.load(strings[129], strings[48], 14));
        nameChangedIcon.setHorizontalAlignment(SwingConstants.CENTER);
        nameChangedIcon.setFont(new Font(fontName, Font.PLAIN, 11));
        nameField = new JTextField("");
        statusPanel.add(nameField, strings[60]);
        nameField.setEnabled(false);
        nameField.setEditable(false);
        nameField.setFont(new Font(fontName, Font.PLAIN, 11));
        nameField.setColumns(10);
        nameField.setBorder(BorderFactory.createCompoundBorder(nameField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        Viewport viewport = ActionDispatcher.getInstance().getViewport();
        String paneTitle = Messages.format(strings[65], new Object[0]);
        // Path chooser for the key directory, started in the viewport's working directory; it is
        // disabled below along with all of its children.
        keyField = new PathChooserPanel(this, settings.getKeyDirectory(), viewport.getWorkingDirectory(), paneTitle, "",
                strings[123], true, true, false);
        statusPanel.add(keyField, strings[136]);
        SwingStyles.setEnabledRecursive(keyField, false);

        JPanel userPanel = new JPanel();
        userPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.add(userPanel, strings[83]);
        userPanel.setLayout(new MigLayout("", strings[162], strings[6]));
        pathLabel = new JLabel("");
        userPanel.add(pathLabel, strings[28]);
        pathLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        JLabel profileTitle = new JLabel(Messages2.get(strings[30]));
        userPanel.add(profileTitle, strings[92]);
        profileTitle.setFont(new Font(fontName, Font.PLAIN, 11));
        profileField = new JTextField();
        userPanel.add(profileField, strings[188]);
        profileField.setEditable(false);
        profileField.setToolTipText(Messages2.get(strings[24]));
        profileField.setFont(new Font(fontName, Font.BOLD, 14));
        profileField.setColumns(10);
        // Shown but disabled and not editable; nothing in this class reads it.
        JTextField passwordField = new JTextField();
        userPanel.add(passwordField, strings[130]);
        passwordField.setEditable(false);
        passwordField.setEnabled(false);
        passwordField.setColumns(10);

        JPanel optionsPanel1 = new JPanel();
        optionsPanel1.setBorder(
                new TitledBorder(UIManager.getBorder(strings[95]), Messages2.get(strings[75]), TitledBorder.LEADING,
                        TitledBorder.TOP, null));
        optionsPanel1.setLayout(new MigLayout(strings[20], strings[163], strings[189]));
        // Both options start disabled; loadSettings clears them, their listeners mark the dialog
        // dirty, and saveSettings passes them to the application.
        optionOneBox = new JCheckBox(Messages2.get(strings[122]));
        optionOneBox.setEnabled(false);
        optionOneBox.addActionListener(e -> markDirty());
        optionsPanel1.add(optionOneBox, strings[132]);
        optionTwoBox = new JCheckBox(Messages2.get(strings[143]));
        optionTwoBox.setEnabled(false);
        optionTwoBox.addActionListener(e -> markDirty());
        optionTwoBox.setSelected(false);
        optionsPanel1.add(optionTwoBox, strings[173]);
        panel.add(optionsPanel1, strings[106]);
        return panel;
    }

    /**
     * Builds the Sharing tab with the cache and logging panels. Each has a path field, a status
     * label that refreshState updates, and a chooser button disabled when settings lock that
     * directory.
     */
    private Component createSharingTab(String fontName) {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", strings[35], strings[12]));

        JPanel cachePanel = new JPanel();
        cachePanel.setPreferredSize(new Dimension(503, 90));
        cachePanel.setBounds(3, 339, 581, 119);
        JLabel cacheLabel = new JLabel(Messages2.get(strings[182]));
        cacheLabel.setOpaque(true);
        cacheLabel.setFont(cacheLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        cachePanel.setBorder(new TitledEtchedBorder(cacheLabel, cachePanel, BorderFactory.createEtchedBorder()));
        panel.add(cachePanel, strings[168]);
        cachePanel.setLayout(new MigLayout(strings[157], strings[127], strings[99]));
        cacheTitleLabel = new JLabel(Messages2.get(strings[101]));
        cacheTitleLabel.setToolTipText(strings[178]);
        cacheTitleLabel.setFont(new Font(fontName, Font.ITALIC, 11));
        cachePanel.add(cacheTitleLabel, strings[114]);
        cacheDirStatusLabel = new JLabel("");
        cacheDirStatusLabel.setIcon(IconLoader.load(strings[129], strings[48], 14));
        cacheDirStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        cacheDirStatusLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        cachePanel.add(cacheDirStatusLabel, strings[23]);
        cacheDirField = new JTextField();
        cacheDirField.addKeyListener(new CachePathKeyListener(this));
        cacheDirField.setFont(new Font(fontName, Font.PLAIN, 11));
        cacheDirField.setColumns(10);
        // The border is copied from secondaryDirField, so createGeneralTab must already have run.
        cacheDirField.setBorder(
                BorderFactory.createCompoundBorder(secondaryDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        cachePanel.add(cacheDirField, strings[56]);

        JButton cacheActionButton = new JButton("");
        cachePanel.add(cacheActionButton, strings[119]);
        cacheActionButton.setMaximumSize(new Dimension(30, 30));
        cacheActionButton.setIcon(IconLoader.load(strings[129], strings[84], 24));
        cacheActionButton.setEnabled(!settings.isCacheDirectoryLocked());

        // Closes the application's popups, opens a chooser at the current cache path and, when the
        // user picks an entry, uses its parent if it does not exist, then sets dirty and
        // cacheDirChanged and revalidates. Cancelling changes nothing.
        cacheActionButton.addActionListener(e -> {
            context.getApplication().closePopups();
            File cacheDirFile = new File(cacheDirField.getText());
            Messages localMessages = new Messages(strings[170]);
            File selectedDir = FileDialogs.choose(ChooserMode.OPEN_ONE, cacheDirFile, localMessages);

            requestFocus();

            if (selectedDir != null) {
                if (!selectedDir.exists()) {
                    selectedDir = selectedDir.getParentFile();
                }

                cacheDirField.setText(selectedDir.getAbsolutePath());
                dirty = true;
                cacheDirChanged = true;
                refreshState();
            }
        });

        JPanel secondaryDataPanel = new JPanel();
        cachePanel.add(secondaryDataPanel, strings[118]);
        secondaryDataPanel.setLayout(new MigLayout(strings[157], strings[79], strings[165]));
        secondaryCheckBox = new JCheckBox(Messages2.get(strings[185]));
        secondaryCheckBox.setEnabled(false);
        secondaryDataPanel.add(secondaryCheckBox, strings[133]);
        secondaryLabel = new JLabel(Messages2.get(strings[57]));
        secondaryDataPanel.add(secondaryLabel, strings[74]);
        secondaryField = new JTextField();
        // The listener gets the dialog so edits to the secondary name field can be reported back
        // to it.
        secondaryField.addKeyListener(new SecondaryFieldKeyListener(this));
        secondaryDataPanel.add(secondaryField, strings[144]);
        secondaryField.setColumns(10);

        JPanel loggingPanel = new JPanel();
        loggingPanel.setPreferredSize(new Dimension(503, 90));
        loggingPanel.setBounds(3, 339, 581, 119);
        JLabel loggingLabel = new JLabel(Messages2.get(strings[77]));
        loggingLabel.setOpaque(true);
        loggingLabel.setFont(loggingLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        loggingPanel.setBorder(new TitledEtchedBorder(loggingLabel, loggingPanel, BorderFactory.createEtchedBorder()));
        panel.add(loggingPanel, strings[154]);
        loggingPanel.setLayout(new MigLayout(strings[157], strings[126], strings[38]));
        logTitleLabel = new JLabel(Messages2.get(strings[26]));
        logTitleLabel.setToolTipText(strings[166]);
        logTitleLabel.setFont(new Font(fontName, Font.ITALIC, 11));
        loggingPanel.add(logTitleLabel, strings[13]);
        logDirStatusLabel = new JLabel();
        logDirStatusLabel.setIcon(IconLoader.load(strings[129], strings[48], 14));
        logDirStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        loggingPanel.add(logDirStatusLabel, strings[120]);
        logDirField = new JTextField();
        logDirField.addKeyListener(new LogPathKeyListener(this));
        logDirField.setFont(new Font(fontName, Font.PLAIN, 11));
        logDirField.setColumns(10);
        logDirField.setBorder(
                BorderFactory.createCompoundBorder(secondaryDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        loggingPanel.add(logDirField, strings[56]);

        JButton logActionButton = new JButton("");
        loggingPanel.add(logActionButton, strings[102]);
        logActionButton.setMaximumSize(new Dimension(30, 30));
        logActionButton.setIcon(IconLoader.load(strings[129], strings[84], 24));
        logActionButton.setEnabled(!settings.isLogDirectoryLocked());

        AddonManager addonManager = AddonManager.getInstance();
        // The remote directory row is added only while the addon manager has a connection, and
        // shows the watcher's directory read-only.
        if (addonManager.getConnection() != null) {
            loggingPanel.add(new JLabel(Messages2.get(strings[16])), strings[32]);
            remoteDirField = new JTextField();
            remoteDirField.setEditable(false);
            remoteDirField.setText(addonManager.getWatcher().getDirectory().toString());
            loggingPanel.add(remoteDirField, strings[149]);
            remoteDirField.setColumns(10);
        }

        // Like the cache chooser, except that dirty, logDirChanged and the revalidation run even
        // when the chooser returns no entry.
        logActionButton.addActionListener(e -> {
            context.getApplication().closePopups();
            File logDirFile = new File(logDirField.getText());
            Messages localMessages = new Messages(strings[44]);
            File selectedDir = FileDialogs.choose(ChooserMode.OPEN_ONE, logDirFile, localMessages);

            requestFocus();

            if (selectedDir != null) {
                if (!selectedDir.exists()) {
                    selectedDir = selectedDir.getParentFile();
                }

                logDirField.setText(selectedDir.getAbsolutePath());
            }

            dirty = true;
            logDirChanged = true;
            refreshState();
        });

        return panel;
    }

    /**
     * The sharing section must be built first because its methods fill sharingPanel, and the
     * interface section needs optionsPanel from addOptionsPanel before addOptionCheckBox runs.
     */
    private Component createInterfaceTab(String fontName) {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", strings[161], strings[159]));
        initSharingSection(panel, fontName);
        initInterfaceSection(panel);
        return panel;
    }

    protected void initInterfaceSection(JPanel panel) {
        addOptionsPanel(panel);
        addOptionCheckBox();
    }

    protected void addOptionsPanel(JPanel panel) {
        optionsPanel = new JPanel();
        panel.add(optionsPanel, strings[78]);
        optionsPanel.setLayout(new MigLayout("", strings[94], strings[180]));

        TitledBorder optionsBorder = SwingStyles.createSectionBorder(strings[27], Color.GRAY, 2,
                new Font(strings[110], Font.BOLD, 14));
        optionsPanel.setBorder(optionsBorder);
    }

    /**
     * Puts the three radios in one ButtonGroup so exactly one mode is selected, wires each to
     * onModeChanged, then selects the button that matches the current mode.
     */
    protected void selectModeRadio() {
        ButtonGroup mode = new ButtonGroup();
        readOnlyRadio = new JRadioButton(Messages2.get(strings[2]));
        sharingPanel.add(readOnlyRadio, strings[153]);
        defaultModeRadio = new JRadioButton(Messages2.get(strings[90]));
        sharingPanel.add(defaultModeRadio, strings[33]);
        fullModeRadio = new JRadioButton(Messages2.get(strings[10]));
        sharingPanel.add(fullModeRadio, strings[18]);

        mode.add(readOnlyRadio);
        mode.add(defaultModeRadio);
        mode.add(fullModeRadio);

        readOnlyRadio.addActionListener(this::onModeChanged);
        defaultModeRadio.addActionListener(this::onModeChanged);
        fullModeRadio.addActionListener(this::onModeChanged);

        initModeRadios();
    }

    /**
     * Mode 16 selects read-only and 48 selects full; any other value, including the 32 that
     * onModeChanged stores for the default radio, selects the default radio. setSelected fires no
     * action events, so this does not call onModeChanged.
     */
    protected void initModeRadios() {
        if (settings == null) {
            return;
        }

        if (context.getUiMode() == 16) {
            readOnlyRadio.setSelected(true);
        } else if (context.getUiMode() == 48) {
            fullModeRadio.setSelected(true);
        } else {
            defaultModeRadio.setSelected(true);
        }
    }

    /**
     * Shown preselected and disabled, with no listener attached.
     */
    protected void addAutoUpdateCheckBox() {
        autoUpdateCheckBox = new JCheckBox(Messages2.get(strings[100]));
        autoUpdateCheckBox.setEnabled(false);
        autoUpdateCheckBox.setSelected(true);
        sharingPanel.add(autoUpdateCheckBox, strings[64]);
    }

    /**
     * Unlike the other options, this checkbox takes effect at once by switching tooltips on or off
     * for the whole application; it is not kept in a field.
     */
    protected void addTooltipCheckBox() {
        JCheckBox tooltipCheckBox1 = new JCheckBox(Messages2.get(strings[140]));
        tooltipCheckBox1.addActionListener(createTooltipListener(tooltipCheckBox1));
        tooltipCheckBox1.setSelected(true);
        sharingPanel.add(tooltipCheckBox1, strings[148]);
    }

    protected void addExtraLabel() {
        extraLabel = new JLabel(Messages2.get(strings[128]));
        sharingPanel.add(extraLabel, strings[29]);
    }

    /**
     * Reflects the interface option from settings; closeDialog writes its state back on accept.
     */
    protected void addOptionCheckBox() {
        tooltipCheckBox = new JCheckBox(Messages2.get(strings[87]));
        tooltipCheckBox.addActionListener(createDirtyListener());
        tooltipCheckBox.setSelected(settings.isInterfaceOptionEnabled());
        optionsPanel.add(tooltipCheckBox, strings[152]);
    }

    private ActionListener createDirtyListener() {
        return e -> markDirty();
    }

    /**
     * Marks the dialog dirty and then applies the box's new state to the shared ToolTipManager.
     */
    protected ActionListener createTooltipListener(JCheckBox tooltipCheckBox1) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                markDirty();
                ToolTipManager.sharedInstance().setEnabled(tooltipCheckBox1.isSelected());
            }
        };
    }

    /**
     * Adds the controls to sharingPanel in this order; addSharingPanel must run first because
     * every later step adds to that panel.
     */
    protected void initSharingSection(JPanel panel, String fontName) {
        addSharingPanel(panel);
        addSharingHeader();
        addLanguageCombo();
        addTooltipCheckBox();
        addAutoUpdateCheckBox();
        initListSection(fontName);
        addExtraLabel();
        selectModeRadio();
    }

    protected void addSharingPanel(JPanel panel1) {
        sharingPanel = new JPanel();
        panel1.add(sharingPanel, strings[73]);
        sharingPanel.setLayout(new MigLayout("", strings[176], strings[34]));
        TitledBorder border11 = SwingStyles.createSectionBorder(strings[67], Color.GRAY, 2,
                new Font(strings[42], Font.BOLD, 14));
        sharingPanel.setBorder(border11);
    }

    protected void addLanguageCombo() {
        languageCombo = new JComboBox<>(Input.LANGUAGES);
        languageCombo.addActionListener(createLanguageListener());
        sharingPanel.add(languageCombo, strings[91]);
    }

    protected void addSharingHeader() {
        JLabel sectionLabel = new JLabel(Messages2.get(strings[14]));
        sharingPanel.add(sectionLabel, strings[39]);
    }

    /**
     * Ignores events until initialized, so setSelectedItem during construction has no effect.
     * Afterwards it applies the chosen language at once to Messages2 and Formats, refreshes
     * localized text, informs the user in the new language, marks the dialog dirty and
     * resynchronizes the combo.
     */
    protected ActionListener createLanguageListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!initialized) {
                    return;
                }

                dirValue = (String) languageCombo.getSelectedItem();
                // Locale.Builder throws IllformedLocaleException when the combo item is not a
                // well-formed language code.
                Locale local11 = new Locale.Builder().setLanguage(dirValue).build();
                Messages2.setLocale(local11);
                Formats.setLocale(local11);

                // Read after the locale switch, so the message is shown in the newly chosen
                // language.
                String message1 = Messages2.get(strings[177]);
                LocaleRefresher.refresh();
                JOptionPane.showMessageDialog(SettingsDialog.this, message1, Messages2.get(strings[97]),
                        JOptionPane.INFORMATION_MESSAGE);
                markDirty();
                initLanguage();
            }
        };
    }

    protected void initListSection(String fontName) {
        addListLabel();
        addSectionList(fontName);
    }

    /**
     * Lists the theme labels with the first entry selected. The listener is attached after that
     * selection, so building the list triggers no theme change.
     */
    protected void addSectionList(String fontName) {
        sectionList = new JList<>(LookAndFeelThemes.themeLabels);
        sectionList.setFont(new Font(fontName, Font.PLAIN, 12));
        sectionList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        sectionList.setSelectedIndex(0);
        sectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectionListener = createListSelectionListener();
        sectionList.addListSelectionListener(selectionListener);
        sharingPanel.add(sectionList, strings[141]);
    }

    protected void addListLabel() {
        JLabel listLabel = new JLabel(Messages2.get(strings[80]));
        sharingPanel.add(listLabel, strings[184]);
    }

    /**
     * Ignores events while the selection is still adjusting. If the selection becomes empty, the
     * last applied theme is selected again; if it is unchanged, nothing happens; otherwise the
     * dialog is marked dirty and the new theme is applied later on the event thread. For example,
     * choosing index 3 with lastSelectedIndex 0 sets lastSelectedIndex to 3 and then applies theme
     * 3.
     */
    protected ListSelectionListener createListSelectionListener() {
        return e -> {
            if (e.getValueIsAdjusting()) {
                return;
            }

            if (!suppressUpdates) {
                dirty = true;
            }

            if (sectionList.getSelectedIndex() != -1) {
                if (lastSelectedIndex == sectionList.getSelectedIndex()) {
                    return;
                }

                markDirty();
                lastSelectedIndex = sectionList.getSelectedIndex();
                // Deferred so the selection event finishes before refreshLookAndFeel rebuilds the
                // UI of every window.
                SwingUtilities.invokeLater(this::refreshLookAndFeel);
            } else {
                sectionList.setSelectedIndex(lastSelectedIndex);
            }
        };
    }

    /**
     * Apply accepts through closeDialog(true) and is made the root pane's default button, so Enter
     * also accepts; cancel asks first through confirmAndClose, like Escape. Returns the apply
     * button for the applyButton field.
     */
    private JButton createButtonBar(String fontName) {
        JPanel buttonBar = new JPanel();
        buttonBar.setBorder(null);
        buttonBar.setBounds(0, 513, 589, 37);
        JButton applyButton2 = new JButton(Messages2.get(strings[139]));
        applyButton2.setIcon(IconLoader.load(strings[129], strings[48], 24));
        applyButton2.setFont(new Font(fontName, Font.BOLD, 11));
        applyButton2.addActionListener(e -> closeDialog(true));
        JButton cancelButton = new JButton(Messages2.get(strings[22]));
        cancelButton.addActionListener(e -> confirmAndClose());
        buttonBar.setLayout(new MigLayout("", strings[179], strings[156]));
        cancelButton.setIcon(IconLoader.load(strings[129], strings[108], 24));
        cancelButton.setActionCommand(strings[76]);
        buttonBar.add(cancelButton, strings[168]);
        applyButton2.setActionCommand(strings[155]);
        buttonBar.add(applyButton2, strings[107]);
        getRootPane().setDefaultButton(applyButton2);
        getContentPane().add(buttonBar, strings[154]);
        return applyButton2;
    }

    /**
     * Builds the System tab. Only the first network radio is enabled (and preselected); the other
     * inputs start disabled and empty, and none of their values are read by this class. The two
     * radios are not in a ButtonGroup.
     */
    private JPanel createSystemTab() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(UIManager.getBorder(strings[9]), Messages2.get(strings[37]), TitledBorder.LEADING,
                TitledBorder.TOP, null));
        panel.setLayout(new LayoutBuilder().columns(strings[93]).rows(strings[96]).build());
        JRadioButton joinNetRadioButton = new JRadioButton(Messages2.get(strings[151]));
        joinNetRadioButton.setSelected(true);
        panel.add(joinNetRadioButton, strings[66]);
        JRadioButton joinIPv6RadioButton = new JRadioButton(Messages2.get(strings[61]));
        joinIPv6RadioButton.setEnabled(false);
        panel.add(joinIPv6RadioButton, strings[31]);
        JLabel authTitleLabel = new JLabel(Messages2.get(strings[121]));
        panel.add(authTitleLabel, strings[15]);
        JLabel authLabel = new JLabel(strings[46]);
        panel.add(authLabel, strings[7]);
        JTextField authField = new JTextField();
        authField.setEnabled(false);
        authField.setText("");
        authField.setHorizontalAlignment(SwingConstants.RIGHT);
        authField.setColumns(10);
        panel.add(authField, strings[53]);
        JLabel portLabel = new JLabel(strings[150]);
        panel.add(portLabel, strings[19]);
        JTextField portField = new JTextField();
        portField.setEnabled(false);
        portField.setText("");
        portField.setHorizontalAlignment(SwingConstants.RIGHT);
        portField.setColumns(10);
        panel.add(portField, strings[115]);
        JLabel localeLabel = new JLabel(strings[147]);
        panel.add(localeLabel, strings[50]);
        JTextField localeField = new JTextField();
        localeField.setEnabled(false);
        localeField.setText("");
        localeField.setHorizontalAlignment(SwingConstants.RIGHT);
        localeField.setColumns(10);
        panel.add(localeField, strings[43]);
        JCheckBox ignoreErrCheckBox = new JCheckBox(Messages2.get(strings[4]));
        ignoreErrCheckBox.setEnabled(false);
        panel.add(ignoreErrCheckBox, strings[131]);
        UnitSettingsPanel unitPanel = new UnitSettingsPanel();
        panel.add(unitPanel, strings[5]);
        return panel;
    }

    /**
     * Maps the selected radio to a mode (full 48, read-only 16, default 32) and returns early when
     * that mode is already active, so clicking the current mode reloads nothing. Otherwise the
     * mode is stored in AppSettings immediately, not on accept, and the theme resources are
     * rebuilt.
     */
    public void onModeChanged(ActionEvent e) {
        if (fullModeRadio.isSelected()) {
            if (context.getUiMode() == 48) {
                return;
            }

            context.setUiMode(48);
        } else if (readOnlyRadio.isSelected()) {
            if (context.getUiMode() == 16) {
                return;
            }

            context.setUiMode(16);
        } else {
            if (context.getUiMode() == 32) {
                return;
            }

            context.setUiMode(32);
        }

        AppSettings.storeUiMode(context.getUiMode());
        context.prepareThemeUpdate();
        context.updateThemeResources();

        String currentTheme = LookAndFeelThemes.getThemeName();
        // Applies the theme at index 8 and then the previous one, so the current theme is
        // installed afresh with the resources built for the new mode.
        LookAndFeelThemes.applyThemeByName(LookAndFeelThemes.themeNames[8]);
        LookAndFeelThemes.applyThemeByName(currentTheme);

        context.completeThemeUpdate();
        SwingUtilities.updateComponentTreeUI(context.getFrame());
        markDirty();
    }

    /**
     * Unregisters before disposing so the application stops sending events to a closed dialog.
     */
    @Override
    public void dispose() {
        context.getApplication().unregister(this);
        super.dispose();
    }

    /**
     * Registers with the application only while visible, so handle receives events only while the
     * dialog is shown.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            context.getApplication().register(this);
        } else {
            context.getApplication().unregister(this);
        }

        super.setVisible(visible);
    }

    /**
     * Has no effect while suppressUpdates is set. Unlike refreshState it enables apply without
     * validating any path. The null check covers calls made before createButtonBar has run.
     */
    public void markDirty() {
        if (suppressUpdates) {
            return;
        }

        dirty = true;

        if (applyButton != null) {
            applyButton.setEnabled(true);
        }
    }

    /**
     * Resets the dirty and changed flags, disables apply and reloads the General tab fields and
     * the secondary name from settings, logging any exception. suppressUpdates stays raised until
     * populateFields, called at the end, lowers it and revalidates.
     */
    public void loadSettings() {
        suppressUpdates = true;

        try {
            Viewport viewport = ActionDispatcher.getInstance().getViewport();

            dirty = false;
            cacheDirChanged = false;
            dataDirChanged = false;
            applyButton.setEnabled(false);

            // initialPath is filled only when empty, so it keeps the language in use when the
            // dialog opened until saveSettings refreshes it.
            if (initialPath.isEmpty()) {
                initialPath = AppSettings.getLanguage();
            }

            dirValue = initialPath;
            primaryDirField.setText(settings.getPrimaryDirectory(viewport));
            primaryDirField.setToolTipText(primaryDirField.getText());
            enableCheckBox.setSelected(settings.isPrimaryDirectoryEnabled());
            secondaryDirField.setText(settings.getSecondaryDirectory(viewport).toString());
            secondaryDirField.setToolTipText(secondaryDirField.getText());
            ProjectReader projectReader = SelectionManager.getCurrentRoot();
            keyField.setPath(projectReader.getPath().toString());
            String legacyName = settings.getSecondaryName();

            // An empty secondary name falls back to the profile name.
            if (legacyName.isEmpty()) {
                legacyName = settings.getProfileName();
            }

            secondaryField.setText(legacyName);
            optionOneBox.setSelected(false);
            optionTwoBox.setSelected(false);
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }

        populateFields();
    }

    /**
     * Writes the edited values to settings and returns true only when the validators pass and no
     * directory step reported an error. On false, closeDialog keeps the dialog open; values set
     * before the error was found stay in settings.
     */
    private boolean saveSettings() {
        String message1;

        // When a validator fails, nothing has been written yet.
        if (!validateInputs()) {
            return false;
        }

        message1 = Messages.format(strings[58], new Object[0]);

        String result = "";
        File newPrimaryDir = new File(primaryDirField.getText());

        // Missing directories are created; an exception from mkdirs appends the localized message
        // and the path to result and logs it.
        if (!newPrimaryDir.exists()) {
            try {
                newPrimaryDir.mkdirs();
            } catch (Exception ex) {
                result += "\n" + message1 + newPrimaryDir.getAbsolutePath();
                Log.logger.error(result);
            }
        }

        File newSecondaryDir = new File(secondaryDirField.getText());

        if (!newSecondaryDir.exists()) {
            try {
                newSecondaryDir.mkdirs();
            } catch (Exception ex) {
                result += "\n" + message1 + newSecondaryDir.getAbsolutePath();
                Log.logger.error(result);
            }
        }

        if (!newSecondaryDir.exists()) {
            try {
                newSecondaryDir.mkdirs();
            } catch (Exception ex) {
                result += "\n" + message1 + newSecondaryDir.getAbsolutePath();
                Log.logger.error(result);
            }
        }

        settings.setPrimaryDirectory(primaryDirField.getText());
        settings.setPrimaryDirectoryEnabled(String.valueOf(enableCheckBox.isSelected()));

        // Locked values are never overwritten from the dialog.
        if (!settings.isSecondaryDirectoryLocked()) {
            settings.setSecondaryDirectory(secondaryDirField.getText());
        }

        // Compared case-insensitively with the stored value, so editing C:\Cache to c:\cache
        // counts as no change. A changed path is created if missing and then stored.
        if (!cacheDirField.getText().equalsIgnoreCase(settings.getCacheDirectory().toString())) {
            File newCacheDir = new File(cacheDirField.getText());

            if (!newCacheDir.exists()) {
                try {
                    newCacheDir.mkdirs();
                    settings.setCacheDirectory(cacheDirField.getText());
                } catch (Exception ex) {
                    result += "\n" + message1 + "\n" + newCacheDir.getAbsolutePath();
                    Log.logger.error(result);
                }
            } else {
                settings.setCacheDirectory(cacheDirField.getText());
            }
        }

        settings.setSecondaryEnabled(String.valueOf(secondaryCheckBox.isSelected()));

        if (!settings.isSecondaryNameLocked()) {
            settings.setSecondaryName(secondaryField.getText());
        }

        // A changed log directory is not created; when it is missing an error is appended, the
        // stored value stays as it was, and the dialog remains open.
        if (!logDirField.getText().equalsIgnoreCase(settings.getLogDirectory().toString())) {
            File newLogDir = new File(logDirField.getText());

            if (!newLogDir.exists()) {
                message1 = Messages.format(strings[1], new Object[0]);
                result += "\n" + message1 + "\n" + newLogDir.getAbsolutePath();
                Log.logger.error(result);
            } else {
                settings.setLogDirectory(logDirField.getText());
            }
        }

        Application2 app = getContext().getApplication();

        app.setOptionOne(optionOneBox.isSelected());
        app.setOptionTwo(optionTwoBox.isSelected());
        // Captured after saving so a later comparison with dirValue starts from the saved
        // language.
        initialPath = AppSettings.getLanguage();

        // Any collected error is shown in a single dialog and makes the save count as failed.
        if (!result.isEmpty()) {
            JOptionPane.showMessageDialog(this, result, strings[51], JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * On accept, saves and, when that fails, leaves the dialog open. Otherwise it stores the
     * language when it changed, the theme, the interface option and the display preferences,
     * switches the watcher to the new log directory, then saves and applies the settings. On
     * reject it discards the context's changes and reloads the fields. Both completed paths clear
     * dirty and dispose.
     */
    private void closeDialog(boolean accept) {
        if (accept) {
            if (!saveSettings()) {
                // Keeps the window from closing through its default close operation when the save
                // fails.
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                return;
            }

            if (!this.dirValue.equals(this.initialPath)) {
                AppSettings.setLanguage(this.dirValue);
            }

            if (savedLocale != null) {
                settings.setThemeName(savedLocale);
            }

            settings.setInterfaceOptionEnabled(tooltipCheckBox.isSelected());
            DisplayPreferences.setShift(SmoothGroup.getShift());
            DisplayPreferences.setSmoothingLevel(SmoothGroup.getMode().ordinal());
            DisplayPreferences.setRange(RangeGroup.getRange());
            DisplayPreferences.setViewMode(context.viewMode);
            DisplayPreferences.setViewFlag(context.viewFlag);
            DisplayPreferences.setSmoothing(context.smoothing);
            DisplayPreferences.setCorrection(context.correction);
            DisplayPreferences.setSecondaryViewMode(context.secondaryViewMode);

            Viewport vp = ActionDispatcher.getInstance().getViewport();
            File destination = settings.getLogDirectory().toFile();
            AddonManager addonManager = AddonManager.getInstance();
            uploader = null;

            if (addonManager != null) {
                uploader = addonManager.getWatcher();
            }

            // The old log directory captured at construction is cleaned up only after the watcher
            // reports a successful switch to the new one.
            if (uploader != null && uploader.switchDirectory(destination) == UploadResult.SUCCESS) {
                uploader.cleanUp(cachePath);
            }

            settings.save();
            settings.apply(vp);
        } else {
            context.discardChanges();
            loadSettings();
        }

        dirty = false;
        dispose();
    }

    /**
     * Asks whether to save only when there are unsaved edits; without them it behaves like No and
     * closes discarding. Yes saves and closes, No discards and closes, Cancel keeps the dialog
     * open. A prompt dismissed without choosing returns CLOSED_OPTION, which matches no case, so
     * nothing happens.
     */
    final void confirmAndClose() {
        int choice = JOptionPane.NO_OPTION;

        if (dirty) {
            choice = JOptionPane.showConfirmDialog(this, Messages2.get(strings[3]), Messages2.get(strings[0]),
                    JOptionPane.YES_NO_CANCEL_OPTION);
        }

        switch (choice) {
            case JOptionPane.YES_OPTION:
                closeDialog(true);
                break;
            case JOptionPane.NO_OPTION:
                closeDialog(false);
                break;
            case JOptionPane.CANCEL_OPTION:
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                break;
        }
    }

    /**
     * Installs the theme at index 8 and then the theme at lastSelectedIndex, records the resulting
     * theme name, rebuilds the theme resources and updates the UI of every displayable window,
     * then resizes the dialog to its new preferred size. Failures are logged at debug level only.
     */
    public void refreshLookAndFeel() {
        try {
            LookAndFeelThemes.applyThemeByName(LookAndFeelThemes.themeNames[8]);
            LookAndFeelThemes.applyThemeIndex(lastSelectedIndex);
            savedLocale = LookAndFeelThemes.getThemeName();

            context.prepareThemeUpdate();
            context.updateThemeResources();
            context.completeThemeUpdate();
            SwingUtilities.updateComponentTreeUI(context.getFrame());

            Window[] allWindows = Window.getWindows();

            for (Window windowComponent : allWindows) {
                if (windowComponent.isDisplayable()) {
                    SwingUtilities.updateComponentTreeUI(windowComponent);
                }
            }

            pack();
            markDirty();
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
    }

    /**
     * getCellBounds returns null when the lead index is -1 or outside the list, in which case
     * nothing scrolls.
     */
    public void scrollToLeadSelection(JList<?> list) {
        int index = list.getLeadSelectionIndex();
        Rectangle r = list.getCellBounds(index, index);

        if (r != null) {
            list.scrollRectToVisible(r);
        }
    }

    /**
     * Any event from the application marks the dialog dirty and revalidates.
     */
    @Override
    public void handle(EventData data) {
        dirty = true;
        refreshState();
    }

    /**
     * Sets the title and copies every path, flag and name from settings into the fields, disabling
     * those that settings lock. It ends the suppression begun by loadSettings and then
     * revalidates, which does nothing until initialized is set.
     */
    private void populateFields() {
        setTitle(Messages2.get(strings[116]));
        pathLabel.setText(Messages2.get(strings[105]));
        Viewport vp = ActionDispatcher.getInstance().getViewport();
        profileField.setText(settings.getProfileName());
        homePathField.setText(settings.getHomeDirectory(vp, false).toString());
        primaryDirField.setText(settings.getPrimaryDirectory(vp));
        enableCheckBox.setSelected(settings.isPrimaryDirectoryEnabled());
        secondaryDirField.setText(settings.getSecondaryDirectory(vp).toString());
        secondaryDirField.setEnabled(!settings.isSecondaryDirectoryLocked());
        cacheDirField.setText(settings.getCacheDirectory().toString());
        cacheDirField.setEnabled(!settings.isCacheDirectoryLocked());
        cacheDirField.setToolTipText(cacheDirField.getText());
        secondaryCheckBox.setSelected(settings.isSecondaryEnabled());
        secondaryField.setText(settings.getSecondaryName());
        secondaryField.setEnabled(!settings.isSecondaryNameLocked());
        logDirField.setText(settings.getLogDirectory().toString());
        logDirField.setEnabled(!settings.isLogDirectoryLocked());
        logDirField.setToolTipText(logDirField.getText());
        suppressUpdates = false;
        refreshState();
    }

    /**
     * The root locale has an empty language code, so a default code from the table is selected
     * instead. Suppression is held around refreshState, so this pass only sets apply from dirty
     * and skips path validation.
     */
    private void initLanguage() {
        suppressUpdates = true;
        String localeStr = Messages2.getLocale().getLanguage();

        if (localeStr.equals("")) {
            localeStr = strings[41];
        }

        languageCombo.setSelectedItem(localeStr);
        refreshState();
        suppressUpdates = false;
    }

    /**
     * Showing goes through setVisible, which registers the dialog with the application first.
     */
    public void showDialog() {
        setVisible(true);
        toFront();
    }

    /**
     * Returns true for every key event.
     */
    @Override
    public boolean consumeKeyEvent(KeyEvent e) {
        return true;
    }
}
