/*
 * Shows a modal Swing dialog for entering a document's name, version, notes and validation mode,
 * and then saving it, removing it or confirming a refusal of a FileAttempt entry in the add-on
 * file table. Both public constructors go through a private one that stores the settings and
 * project and wires Escape and window closing to cancel. The BaseState-only constructor looks the
 * document up by its PATH property and builds the layout itself, while the FileAttempt constructor
 * leaves buildLayout to the caller. buildLayout ends with refresh, which fills the fields. save,
 * cancel and removeDocument record the outcome in result, which showDialog returns.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Every key event passed to consumeKey is reported as consumed.
 */
public class DocumentDialog extends JDialog implements KeyFilter {

    private static final long serialVersionUID = 1L;

    /**
     * Every label, layout constraint, icon name and message below is fetched from this table by
     * index, so the indices depend on the order in which the static block fills it.
     */
    private static final String[] STRINGS;

    // Decodes the dialog's text table, block by block
    static {
        // The table has 98 slots, and count advances once per decoded segment across both blocks.
        final String[] decoded = new String[98];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // This is only the first segment's length; later lengths are read from the data at the end
        // of each segment.
        char segmentLength = '\u0011';
        int index = -1;
        int key = 105;
        boolean secondBlock = false;
        // Each pass takes segmentLength chars after index, XORs each char, interns the result, and
        // then reads the next length. When the first block runs out, the loop restarts on a second
        // block with key 51 and a first length of 13. The second exhaustion ends the loop.
        while (true) {
            index++;
            final char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with the position modulo 7, so position 7 reuses position 0's
                // mask. For example, at position 0 with key 105, the char is XORed with 105 ^ 57 =
                // 80.
                switch (pos % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 15;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // After the advance, index points at a length char; the index++ at the loop top then
            // skips past it to the segment's first char.
            if ((index += segmentLength) < dataLength) {
                segmentLength = data.charAt(index);
                continue;
            }
            // secondBlock makes sure the block switch happens only once.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\r';
            index = -1;
            key = 51;
            secondBlock = true;
        }
        STRINGS = decoded;
    }

    /**
     * The same listener serves the Escape keystroke, so Escape and the close button behave alike.
     */
    ActionListener cancelListener = (evt) -> { cancel(); };
    /**
     * cancel asks for confirmation only while this is true; refresh resets it to false.
     */
    private boolean modified = false;
    private JButton saveButton;

    private final @NonNull Input project;
    private JTextField pathField;
    private JTextField nameField;
    private final @NonNull BaseState settings;
    private JTextField versionField;
    private JTextField ownerField;
    /**
     * Starts as a fresh SaveResult, so showDialog returns a non-null result even when no action
     * completed.
     */
    private @NonNull SaveResult result = new SaveResult();
    private JTextArea notesArea;
    /**
     * refresh sets this only when settings has a non-empty PATH value; validateDocument skips all
     * checks while it is empty.
     */
    private String baseName = "";
    private JButton removeButton;
    private JButton confirmButton;
    private final ButtonGroup modeGroup = new ButtonGroup();
    /**
     * The constructor replaces the default with the mode from the config handler.
     */
    private ValidationMode mode = ValidationMode.DEFAULT;
    private WatchedFileHandler viewSettings;
    private ActionHandler handler;
    /**
     * True when the type radio button is chosen. It disables removal, adds a pending status in
     * buildStatus and makes the export single.
     */
    private boolean pending;
    /**
     * Validated dialogs hide the mode radio buttons, relabel save and show a confirm button
     * instead of a remove button.
     */
    private boolean validated = false;
    
    /**
     * May stay null until save finds or creates an entry.
     */
    private @Nullable2 FileAttempt document;
    
    public DocumentDialog(@Nullable2 Window parent, 
                          @NonNull final Input appSettings, 
                          @NonNull final BaseState state) {
        this(parent, appSettings, false, state);
        
        // This must run before buildLayout, because refresh, called at the end of buildLayout,
        // branches on document.
        this.document = findDocument(settings);
        buildLayout(parent);
    }
    
    /**
     * Returns null for a null state or a missing PATH property; otherwise it converts the
     * property's text to a Path and asks the file table for the matching entry.
     */
    protected static FileAttempt findDocument(final BaseState state) {
        if (state == null)
            return null;
        
        FileAttempt result = null;
         
        final Object value = state.getProperty(ItemKeys.PATH);
        if (value != null) {
            final Path path = Paths.get(value.toString());

            result = AddonManager.getInstance().getFileTable().findEntry(path);
        }
        return result;
    }
    
    public DocumentDialog(@Nullable2 Window parent, 
                          @NonNull final Input dp,
                          @NonNull final FileAttempt doc, 
                          final boolean validated) {
        // The state comes from the document itself. buildLayout is not called here, so the caller
        // must call it before showDialog.
        this(parent, dp, validated, doc.getState(true));
        this.document = doc;
    }
    
    private DocumentDialog(@Nullable2 Window parent, 
                           @NonNull final Input dp, 
                           final boolean validated, 
                           @NonNull final BaseState state) {
        // APPLICATION_MODAL makes setVisible(true) block until the dialog is hidden.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        // A null state or project throws NullPointerException here, before any window setup.
        this.settings = Objects.requireNonNull(state);
        this.project = Objects.requireNonNull(dp);
        
        setIconImage(Toolkit.getDefaultToolkit().getImage(DocumentDialog.class.getResource(STRINGS[49])));
        
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        
        this.viewSettings = AddonManager.getInstance().getConfigHandler();
        this.mode = viewSettings.getValidationMode();
        // handler may be null; validateDocument allows for that case.
        this.handler = viewSettings.getValidator();
        this.validated = validated;
        
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape trigger cancel whichever component has focus.
        rootPane.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new CloseListener(this));
    }

    public final void buildLayout(final Window origin)  { 
        // Any exception is only logged, which can leave the dialog partly built.
        try {
            setBounds(100, 100, 550, 400);
            
            final LayoutBuilder layout = new LayoutBuilder(STRINGS[37], STRINGS[87], STRINGS[67]);
            getContentPane().setLayout(layout.build());

            final JPanel prevPanel = new JPanel();
            prevPanel.setFocusTraversalKeysEnabled(false);
            prevPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            getContentPane().add(prevPanel, STRINGS[96]);
            prevPanel.setLayout(new MigLayout("", STRINGS[94], STRINGS[53]));
            
            final JLabel pLabel = new JLabel(Messages.get(STRINGS[72]));
            prevPanel.add(pLabel, STRINGS[18]);
            
            final JRadioButton typeMode = new JRadioButton(Messages.get(STRINGS[44]));
            final JRadioButton valueMode = new JRadioButton(Messages.get(STRINGS[12]));
            
            pathField = new JTextField();
            pathField.setEnabled(false);
            pathField.setEditable(false);
            
            // Choosing the type button sets pending to true and choosing the value button clears
            // it; pathField stays disabled either way.
            final ActionListener radioGroup = (e) -> {
                if(typeMode.isSelected()) {
                    pending = true;
                    pathField.setEnabled(false);
                }
                if(valueMode.isSelected()) {
                    pending = false;
                    pathField.setEnabled(false);
                }
            };
            
            modeGroup.add(typeMode);
            prevPanel.add(typeMode, STRINGS[64]);
            typeMode.addActionListener(radioGroup);
            // The value mode is preselected, so the DEFAULT branch below normally finds it already
            // selected.
            valueMode.setSelected(true);
            modeGroup.add(valueMode);
            prevPanel.add(valueMode, STRINGS[3]);
            valueMode.addActionListener(radioGroup);
            
            // DEFAULT locks the value mode. MANDATORYVALIDATION forces the type mode; setSelected
            // fires no ActionListener, so pending is set by hand. VALIDATION enables both buttons
            // unless the status text names a pending, refused or validated state, in which case
            // doClick selects the type mode and its listener sets pending.
            switch(mode) {
            case DEFAULT:
                if(!valueMode.isSelected()) {
                    valueMode.setSelected(true);
                }
                valueMode.setEnabled(true);
                typeMode.setEnabled(false);
                pending = false;
                break;
            case MANDATORYVALIDATION:
                if(!typeMode.isSelected()) {
                    typeMode.setSelected(true);
                }
                valueMode.setEnabled(false);
                pending = true;
                break;
            case VALIDATION:
                valueMode.setEnabled(true);
                typeMode.setEnabled(true);
                pending = false;
                if(hasPendingStatus(settings)) {
                    valueMode.setEnabled(false);
                    valueMode.setSelected(false);
                    typeMode.doClick();
                }
                break;
            default:
                if(Log.logger != null)
                    Log.logger.error(STRINGS[41]);
                break;
            }
            
            // doClick fires the radio listener, so a validated dialog is always pending as well;
            // buildStatus lets the validated status replace the pending one.
            if(validated) {
                typeMode.doClick();
                typeMode.setVisible(false);
                valueMode.setVisible(false);
                pLabel.setText(STRINGS[39]);
            }
            
            final JPanel panel = new JPanel();
            getContentPane().add(panel, STRINGS[59]);
            panel.setLayout(new MigLayout("", STRINGS[22], STRINGS[4]));
            
            final JLabel imgLabel = new JLabel("");
            imgLabel.setIcon(IconLoader.loadIconFromNames(STRINGS[35], STRINGS[28], 18));
            panel.add(imgLabel, STRINGS[19]);
            
            panel.add(pathField, STRINGS[79]);
            
            final JPanel detailsPanel = new JPanel();
            getContentPane().add(detailsPanel, STRINGS[17]);
            detailsPanel.setLayout(new MigLayout("", STRINGS[76], STRINGS[89]));
            
            detailsPanel.add(new JLabel(Messages.get(STRINGS[92])), STRINGS[43]);
            
            nameField = new JTextField();
            detailsPanel.add(nameField, STRINGS[0]);
            
            detailsPanel.add(new JLabel(Messages.get(STRINGS[95])), STRINGS[69]);
            
            detailsPanel.add(new JLabel(Messages.get(STRINGS[88])), STRINGS[1]); 
            
            ownerField = new JTextField();
            ownerField.setEditable(false);
            detailsPanel.add(ownerField, STRINGS[63]);
            
            versionField = new JTextField();
            detailsPanel.add(versionField, STRINGS[75]);
            
            final JPanel notesPanel = new JPanel();
            notesPanel.setBorder(new TitledBorder(null, Messages.get(STRINGS[77]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            getContentPane().add(notesPanel, STRINGS[47]);
            notesPanel.setLayout(new MigLayout(STRINGS[83], STRINGS[86], STRINGS[86]));
         
            notesArea = new JTextArea();
            // Each change to the notes re-evaluates the confirm button through updateSaveButton.
            SwingStyles.addChangeListener(notesArea, (e) -> updateSaveButton());
            
            notesPanel.add(notesArea, STRINGS[79]);
            
            final JPanel legendPanel = new JPanel();
            getContentPane().add(legendPanel, STRINGS[91]);
            legendPanel.setLayout(new MigLayout("", STRINGS[7], STRINGS[31]));
            
            final JCheckBox crossRevision = new JCheckBox(Messages.get(STRINGS[84]));
            crossRevision.setEnabled(false);
            legendPanel.add(crossRevision, STRINGS[43]);
                
            final JPanel actionPanel = new JPanel();
            getContentPane().add(actionPanel, STRINGS[48]);
            actionPanel.setLayout(new MigLayout(STRINGS[71], STRINGS[68], STRINGS[86]));
            
            // A validated dialog gets a different save label and icon.
            if(!validated) {
                saveButton = new JButton(Messages.get(STRINGS[13]));
                saveButton.setIcon(IconLoader.loadIconFromNames(STRINGS[27], STRINGS[24], 16));
            } else {
                saveButton = new JButton(Messages.get(STRINGS[32]));
                saveButton.setIcon(IconLoader.loadIconFromNames(STRINGS[8], STRINGS[2], 16));
            }
            
            saveButton.setToolTipText(STRINGS[23]);
            saveButton.setActionCommand(STRINGS[81]);
            saveButton.setEnabled(true);
            saveButton.addActionListener(event -> {
                // An empty name shows an error and leaves the dialog open without saving.
                if(nameField.getText().isEmpty()) {
                    JOptionPane.showMessageDialog(DocumentDialog.this,
                            STRINGS[36], STRINGS[30],
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                save();
            });
            actionPanel.add(saveButton, STRINGS[90]);
            
            final JButton closeButton = new JButton(Messages.get(STRINGS[73]));
            closeButton.setIcon(IconLoader.loadIconFromNames(STRINGS[27], STRINGS[58], 16));
            closeButton.setActionCommand(STRINGS[93]);
            closeButton.addActionListener(event -> cancel());
            closeButton.setToolTipText(STRINGS[33]);
            actionPanel.add(closeButton, STRINGS[79]);
            
            // After this branch, only one of removeButton and confirmButton is non-null, which the
            // later null checks depend on.
            if(!validated) {
                removeButton = new JButton(Messages.get(STRINGS[15]));
                removeButton.setIcon(IconLoader.loadIconFromNames(STRINGS[27], STRINGS[20], 24));
                removeButton.setRolloverIcon(IconLoader.loadIconFromNames(STRINGS[27], STRINGS[25], 24));
                removeButton.setActionCommand(STRINGS[14]);
                removeButton.addActionListener(item -> removeDocument());
                actionPanel.add(removeButton, STRINGS[66]);
            } else {
                confirmButton = new JButton(Messages.get(STRINGS[62]));
                // The confirm button starts enabled only when the notes already have text; refresh
                // later sets the notes text, and the change listener keeps the button in step.
                confirmButton.setEnabled(!notesArea.getText().isEmpty());
                confirmButton.setIcon(IconLoader.loadIconFromNames(STRINGS[55], STRINGS[56], 24));
                confirmButton.setRolloverIcon(IconLoader.loadIconFromNames(STRINGS[55], STRINGS[6], 24));
                confirmButton.setActionCommand(STRINGS[10]);
                // Confirming copies the notes into the document, passes it to processRefusal,
                // notifies the file table listeners and closes. result is left untouched, so
                // showDialog returns its earlier value. With no document, it only logs.
                confirmButton.addActionListener(item -> {
                        if(document != null) {
                            document.setNotes(notesArea.getText());
                            
                            handler.processRefusal(document);
                            AddonManager.getInstance().getFileTable().notifyListeners(document);
                            
                            close();
                        } else {
                            if(Log.logger != null)
                                Log.logger.error(STRINGS[29]);
                        }       
                });
                actionPanel.add(confirmButton, STRINGS[38]);
            }
            
            // A pending document cannot be removed from this dialog.
            if(removeButton != null && pending) {
                removeButton.setEnabled(false);
            }
             
            setLocationRelativeTo(origin);
            // This call comes last because it writes into the fields created above.
            refresh();
        } catch (Exception ex) {
            Log.logger.error(Log.getStackTrace(ex));
        }
    }

    /**
     * Simple listener for the notes text area, causes the
     * confirm button to be enabled/disabled based on whether there
     * is content in it
     */
    private void updateSaveButton() {
        // confirmButton is null in non-validated dialogs, so there this does nothing.
        if(confirmButton != null) {
            confirmButton.setEnabled(!notesArea.getText().isEmpty());
        }
    }
    
    /**
     * With a document, the fields come from it, and the name is the file name without its
     * extension. Without one, the name is built from the settings name, the version and, when
     * different, the user name. If settings has a PATH, that path's base name replaces the name,
     * so "/docs/report.xml" gives "report". Unless validated, the VERSION setting replaces the
     * version.
     */
    private void refresh() { 
        try {
            modified = false;  
            if(removeButton != null)
                removeButton.setVisible(false);
            
            final Path dir = project.getRootPath();
            
            String title;
            String version;
            String name;
            final String owner = settings.getName();
            
            if(document != null) {
                setTitle(Messages.get(STRINGS[65])); 
                version = document.getVersion();
                name = FileUtils2.stripExtension(document.getPath().getFileName().toString());
                
                // The remove button was hidden above and reappears only for an up-to-date existing
                // document.
                if(removeButton != null && settings.isUpToDate()) {
                    removeButton.setVisible(true);
                }
            } else {
                setTitle(Messages.get(STRINGS[34])); 
                
                version = defaultTitle();
                
                String userName = project.getUserName();
                
                String detail = STRINGS[16] + version;
                // The user name is appended only when it differs from the version, so a version
                // equal to the user name is not shown twice.
                if(!version.equals(userName)) {
                    detail += STRINGS[70] + userName + ""; 
                }
                title = settings.getName() + detail;
                name = title;
                
                String checkName = settings.getValue(ItemKeys.PATH);
                if(!CollectionUtil.isEmpty(checkName)) {
                    baseName = FilenameUtils.getBaseName(checkName);
                    name = baseName;
                    
                    if(!validated) {
                        version = settings.getValue(ItemKeys.VERSION);
                    }
                    
                    if(removeButton != null)
                        removeButton.setVisible(true);
                    // An existing PATH means the save button is relabeled for updating rather than
                    // creating.
                    saveButton.setText(Messages.get(STRINGS[82])); 
                }
            }
            ownerField.setText(owner);
            ownerField.setToolTipText(STRINGS[74]);
            
            versionField.setText(version);
            versionField.setToolTipText(STRINGS[85]);
            
            nameField.setText(name);
            nameField.setToolTipText(STRINGS[46]);
            
            // A new document starts with empty notes.
            notesArea.setText(document != null ? document.getNotes() : "");
            notesArea.setToolTipText(STRINGS[61]);
            
            // The disabled path field still shows the project root that save resolves names
            // against.
            pathField.setText(dir.toString());
            pathField.setToolTipText(STRINGS[78]);
        } catch (Exception ex) {
            Log.logger.error(STRINGS[26] + Log.getStackTrace(ex));
        }
    }

    /**
     * Uses the project's default name, and falls back to the user name when CollectionUtil.isEmpty
     * reports the default name empty.
     */
    private String defaultTitle() {
        String version;
        version = project.getDefaultName();
        if(CollectionUtil.isEmpty(version)) {
            version = project.getUserName();
        }
        return version;
    }
    
    /**
     * Steps run in this order: resolve the sanitized name under the root, find or create the
     * entry, stamp it, validate, build the status, export, check the outcome, apply the result,
     * and close. Stamping needs a non-null document, so it follows the lookup. A failed validation
     * returns early and leaves the dialog open.
     */
    public void save() {
            final Path dir = project.getRootPath();
            final String name = nameField.getText();
            final Path revPath = dir.resolve(ReportWriter.LABEL_V.sanitize(name, true));
            
            document = AddonManager.getInstance().getFileTable().findEntry(revPath);
            if(document == null) {
                createDocument(dir, name);
            }
            stampDocument();
            
            if(!validateDocument()) {
                return;
            }
            
            final String status = buildStatus();
            final String localDetail = versionField.getText();
            String details = "";
            // Both the pending mode and the validated mode export as a single item.
            boolean single = pending || validated; 
            
            SaveResult saved = ReportExporter.exportWithDialog(this,
                                                                settings,
                                                                project,
                                                                name,
                                                                dir,
                                                                localDetail,
                                                                details,
                                                                notesArea.getText(),
                                                                document,
                                                                single,
                                                                status);
            
            // After an ERROR outcome, the outcome is cleared when the file exists on disk; the
            // document is reloaded in either case.
            if(document.getOutcome() != null && document.getOutcome().equals(AttemptOutcome.ERROR)) {
                if(FileUtils2.exists(revPath)) {
                    document.setOutcome(null, true);
                }
                document.reload();
            } 
            
            applyResult(saved);
            // The dialog closes even after applyResult has shown an error.
            close();
    }
    
    public void close() {
        // Hiding first lets the setVisible override unregister the window before dispose.
        setVisible(false);
        dispose();
    }
    
    public void createDocument(final Path dir,
                               final String revName) {
        // product is null when settings has no project.
        final Project product = settings.getProject() != null ? settings.getProject().getProject() : null;
        document = FileAttempt.create(
                    dir.resolve(revName + STRINGS[45]),
                    FileResult.Subscriptions,
                    product);
        
        // Documents created in a validated dialog start with a PENDING outcome.
        if(validated)
            document.setOutcome(AttemptOutcome.PENDING, true);
        document.setName(revName);
        document.setCache(settings.getCache());
        // Both owner and creator are taken from the Input singleton's user name, not from the
        // project instance.
        document.setOwner(Input.getInstance().getUserName());
        document.setCreator(Input.getInstance().getUserName());
        document.setVersion(project.getDefaultVersion());
        document.setId(ConfigHolder.getKeyD());
    }
    
    private void stampDocument() {
        
        // Settings are stamped with the current time before their cache is copied, so the document
        // receives the stamped cache.
        settings.stamp(new Date(), false);
            
        document.setCache(settings.getCache());
        document.setNotes(notesArea.getText());
        document.setState(AttemptStatus.UP_TO_DATE);
    }
     
	/**
	 * Returns false when no document exists, and otherwise defers to the document's persisted
	 * flag.
	 */
	public boolean isSaved() {
	    if(document != null) {
	        return document.isPersisted();
	    }
		return false;
	}
    
    /**
     * Passes when there is no base name or no handler. It fails only for a pending save whose
     * settings result is ValidationProcess; that case also disables the save button for the rest
     * of this dialog.
     */
    private boolean validateDocument() {
        if(baseName.isEmpty())
            return true;
        
        if(handler == null) {
            isSaved();
            return true;
        }
        
        if(pending && settings.getResult() == FileResult.ValidationProcess) {
            saveButton.setEnabled(false);
            JOptionPane.showMessageDialog(this,
                    STRINGS[52], STRINGS[50],
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    /**
     * The validated status fully replaces the pending one, and as a side effect it notifies the
     * file table listeners. It reads the owner, so it relies on save having set document.
     */
    private String buildStatus() {
        String status = "";
        
        if(pending) {
            status = STRINGS[42] + DocumentState.Pending;
        }
        
        if(validated) {
            status = STRINGS[51] + DocumentState.Validated + STRINGS[57]
                    + STRINGS[54] + document.getOwner();
            
            AddonManager.getInstance().getFileTable().notifyListeners(document);
        }
        return status;
    }
    
    /**
     * On FILEOK, the result is stored and the document is added to the table; only validated
     * dialogs then copy it to a folder through the handler. On any other status, the feedback
     * message is set and an error is shown, while result keeps its previous value.
     */
    private void applyResult(@NonNull final SaveResult saveResult) {
        if(saveResult.getStatus() == Response.FILEOK) {
            
            result = saveResult;
            AddonManager.getInstance().getFileTable().addEntry(document);
            if(!validated)
                return;
            
            handler.copyToFolder(document);
        }
        else {
            saveResult.getFeedback().setMessage(Messages.get(STRINGS[60]));
            JOptionPane.showMessageDialog(DocumentDialog.this,
                    Messages.get(STRINGS[21]), Messages.get(STRINGS[9]),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
    }
    
    final void cancel() {
        int answer = JOptionPane.OK_OPTION;
        // Without modifications, answer stays OK, so the dialog closes without asking.
        if (modified) {
            answer = JOptionPane.showConfirmDialog(DocumentDialog.this,
                    Messages.get(STRINGS[97]), Messages.get(""),
                    JOptionPane.OK_CANCEL_OPTION);
        }

        // If the user declines the prompt, the dialog stays open and result is not changed.
        if (answer == JOptionPane.OK_OPTION) {
            result.setResponse(Response.CANCELED);
            close();
        }
    }
    
    /**
     * Returns SKIP when the user declines. For a persisted document, it records REMOVED, closes
     * and returns SUCCESS. Otherwise it warns and returns FAIL with the dialog still open. No file
     * is touched here.
     */
    private UploadResult removeDocument() {
        if (JOptionPane.showConfirmDialog(this,
                    Messages.get(STRINGS[80]),
                    Messages.get(STRINGS[40]),
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return UploadResult.SKIP;
        }

        if(isSaved()) {
            result.setResponse(Response.REMOVED);
            
            close();
            return UploadResult.SUCCESS;
        }

        JOptionPane.showMessageDialog(this,
                STRINGS[5],
                STRINGS[11], 
                JOptionPane.WARNING_MESSAGE);
        return UploadResult.FAIL;
    }
    
    /**
     * Null status text yields false. Otherwise the upper-cased text is searched for any of six
     * Response names as substrings, so "outRefused by x" matches OUTREFUSED and returns true.
     */
    private static boolean hasPendingStatus(final BaseState state) {
        if(state.getStatusText() == null)
            return false;
        else if(state.getStatusText().toUpperCase().contains(Response.INPENDING.name())
            || state.getStatusText().toUpperCase().contains(Response.INREFUSED.name())
            || state.getStatusText().toUpperCase().contains(Response.INVALIDATED.name())
            || state.getStatusText().toUpperCase().contains(Response.OUTPENDING.name())
            || state.getStatusText().toUpperCase().contains(Response.OUTREFUSED.name())
            || state.getStatusText().toUpperCase().contains(Response.OUTVALIDATED.name())) {
            return true;
        }
        return false;
    }
    
    /**
     * Because the dialog is modal, this blocks until close or cancel and then returns whatever
     * result they left.
     */
    public SaveResult showDialog() {
        setVisible(true);
        
        return result;
    }
    
    @Override
    public void setVisible(boolean visible) {
        // Registration must happen before super.setVisible(true), which blocks for a modal dialog
        // until it is hidden.
        if(visible) {
            WindowManager.getInstance().register(this);
        } else {
            WindowManager.getInstance().unregister(this);
        }
        super.setVisible(visible);
    }

    @Override
    public boolean consumeKey(final KeyEvent event) {
        return true;
    }
    
}
