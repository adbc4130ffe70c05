package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import geometry.Matrix4d;
import geometry.Vector3;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ImportDialog extends AbstractFileChooserDialog implements KeyFilter {

	private static final boolean legacyMode = false;

	private static final boolean modernMode = true;

 	public final static ImportSource userDefinedSource;

 	private static final long serialVersionUID = 1L;

	private static boolean importEnabled;

	@Nullable2
	public DialogRegistry progressDialog = null;

	@Nullable2
	ImportWorker importWorker = null;

	private JButton importButton;

	private JButton cancelButton;

	private JTextField pathField;

	private JLabel summaryLabel;

	private JCheckBox subfolderBox;

	private JCheckBox copyFilesBox;

	private JCheckBox overwriteBox;

	private @Nullable2 JCheckBox rememberBox;

	private JComboBox<LengthUnit> unitBox;

	private JComboBox<SelectableItem> formatBox;

	private JCheckBox alwaysSelectedBox;

	private AppSettings settings;

	private AddonManager context;

	private JPanel unitPanel = null;

	private JPanel optionsPanel = null;

	private static Channel lastSelection;

	// cancel using Escape key.
	ActionListener escapeListener = e -> {
		dispose();
	};

	private Vector3 startPoint;

	private Vector3 endPoint;

	@Nullable2
	protected static File lastDirectory;

	@Nullable2
	protected static FileChooser.ExtensionFilter lastFileFilter;

	private List<Location> importedItems;

	private static final String[] strings;

	/**
	 * Creates an import dialog and lets the user choose the files to import. (See method {@link ImportDialog#prepare(boolean, boolean)}
	 *
	 * @see ImportDialog#prepare(boolean, boolean)
	 *
	 * @param frame the window that launched the import.
	 * @param addonManager addon manager the dialog registers with
	 * @param appSettings application settings
	 * @see ImportDialog
	 **/
	public static void show(ActionWindow frame, AddonManager addonManager, AppSettings appSettings) {
		var modal = new ImportDialog(frame, addonManager, appSettings);
		// openDialogAndMove = true and clearPathText = true
		modal.prepare(true, true);
	}

	/**
	 * Construct a import dialog.
	 *
	 * @param parent the window that launched the import.
	 * @param addonManager addon manager the dialog registers with
	 * @param settings application settings
	 **/
	public ImportDialog(Window parent, final AddonManager addonManager, final AppSettings settings) {

		super(parent, addonManager);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		setResizable(true);

		Toolkit tk = Toolkit.getDefaultToolkit();
		this.setIconImage(tk.getImage(ResourceLocator.getPrefixedUrl(strings[25])));
		setTitle(Messages2.get(strings[72]));

		this.settings = settings;
		this.context = addonManager;
		this.startPoint = new Vector3(0,0,0);
		this.endPoint = new Vector3(0,0,0);

		// Set up a new escape key listener
		final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		getContentPane().setLayout(new MigLayout(strings[76], // layout constraints
				strings[9], // column constraints
				strings[68])); // row constraints

		buildLayout();

		// Register this modal with the addon context
		this.context.registerDialog(this);
	}

	/** Defines the contents of this dialog **/
	public void buildLayout() {

		buildFilePanel();
		buildUnitPanel();
		buildOptionsPanel();
		buildButtonPanel();

		this.pack();
	}

	public void setFiles(List<File> input) {

		this.files = input;

		// build layout to reset Constraints
		buildLayout();

		refreshSummary();

		this.setLocationRelativeTo(this);
		this.setVisible(true);
	}

	/**
	 * Checks what type of file will be imported
	 *
	 * @return set of types
	 */
	protected Set<ExportFormat> collectFileTypes() {

		final Set<ExportFormat> fileTypes = new HashSet<>();

		for(File file : getFiles()) {

			for(ExportFormat type : ExportFormat.values()) {

				if(type.matches(file)) {

					fileTypes.add(type);
				}
			}
		}

		return fileTypes;
	}

	/** Adds built-in file and directory selector with text field to this dialog **/
	private void buildFilePanel() {

		if(summaryLabel != null) {
			return;
		}

		JPanel filePanel = new JPanel();
		filePanel.setBorder(null);
		getContentPane().add(filePanel, strings[47]);
		filePanel.setLayout(new MigLayout("", // layout constraints
				strings[33], // column constraints
				strings[49])); // row constraints

		summaryLabel = new JLabel();
		filePanel.add(summaryLabel, strings[58]);

		pathField = new JTextField();
		pathField.addKeyListener(new PathFieldKeyListener(this));
		filePanel.add(pathField, strings[14]);
		pathField.setEditable(false);

		// browse for files <Button>
		JButton startButton = new JButton();
		startButton.addActionListener(e -> showAt(this, false));
		startButton.setIcon(IconLoader.loadIconFromNames(strings[32], strings[45], 16));
		startButton.setMaximumSize(new Dimension(30, 30));
		startButton.setFocusPainted(false);
		filePanel.add(startButton, strings[17]);

		filePanel.revalidate();
	}

	/** Create a panel to contain the unit selection and the format selection **/
	private void buildUnitPanel() {

		if(unitPanel != null) {
			return;
		}

		unitPanel = new JPanel();
		getContentPane().add(unitPanel, strings[35]);
		unitPanel.setLayout(new MigLayout("", // layout constraints
				strings[10], // column constraints
				strings[71])); // row constraints

		// Create and add unit label
		JLabel selectUnitLabel = new JLabel(Messages2.get(strings[19]));
		unitPanel.add(selectUnitLabel, strings[54]);

		// Create and add unit ComboBox
		unitBox = new JComboBox<LengthUnit>();
		unitBox.setModel(new DefaultComboBoxModel<LengthUnit>(LengthUnit.values()));
		unitBox.setSelectedItem(LengthUnit.METRE); // Meters by default
		unitPanel.add(unitBox, strings[22]);

		JLabel exportFormatLabel = new JLabel(Messages.format(strings[64]));
		unitPanel.add(exportFormatLabel, strings[57]);
		exportFormatLabel.setToolTipText(Messages.format(strings[67]));
		refreshFormatBox(null);
		unitPanel.add(formatBox, strings[48]);
	}

	private void refreshFormatBox(final Boolean rvmMode) {

		final SelectableItem[] customModels = { userDefinedSource };

		final SelectableItem[] items = Boolean.TRUE.equals(rvmMode) ? customModels : new SelectableItem[0];

		if(formatBox == null) {
			formatBox = rvmMode == null ? new JComboBox<>() : createFormatBoxFor(items);
		} else {

			fillFormatBox(formatBox, items);
		}

		formatBox.setSelectedItem(items.length == 0 ? SelectionManager.getInstance().getSelectionModel() : items[0]);
	}

	protected boolean acceptsType(ExportFormat type) {

		if (legacyMode)
			return false;

		var types = collectFileTypes();

		return types.size() == 1 && types.contains(type);
	}

	private void openSettingsDialog() {
		var mainFrame = Application2.getInstance().getMainFrame();

		var item = SelectionManager.getCurrentRoot();

		var dialog = new CoordinateDialog(mainFrame, null, item, DialogKind.IMPORT);

		dialog.setSize(startPoint);

		dialog.setOffset(endPoint);

		dialog.setExportFormat(formatBox.getSelectedItem() instanceof FileFormat format ? format : null);

		dialog.setSourceUnit((LengthUnit) unitBox.getSelectedItem());

		dialog.setVisible(true);

		if (dialog.getState() == 2) {
			return;
		}

		this.startPoint = dialog.readSize();
		this.endPoint = dialog.readOffset();
		this.formatBox.setSelectedItem(dialog.getExportFormat());
		this.unitBox.setSelectedItem(dialog.getSourceUnit());
	}

	public Vector3 getStartPoint() {

		return this.startPoint;
	}

	public Vector3 getEndPoint() {

		return this.endPoint;
	}

	/** Retrieve a JComboBox containing an item of each import format loaded **/
	public static JComboBox<SelectableItem> createFormatBox() {

		return createFormatBoxFor(new SelectableItem[0]);
	}

	public static JComboBox<SelectableItem> createFormatBoxFor(final SelectableItem[] models) {

		var box = new JComboBox<SelectableItem>();

		fillFormatBox(box, models);

		return box;
	}

	/** Collects all {@link SelectableItem} from {@link SelectionManager#getModels(boolean)} together with the given ones **/
	public static SelectableItem[] mergeFormats(SelectableItem[] input) {

		var models = SelectionManager.getModels(true);

		if (input == null) {
			return models;
		}

		return CollectionUtil.concat(input, models);
	}

	public static void fillFormatBox(final JComboBox<SelectableItem> box, final SelectableItem[] input) {

		box.setRenderer(new ComboRenderer());
		box.setModel(new DefaultComboBoxModel<SelectableItem>(mergeFormats(input)));
	}

	/**
	 * Create a panel with the option checkboxes and set defaults as selected/deselected
	 */
	private void buildOptionsPanel() {

		if(this.optionsPanel == null) {
			this.optionsPanel = new JPanel();
		} else {

			// second buildOptionsPanel() call, clear up components.
			optionsPanel.removeAll();
		}

		getContentPane().add(optionsPanel, strings[56]);
		optionsPanel.setLayout(new MigLayout(strings[73], // layout constraints
				strings[75], // column constraints
				"")); // row constraints

		// Subfolder checkbox
		subfolderBox = new JCheckBox(Messages2.get(strings[46]));
		optionsPanel.add(subfolderBox);

		alwaysSelectedBox = new JCheckBox(Messages2.get(strings[12]));
		alwaysSelectedBox.setSelected(true);
		alwaysSelectedBox.setEnabled(false);
		optionsPanel.add(alwaysSelectedBox);

		// Copy files checkboxes
		copyFilesBox = new JCheckBox(Messages2.get(strings[30]));
		optionsPanel.add(copyFilesBox);
		copyFilesBox.setSelected(true);
		copyFilesBox.setEnabled(importEnabled);

		// Overwrite checkbox
		overwriteBox = new JCheckBox(Messages2.get(strings[36]));
		overwriteBox.setSelected(true);
		optionsPanel.add(overwriteBox);

		if(legacyMode || modernMode) {
			rememberBox = new JCheckBox((Icon) null, RuleLoader.getInstance().isEnabled());
			rememberBox.setText(Messages.format(strings[0]));
			rememberBox.setToolTipText(Messages.format(strings[69]));
			optionsPanel.add(rememberBox);
		}
	}

	private void buildButtonPanel() {

		// escape early if already created
		if(cancelButton != null) {
			return;
		}

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		getContentPane().add(buttonPanel, strings[8]);
		buttonPanel.setLayout(new MigLayout("", // layout constraints
				strings[37], // column constraints
				strings[51])); // row constraints

		cancelButton = new JButton(Messages2.get(strings[42]));
		cancelButton.setIcon(IconLoader.loadIconFromNames(strings[52], strings[24], 12));
		buttonPanel.add(cancelButton, strings[66]);
		cancelButton.addActionListener(e -> dispose());
		cancelButton.setActionCommand(strings[63]);

		importButton = new JButton(Messages2.get(strings[55]));
		importButton.setIcon(IconLoader.loadIconFromNames(strings[21], strings[15], 16));
		buttonPanel.add(importButton, strings[31]);
		importButton.addActionListener(e -> runImport());
		importButton.setActionCommand(strings[6]);
		getRootPane().setDefaultButton(importButton);
	}

	/** Verifies that the text file paths typed into the text box match a valid location **/
	final void updateImportButton() {

		String fileFullPath = pathField.getText().trim();
		String[] splitPath = pathField.getText().trim().split("" + "");
		if(splitPath != null && splitPath.length > 0) {
			fileFullPath = splitPath[0];
		}
		boolean valid = new File(fileFullPath).exists();
		importButton.setEnabled(valid);
	}

	/**
	 * Optionally clears the path field and opens the file chooser (See method {@link AbstractFileChooserDialog#showChooser()})
	 *
	 * @param openDialogAndMove true to open the file chooser and show this dialog afterwards
	 * @param clearPathText true to clear the path field first
	 * @see AbstractFileChooserDialog#showChooser()
	 */
	public void prepare(boolean openDialogAndMove, boolean clearPathText) {

		if(clearPathText) {
			pathField.setText("");
		}

		// Open the showChooser dialog and center relative to the parent
		if(openDialogAndMove) {

			// set context relative to the parent
			showAt(getParent(), true);
		}
	}

	private void showAt(Component parent, boolean refreshSummary) {
		var vp = ActionDispatcher.getInstance().getViewport();

		var mainFrame = this.context.getMainFrame();
		mainFrame.setCursor(Cursor.getDefaultCursor());

		if(parent == null) {

			// keep main frame as parent object instead
			parent = mainFrame;
		}

		lastDirectory = resolveFile(lastDirectory, this.settings, vp);

		// close if no file was chosen
		if(!showChooser()) {

			dispose();
			return;
		}

		// build contents of this dialog
		buildLayout();

		// change contents of this dialog
		this.refreshSummary();
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
	}

	public void refreshSummary() {

		var filterFlags = true;
		var convertSubgroups = true;
		var needDialog = true;
		var allSelected = true;
		var copySupported = true;
		var filterText = new StringBuilder();

		subfolderBox.setEnabled(false);

		overwriteBox.setEnabled(false);

		copyFilesBox.setEnabled(false);

		for(final File file : getFiles()) {

			var format = new FileExtension(file);

			if(Kind.GROUP.converterFor(format) instanceof FileConverter converter) {

				filterFlags = converter.isVisible();

				// once false, keep it false.
				needDialog = needDialog && converter.skipFile(file);

				allSelected = converter.isEnabled();

				copySupported = converter.isSelectable();
			}

			filterText.append(file.getPath()).append(strings[11]);
		}

		subfolderBox.setEnabled(filterFlags);
		copyFilesBox.setVisible(copySupported);
		copyFilesBox.setEnabled(copySupported);
		overwriteBox.setEnabled(convertSubgroups);

		pathField.setText(filterText.toString());

		refreshFormatBox(needDialog);

		// display the number of files that can be imported
		int numFiles = getFiles().size();
		summaryLabel.setText(Messages2.get(numFiles == 1 ? strings[38] : strings[13]));
		importButton.setText(String.format(Messages2.get(numFiles == 1 ? strings[28] : strings[70]), numFiles));

		boolean enableScaling = true;
		for(File importedFile : getFiles()) {
			if(!Location.canUseFileLayer(importedFile)) {
				enableScaling = false;
				break;
			}
		}

		overwriteBox.setEnabled(enableScaling);
		overwriteBox.setSelected(true);

		SwingStyles.setEnabledRecursive(unitPanel, allSelected);

		if(rememberBox != null) {
			rememberBox.setSelected(RuleLoader.getInstance().isEnabled());
		}

		// enable the import button
		importButton.requestFocus();
		importButton.setEnabled(true);
	}

	/** Checks whether at least one of the entered paths is a valid importable file. **/
	private boolean buildFile() {

		String fileContents = pathField.getText().trim();
		int numValidPaths = 0;

		for(String path : fileContents.split("" + "")) {

			String fullPath = path.trim();
			// only paths in an importable format.
			if(ReportWriter.isSupportedUnit(new FileExtension(fullPath))) {

				try {

					if(Diagnostics.isValidFile(fullPath)) {
						numValidPaths++;
					}

				} catch(IOException e) {

					// log invalid
					AppLog.logger.error(new StringBuilder(strings[20]) //
							.append(fullPath) //
							.append(strings[16]) //
							.append(e.getMessage()).toString());
				}
			}
		}

		return numValidPaths > 0;
	}

	public void onWorkFinished() {

		// once finished, close dialog.
		progressDialog.setVisible(false);

		AppLog.logger.info(strings[50]);

		showResultSummary();
	}

	/** Opens the progress dialog and imports the entered files using the selected settings. **/
	private void runImport() {

		if(legacyMode || modernMode) {

			RuleLoader.getInstance().setEnabled(rememberBox.isSelected());
		}

		this.context.acquire(this);

		Thread.yield();

		this.importButton.setEnabled(false);
		this.cancelButton.setEnabled(false);

		SwingUtilities.invokeLater(() -> importButton.setText(strings[40]));

		Thread.yield();

		final String fileContents = pathField.getText().trim();
		final String[] filePaths = fileContents.split("" + "");

		var documentModel = SelectionManager.getCurrentRoot();

		NodeUtils nodeUtils = documentModel.getNodeUtils();
		BaseState fileLayer = nodeUtils.getLayer(FileResult.ImportedFiles);
		BaseState rootLayer = nodeUtils.getRootLayer();

		// records imported files references
		importedItems = new ArrayList<>();

		// Call the progress dialog window to track import process
		progressDialog = new DialogRegistry(this, Dialog.ModalityType.APPLICATION_MODAL, Messages.format(strings[43], filePaths.length), true, true, strings[62]);

		BiConsumer<Float, String> progressCallback = (Float progress, String message) -> {

			if(progressDialog == null) {
				return;
			}

			progressDialog.setProgress(progress.floatValue() / 100.0f);
			progressDialog.getLabel().setText(message);
		};

		// after finish work, do call to appear the result summary.
		importWorker = new ImportWorker(null, progressDialog, progressCallback, this::onWorkFinished);

		ProgressListener3 progressListener = (ProgressListener3) //
				EventDispatcher2.getListener(strings[34], strings[74], 0.0f);

		importWorker.addListener(progressListener);

		// All work loaders on Importer Engine.
		var importWorkLoaders = importWorker.getWorkers();

		// verify if which root document should be applied.
		boolean importWholeDocument = !overwriteBox.isSelected();

		// select the document to append references
		Document3 randomDocument = importWholeDocument //
				? rootLayer.getDocument() //
				: fileLayer.getDocument();

		int count = 0;

		// every import line (Could be one or multiple files)
		for(String path : filePaths) {

			path = path.trim();

			// Add ref to import counter
			count++;

			Location item = createItem(documentModel, //
					importedItems, //
					importWholeDocument, //
					randomDocument, //
					path);

			importWorkLoaders.add(item);
		}

		// close import dialog
		dispose();

		if(importedItems.isEmpty() && importWorkLoaders.isEmpty()) {

			AppLog.logger.error(strings[61]);
		} else {

			if(!importWorker.getWorkers().isEmpty()) {

				progressListener.setTitle(Messages.format(strings[5], importWorker.getWorkers().size()));

				// Run all import workers
				importWorker.execute();

				progressDialog.setVisible(true);
			}

		}
	}

	/**
	 * Creates the import entry for the given path and configures it from the options of this dialog.
	 */
	public Location createItem(Viewport documentModel, List<Location> appImporterReferences, boolean //
			outputBool, Document3 globalDocument, final String fullPath) {

		final String name = new File(fullPath).getName();

		Location importer = new Location(context, new File(fullPath));

		importer.setImportIntoRoot(outputBool);

		importer.setClearEntries(false);

		importer.setFilters(false, false, false);

		importer.setShowOptions(false);

		importer.setResetScale(true);

		importer.setResetOffset(true);

		importer.setResetResolution(!outputBool);

		importer.setSurfaceOperations(true);

		importer.setDocument(globalDocument);

		importer.setLocked(false);

		importer.setHidden(false);

		// copy file
		importer.setCopyFiles(copyFilesBox.isSelected());

		var refConverter = (FileConverter) importer.getConverter();

		getProgress().setStatus(strings[60] + refConverter.getType().getName());

		if(refConverter instanceof ExportFormat) {

			addByType(appImporterReferences, name, importer, (ExportFormat) refConverter);
		}

		double unitScalar = selectedScale();

		// Translates & Rotates based on what is in the import alignment options
		var transformMatrix = ExportActions.buildResult(refConverter, //
				importer.getFile().toPath(), //
				(SelectableItem) formatBox.getSelectedItem(), //
				unitScalar, //
				documentModel);

		if(ReportWriter.isSupportedType(refConverter) == subfolderBox.isSelected()) {

			transformMatrix = CloudUtils.multiply( //
					new Matrix4d[] { transformMatrix, //
							TransformUtils.flipMatrix4d });
		}

		importer.setTransform(transformMatrix);

		return importer;
	}

	@Nullable2
	public ProgressListener3 getProgress() {

		return importWorker == null ? null : importWorker.getProgressListener();
	}

	private void addByType(List<Location> importedItems, final String name, //
			final Location importer, ExportFormat format) {

		switch (format) {
			case OBJ -> {
				if(!copyFilesBox.isSelected() || !importEnabled) {
					return;
				}

				importer.setCopyAll(Boolean.TRUE);
			}
			case RVM -> {
				scheduleNotice(name, importer);
				importedItems.add(importer);
			}
			case MSZ -> {
				applyNameCase(importer);
			}
			default -> {
			}
		}

	}

	private void applyNameCase(Location importer) {

		final String name = importer.getFile().getName();
		final FileAttempt item = FileAttempt.find(importer.getFile().toPath(), FileResult.ImportedFiles);
		final String base = item != null ? item.getName() : name.toLowerCase();
		importer.setNameChanged(!base.equalsIgnoreCase(name));
	}

	/**
	 * Builds a callback that shows the import log of the given entry in a dialog.
	 */
	private void scheduleNotice(final String name, final Location importer) {
		Consumer<BaseState> importerCallback = currentGroup -> {

			// count matching nodes of the group

			final int[] communitySize = { 0 };

			currentGroup.visitNodes(node -> {
				if(node instanceof RawMeasure && node instanceof Model) {
					communitySize[0]++;
				}
			});

			AppLog.logger.debug(String.format(strings[27], communitySize[0], name, communitySize));

			String windowTitle = String.format(strings[18], strings[39], strings[44]);

			TextViewerDialog logDialog = new TextViewerDialog(this, strings[3], windowTitle, importer.getLog().getText());

			logDialog.setVisible(true);

			Toolkit tk = Toolkit.getDefaultToolkit();
			Dimension screenSize = tk.getScreenSize();
			int width = (screenSize.width / 2) - (logDialog.getSize().width / 2);
			int height = (screenSize.height / 2) - (logDialog.getSize().height / 2);
			logDialog.setLocation(width, height);
		};

	}

	/** once a batch of files are finished importing, display a summary of the results back to the user. */
	private void showResultSummary() {

		// abort on empty details
		int numImporterItems = importedItems.size();

		if(numImporterItems <= 0) {
			return;
		}

		String sumLines = "";

		// number of references/verticals in one import operation
		int totalRef = 0;
		int totalPoints = 0;
		int criticalIssues = 0;

		for(Location child : importedItems) {

			totalRef += child.getReferenceCount();
			totalPoints += child.getPointCount();

			sumLines += "\n" + Messages2.get(strings[41]);

			sumLines += child.getFile().getAbsolutePath();

			sumLines += strings[29];

			sumLines += child.getLog().getText();

			sumLines += strings[2];

			sumLines += strings[53];

			List<?> errors = child.getLog().getEntries(Severity2.ERROR.getLevel());

			// abort if null/empty, no items added
			if(CollectionUtil.isEmpty(errors)) {
				continue;
			}

			// count log amount of issues
			criticalIssues += errors.size();
		}

		Messages allImporterTitles = numImporterItems == 1 ? //
				new Messages(strings[65], importedItems.get(0).getFile().getName()) : //
				new Messages(strings[7]);

		String preMessage = criticalIssues > 0 ? strings[23] : strings[4];

		Messages abstractMessage = new Messages(preMessage, //
				numImporterItems, //
				allImporterTitles, //
				totalRef, //
				totalPoints, //
				criticalIssues);

		Messages completeMessage = new Messages(strings[1]);

		context.showSummary(this, completeMessage, abstractMessage, sumLines);
	}

	private double selectedScale() {

		return ((LengthUnit) unitBox.getSelectedItem()).getScale();
	}

	@Override
	public void dispose() {

		context.release((Object) this);

		// if called dispose() remove this modal
		this.context.unregisterDialog(this);

		// close showChooser dialog
		super.dispose();

	}

	/**
	 * @return always true
	 * @param e key event from keyboard.
	 */
	@Override
	public boolean acceptKey(KeyEvent e) {

		return true;
	}

	protected boolean anyFileAccepted(@NonNull ExtensionHelper filter) {

		for(File file : getFiles()) {

			if(filter.accepts(file)) {

				return true;
			}
		}

		return false;
	}

	@Override
	public List<FileChooser.ExtensionFilter> getExtensionFilters() {
		return Kind.GROUP.getFilters(false, false);
	}

	@Override
	public ChooserMode getMode() {

		return ChooserMode.OPEN_MULTIPLE;
	}

	@Override
	public File getInitialFile() {

		return lastDirectory;
	}

	@Override
	public boolean acceptFile(File file) {

		lastDirectory = file;

		return true;
	}

	@Override
	public FileChooser.ExtensionFilter getSelectedFilter() {

		return lastFileFilter;
	}

	@Override
	protected boolean acceptFilter(FileChooser.ExtensionFilter filter) {

		lastFileFilter = filter;

		return true;
	}

	@Override
	protected Messages getMessages() {

		return new Messages(strings[26]);
	}

	static {

		final String[] decoded = new String[77];
		int offset = 0;

		String key = "";
		int keyLen = key.length();
		int m = 41;
		int i = -1;
		int k = 42;
		boolean secondBlock = false;

		while(true) {

			i++;
			String encryptedSource = key.substring(i, i + m);

			char[] chars = encryptedSource.toCharArray();
			int pos = 0;

			do {
				chars[pos] = (char) (chars[pos] ^ (k ^ switch (pos % 7) {
					case 0 -> 14;
					case 1 -> 81;
					case 2 -> 105;
					case 3 -> 87;
					case 4 -> 84;
					case 5 -> 4;
					default -> 92;
				}));
				pos++;
			} while(pos < chars.length);

			decoded[offset++] = new String(chars).intern();

			// if has remaining contents
			if((i += m) < keyLen) {

				// length of the next entry
				m = key.charAt(i);
				continue;
			}

			if(secondBlock) {
				break;
			}

			// switch to the second block
			key = "";
			keyLen = key.length();
			m = 2;
			i = -1;
			k = 48;
			secondBlock = true;
		}

		strings = decoded;

		userDefinedSource = new ImportSource(null, null, SourceKind.USER_DEFINED, strings[59], null);
		importEnabled = true;
		lastSelection = null;
		lastDirectory = null;
		lastFileFilter = null;
	}
}
