/*
 * Builds and shows the application's single main window: a Swing frame holding a toolbar and a
 * searchable tree table over the project database's model, plus file-import and report actions.
 * open() creates the one instance lazily and shows it. The constructor wires the tree, search
 * panel and toolbar, and a tree-model listener rebuilds the toolbar whenever the tree changes.
 * Import actions pass file entries through the import controller into the tag-element model, then
 * fire a structure change on its store; the multi-file path runs on a background thread and
 * reports progress through the host's task tracker. A static initializer fills the string table
 * that supplies the window's texts, keys and layout constraints.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/** Application window */
public class MainWindow implements KeyFilter, Supplier<JFrame> {
	/**
	 * Directory the file dialogs open in, shared by all instances; it starts null and only
	 * importFiles updates it.
	 */
	private static File lastDirectory;

	/** Application window size */
	static Dimension windowSize;
	/** Application window flag to stay always on top */
	static boolean alwaysOnTop;
	
	/** Default search tokens */
	private static final String[] defaultTokens;

	/** Application host */
	private AppContext3 host = null;
	/** Lock flag; while set, navigation keys are claimed by this window */
	boolean locked = false;

	/** Static singleton instance */
	private static MainWindow instance = null;

	/** Main application frame */
	JFrame frame = null;
	/** Import controller */
	private LocatorLookup controller;
	/** Window toolbar */
	private JToolBar toolBar = null;
	/** State of the toolbar check box, passed to the import */
	private boolean checkboxChecked;

	/**
	 * Held only through the static setter and getter below; the static initializer sets it to
	 * null.
	 */
	private static int[] controlFlags;

	/** Decoded string table */
	private static final String[] STRINGS;

	static {
		// Decodes the packed string table
		String[] decoded = new String[110];
		// Number of table entries filled so far; each decoded segment goes into the next free
		// slot.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '%';
		setControlFlags(null);
		int position = -1;
		int seed = 95;
		boolean lastBlock = false;
		while (true) {
			position++;
			// Each segment is cut from the packed text using the current length, and the character
			// just after a segment gives the length of the next one.
			String segment = packed.substring(position, position + segmentLength);
			decoded[count++] = decodeSegment(segment, seed);
			// Advances past the segment just read; while still inside the packed text, the
			// character at the new position becomes the next segment length.
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			// Two blocks are read in turn, each with its own seed; after the second block ends,
			// the loop exits.
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u001e';
			position = -1;
			seed = 2;
			lastBlock = true;
		}
		// Fields that depend on the table are set only after it is complete, because defaultTokens
		// reads an entry from it.
		STRINGS = decoded;
		lastDirectory = null;
		alwaysOnTop = false;
		// Default size; the constructor applies it after pack(), so it replaces the packed
		// preferred size.
		windowSize = new Dimension(1000, 800);
		defaultTokens = new String[] { STRINGS[51] };
	}

	/**
	 * Reverses a segment by XOR-ing each character with the seed combined with a key that repeats
	 * every seven positions. For example, with seed 95 at index 8, 8 % 7 = 1 selects key 13, and
	 * 95 ^ 13 = 82 is the mask applied to that character.
	 */
	private static String decodeSegment(String segment, int seed) {
		char[] chars = segment.toCharArray();
		int length = chars.length;
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 13;
				break;
			case 2:
				key = 38;
				break;
			case 3:
				key = 116;
				break;
			case 4:
				key = 105;
				break;
			case 5:
				key = 107;
				break;
			default:
				key = 33;
				break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ key));
			index++;
		} while (index < length);
		// Returns the pooled canonical instance of the decoded text.
		return new String(chars).intern();
	}

	/** Retrieves the current application host context */
	public AppContext3 getHost() {
		return host;
	}

	/** Opens a new application window */
	public static void open(AppContext2 iHost) {
		// The instance is created only on the first call; later calls reuse it and only show it
		// again, ignoring the host passed in.
		if (instance == null) {
			instance = new MainWindow(iHost);
		}

		instance.display();
	}

	/** Prevent clients from instantiating this class. Client should use open(). */
	private MainWindow(AppContext2 iContext) {
		// The project is read from the static AppContext, not from the iContext argument.
		Project2 project = AppContext.getProject();

		Database db = project.getDatabase();
		project.getTagElements();
		project.getChangeTracker();
		
		JFrame topFrame = iContext.getFrame();

		// Create framed window
		frame = new MainFrame(this);

		// The host must be an AppContext3; any other AppContext2 makes this cast throw.
		this.host = (AppContext3) iContext;
		// While the frame has focus, locked is true, so handleNavKey claims navigation keys only
		// for the focused window.
		frame.addWindowFocusListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowGainedFocus(java.awt.event.WindowEvent e) {
				locked = true;
			}

			@Override
			public void windowLostFocus(java.awt.event.WindowEvent e) {
				locked = false;
			}
		});

		// Create the import controller
		controller = new LocatorLookup(host, project);

		// Set icons into window
		ArrayList icons = new ArrayList<>();
		// The same icon is rendered at six sizes, 10 to 20, so the platform can pick the size that
		// fits each place.
		URL iconUrl = AppServices.getPrefixedUrl(STRINGS[87]);
		icons.add(IconRenderer.renderUrl(iconUrl, 10));
		icons.add(IconRenderer.renderUrl(iconUrl, 12));
		icons.add(IconRenderer.renderUrl(iconUrl, 14));
		icons.add(IconRenderer.renderUrl(iconUrl, 16));
		icons.add(IconRenderer.renderUrl(iconUrl, 18));
		icons.add(IconRenderer.renderUrl(iconUrl, 20));
		frame.setIconImages(icons);

		String localizedText = Messages.get(STRINGS[47], new Object[0]);
		String plainText = STRINGS[56];

		// Build default tree model
		ModelFactory mf = db.getModelFactory();
		// The model factory is activated before its root is read, and it is shared below with the
		// tree and the default views.
		mf.setActive(true);
		DocumentNode root = mf.getRoot();

		String[] cols = RenderSettings.getNames();
		boolean editable = RenderSettings.isActive();
		int selSetting = RenderSettings.getCountSetting();
		// Sorter and column-model maps are both parsed from the same column-name list as the tree
		// columns.
		Attributes2 columnSorters = ConfigParser.parseObjectMap(cols);
		Attributes2 colModels = ConfigParser.parseIntMap(cols);
		ArrayList subChooses = RenderSettings.getChildren();
		Attributes2 hiddenMap = RenderSettings.getExtra();

		// Create model controller and tree view
		ColumnConfig treeModel = new ColumnConfig(root, cols);
		// Any change to the tree model rebuilds the toolbar through ModelListener.
		treeModel.addTreeModelListener(new ModelListener());
		SearchableTreeTable tree = new SearchableTreeTable(mf, treeModel,
				RenderSettings.config, editable, selSetting, columnSorters,
				colModels, subChooses, hiddenMap);

		// The tree is registered with both application contexts before its actions and rows are
		// set up.
		AppContext.getInstance().register(tree);
		AppContext4.getInstance().register(tree);

		tree.setActions(host.getActions());
		tree.setAutoCreateRowSorter(true);
		tree.setHorizontalScrollEnabled(true);
		tree.expandAll();

		// Falls back to the single default token when no search state was saved.
		String[] everything = defaultTokens;
		String savedState = RenderSettings.getState();
		if (savedState != null) {
			// Splitting on an empty pattern makes one token per character, so a saved state of
			// "ab" gives the tokens "a" and "b".
			everything = savedState.split("");
		}

		SearchPanel searchPanel = new SearchPanel(host, everything);
		searchPanel.setTarget(tree);

		// Enclose search panel and tree view into a view panel
		JPanel viewPanel = new JPanel(new BorderLayout());
		// The search panel and the scroll pane holding the tree take two different layout slots of
		// the view panel.
		viewPanel.add(searchPanel, STRINGS[21]);
		viewPanel.add(new JScrollPane(tree), STRINGS[50]);

		// Save default view properties for later use.
		Attributes2 defaultViews = new Attributes2();
		defaultViews.put(STRINGS[38], mf);
		defaultViews.put(STRINGS[101], tree);
		defaultViews.put(STRINGS[18], viewPanel);
		defaultViews.put((Object) STRINGS[106], (Object) localizedText);
		defaultViews.put((Object) STRINGS[29], (Object) plainText);
		// Replaces the whole static overrides map, so only the five entries put above stay there.
		RenderSettings.overrides = defaultViews;

		mf.setCallback((ModelCallback) null);

		// Create management toolbar
		toolBar = buildToolBar();
		// Before any import has produced a report, toolbar components whose name matches this
		// entry are disabled.
		if (controller.getReport() == null) {
			for (Component btn : toolBar.getComponents()) {
				if (btn.getName() == STRINGS[24]) {
					btn.setEnabled(false);
				}
			}
		}

		// Populate main windows components
		frame.getContentPane().add(STRINGS[75], toolBar);
		// The toolbar and the view panel are added to the content pane under separate layout
		// constraints.
		frame.getContentPane().add(STRINGS[102], viewPanel);

		frame.setTitle(Messages.get(STRINGS[108], new Object[0]));
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// pack() runs first to lay out the components; setSize then sets the final size, and the
		// frame is centred on the host's top frame.
		frame.pack();
		frame.setSize(windowSize);
		frame.setLocationRelativeTo(topFrame);
		frame.setAlwaysOnTop(alwaysOnTop);
		frame.toFront();
	}

	/**
	 * Swaps the current toolbar for a newly built one in the same layout slot. The rebuild resets
	 * checkboxChecked to false, so each tree change clears the import option.
	 */
	final void refreshToolBar() {
		if (toolBar != null) {
			frame.getContentPane().remove(toolBar);
		}

		toolBar = buildToolBar();
		frame.getContentPane().add(STRINGS[75], toolBar);
	}


	/** Shows window content. Populate window before using this method. */
	public void display() {
		// The frame is revalidated and repainted after being made visible, so a toolbar swapped in
		// while it was hidden is laid out.
		frame.setVisible(true);
		frame.revalidate();
		frame.repaint();
	}

	
	/** Builds the application's toolbar */
	private JToolBar buildToolBar() {
		// Create toolbar
		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);

		String imagePath = STRINGS[105];
		String name = null;
		int sz = config.AppConfig.iconSize();
		// A configured icon size of zero or less falls back to 32.
		sz = (sz > 0) ? sz : 32;

		// Create always-on-top toggle
		String text = STRINGS[36];

		String tooltip = STRINGS[82];

		String alt = STRINGS[10];
		String accelerator = STRINGS[96];
		Messages pinTip = new Messages(STRINGS[27]);
		// Toggle action for the always-on-top state; the button starts selected when the static
		// flag is already set.
		AlwaysOnTopToggleAction btnPin = new AlwaysOnTopToggleAction(this, "");
		JRadioButton btnToggle = ButtonFactory.createToggle(Messages.DEFAULT,
				text, tooltip, alt, accelerator, imagePath, name, btnPin,
				pinTip, sz);
		btnToggle.setSelected(alwaysOnTop);
		toolBar.add(btnToggle);
		toolBar.add(createSeparator());

		// Create import buttons
		String ic = STRINGS[99];

		String tt = STRINGS[64];

		String importAlt = STRINGS[1];

		String importAccelerator = STRINGS[52];
		Messages importsTip = new Messages(STRINGS[20]);
		toolBar.add(ButtonFactory.create(null, ic, tt, importAlt,
				importAccelerator, imagePath, name,
				ButtonFactory.action(this::importFiles), importsTip, sz));
		// The single-file import button is added only when debugging is enabled; the multi-file
		// button is always present.
		if (Debug.isEnabled()) {
			Messages importTip = new Messages(STRINGS[83]);
			toolBar.add(ButtonFactory.create(null, ic, tt, importAlt,
					importAccelerator, imagePath, name,
					ButtonFactory.action(this::importFile), importTip, sz));
		}
		toolBar.add(createSeparator());

		// Create report button
		String btnReportLabel = STRINGS[7];
		String btnReportTooltip = STRINGS[40];
		String btnReportTip = STRINGS[76];
		String reportAccelerator = STRINGS[16];
		Messages btnReportTipText = new Messages(STRINGS[93]);
		JButton btnReport = ButtonFactory.create(null, btnReportLabel,
				btnReportTooltip, btnReportTip, reportAccelerator, imagePath, name,
				ButtonFactory.action(() -> new ReportFrame(frame, controller).show()),
				btnReportTipText, sz);
		// The name set here is the same one importFiles looks for to enable the report button
		// after an import.
		btnReport.setName(STRINGS[78]);
		if (controller.getReport() == null) {
			btnReport.setEnabled(false);
		}
		toolBar.add(btnReport);

		// Append import option check box
		checkboxChecked = false;

		// Each toolbar build creates a new check box that starts unchecked; its listener copies
		// the selection into checkboxChecked, which importFiles reads.
		String checkLabel = STRINGS[3];
		final JCheckBox btnCheckBox = new JCheckBox(checkLabel);
		btnCheckBox.addActionListener(event -> {
			checkboxChecked = btnCheckBox.isSelected();
		});
		toolBar.add(btnCheckBox);
		
		toolBar.add(Box.createHorizontalGlue());

		// Append rate spinner
		double defaultZoom = Document4.getRate();
		// Rate spinner from 1 to 10 in steps of 1, starting at the document's current rate; each
		// change passes the value's text to applyRate.
		SpinnerNumberModel model4Zoom = new SpinnerNumberModel(defaultZoom, 1, 10, 1);
		model4Zoom.addChangeListener(
				event -> applyRate(model4Zoom.getValue().toString()));
		toolBar.add(new JLabel(STRINGS[89]));
		JSpinner spinZoom = new JSpinner(model4Zoom);
		spinZoom.setMaximumSize(new Dimension(150, 25));
		toolBar.add(spinZoom);
		
		// Append scale spinner
		double defaultScale = Document4.getScale();
		// Scale spinner from 1 to 20 in steps of 1; a value of 3.0 reaches applyScale as "3.0" and
		// is parsed back to 3.0.
		SpinnerNumberModel model4Scale = new SpinnerNumberModel(defaultScale, 1, 20, 1);
		model4Scale.addChangeListener(
				event -> applyScale(model4Scale.getValue().toString()));
		toolBar.add(new JLabel(STRINGS[65]));
		JSpinner spinScale = new JSpinner(model4Scale);
		spinScale.setMaximumSize(new Dimension(150, 25));
		toolBar.add(spinScale);

		// Create about button
		String aboutLabel = STRINGS[37];

		String aboutTooltip = STRINGS[31];

		String aboutDescription = STRINGS[31];

		String aboutAccelerator = STRINGS[31];
		// The about text is built once per toolbar build and handed to the button's target, with
		// no action object.
		DefaultTarget aboutTarget = new DefaultTarget(buildAboutText());
		toolBar.add(ButtonFactory.create(Messages.DEFAULT, aboutLabel,
				aboutTooltip, aboutDescription, aboutAccelerator, imagePath,
				name, null, aboutTarget, sz));

		return toolBar;
	}

	/**
	 * Parses the spinner text and sets the document scale; text that does not parse is logged as
	 * an error and the scale is left unchanged.
	 */
	private void applyScale(String string) {
		try {
			Document4.setScale(Double.parseDouble(string));
		} catch (NumberFormatException ex) {
			Log.logger
					.error(new StringBuilder(STRINGS[107])
							.append(string).append(STRINGS[53])
							.toString());
		}
	}
	
	/**
	 * Same as applyScale, but for the document rate, with its own log message.
	 */
	private void applyRate(String string) {
		try {
			Document4.setRate(Double.parseDouble(string));
		} catch (NumberFormatException ex) {
			Log.logger
					.error(new StringBuilder(STRINGS[30])
							.append(string).append(STRINGS[14])
							.toString());
		}
	}

	private JToolBar.Separator createSeparator() {
		return new JToolBar.Separator(new Dimension(30, 10));
	}

	/**
	 * Implementation of the KeyFilter interface. Return true if this object can
	 * handle the input key code. Otherwise return false.
	 */
	@Override
	public boolean handleNavKey(KeyEvent iKeyEvent) {
		// While the window lacks focus, no key is claimed.
		if (!locked) {
			return false;
		}

		// Only End, Home and the four arrow keys are claimed; every other key code returns false.
		switch (iKeyEvent.getKeyCode()) {
		case KeyEvent.VK_END:
		case KeyEvent.VK_HOME:
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_DOWN:
			return true;
		}

		return false;
	}

	/** Implementation of the KeyFilter interface method */
	@Override
	public boolean isUnlocked() {
		return !locked;
	}
	
	/** Returns the application frame */
	@Override
	public JFrame get() {
		return this.frame;
	}

	/** Imports tag entries from a single selected file */
	private void importFile() {
		// Accepts two extensions under one filter, and the dialog allows a single file only.
		List<ExtensionFilter> extFilters = new ArrayList<>();
		String[] exts = { STRINGS[67], STRINGS[13] };
		extFilters.add(new ExtensionFilter(STRINGS[72], exts));
		
		FileChooserResult result = FileDialogs.show(
				SaveMode.OPEN_ONE, lastDirectory, null,
				extFilters, null, new Messages(STRINGS[11]));
		// Unlike importFiles, this path does not update lastDirectory.
		if (result.isApproved()) {
			Project2 project = AppContext.getProject();
			
			File file = result.getFile();
			// Stops quietly unless the chosen path is an existing regular file.
			if (file == null || !file.isFile() || !file.exists()) {
				return;
			}

			// Perform file import
			List<TagEntry> values = TagEntry.readAll(file.toPath());
			// When the file yields no entries, an error is logged and the model is not touched.
			if (CollectionUtil.isEmpty(values)) {
				// The file yielded no entries
				Log.logger.error(CollectionUtil.format(STRINGS[63], new Object[] { file }));
			} else {
				// Filled by the controller with the entries it defers, grouped by kind, and
				// drained below once all entries are processed.
				Map<EntryKind, List<TagEntry>> map = new HashMap<>();
				Filter filter = loadTreeModel(project);

				// Collect the names of entries the controller did not take
				List<String> rejectedNames = new ArrayList<>();
				// Counts null entries, which are skipped and reported as one warning after the
				// loop.
				int count = 0;
				for (TagEntry entry : values) {
					if (entry == null) {
						count++;
						continue;
					}

					// When the controller declines an entry, the entry's name is kept for the
					// warning below.
					if (!controller.tryImport(entry, project, map)) {
						rejectedNames.add(entry.getName());
					}
				}

				// Hand the collected entries of each kind to the model
				for (EntryKind kind : EntryKind.values()) {
					// Every kind is handed to applyPending, including kinds with no deferred
					// entries, in which case the list passed is null.
					List<TagEntry> extras = map.get(kind);
					controller.applyPending(kind, filter, extras);
				}

				// The null-entry warning is logged only when at least one entry was null.
				if (count > 0) {
					Log.logger.warn(new StringBuilder(String.valueOf(count))
							.append(STRINGS[0])
							.toString());
				}

				int rejectedCount = rejectedNames.size();
				if (rejectedCount > 0) {
					Log.logger.warn(new StringBuilder(String
							.valueOf(rejectedCount))
							.append(STRINGS[62])
							.toString());
					// At most five rejected names are listed; with 8 rejections, five names are
					// shown along with the remaining count of 3.
					String desc = rejectedNames.stream().limit(5)
							.collect(Collectors.joining(STRINGS[77]));
					if (rejectedCount > 5) {
						Log.logger
								.warn(CollectionUtil.format(STRINGS[25], new Object[] { desc, rejectedCount - 5 }));
					} else {
						Log.logger.warn(new StringBuilder(
								STRINGS[88]).append(desc)
								.append("").toString());
					}
				}

				// Trigger data model reset
				Log.logger.info(new StringBuilder(STRINGS[28]).append(
						file.toString()).toString());

				// The structure-modified change on the filter's store is fired last, after every
				// pending entry has been applied.
				ObjectStore change = filter.getStore();
				change.fireChange(ChangeType.STRUCTURE_MODIFIED, filter, false, null);
			}
		}
	}

	/** Imports one or more selected files in the background */
	private void importFiles() {
		// Select files to import
		List<ExtensionFilter> extFilters = new ArrayList<>();
		// One extension under one filter, and the dialog allows choosing several files.
		String[] exts = { STRINGS[66] };
		extFilters.add(new ExtensionFilter(STRINGS[45], exts));
		FileChooserResult result = FileDialogs.show(
				SaveMode.OPEN_MULTIPLE, lastDirectory, null,
				extFilters, null, new Messages(STRINGS[9]));
		// Stops when the dialog is cancelled or no file is returned.
		if (!result.isApproved()) {
			return;
		}
		if (result.getFile() == null) {
			return;
		}

		Project2 project = AppContext.getProject();

		// The next dialog opens in the parent folder of the first chosen file.
		lastDirectory = result.getFile().getParentFile();
		Filter tagFilter = loadTreeModel(project);

		// Pipe changes to progress notifier
		EventDispatcher2 notifier = host.getTaskTracker();
		ProgressRow progressRow = new ProgressRow(notifier);
		progressRow
				.setTitle(Messages
						.get(STRINGS[60], new Object[0]));
		// Called by the controller during import; it sets the row's percent and its progress
		// message together.
		Consumer<Float> progress = val -> {
			progressRow.setPercent(val);
			progressRow.setMessage(Messages.get(STRINGS[85], new Object[0]));
		};
		if (controller == null)
			return;
		// The progress row is added to the task tracker before the import starts, and the
		// completion stage below removes it again.
		notifier.addTask(progressRow);
		progressRow.remove();

		// Detach import work from UI
		CompletableFuture.<Boolean> runAsync(() -> {
			// importAll runs on a background thread, reading the check box state at the moment the
			// task runs. When it completes normally, the next stage shows the report, loads the
			// added, updated and skipped counts into it and enables the report button.
			controller.importAll(result.getFiles(), tagFilter, checkboxChecked,
					progress);
		}).thenApplyAsync(done -> {
			// Display import report
			new ReportFrame(frame, controller).show();
			controller.getReport().update(
					controller.getAdded(),
					controller.getUpdated(),
					controller.getSkipped());

			// Enable report actions
			for (Component btn : toolBar.getComponents()) {
				// Finds the report button by the name buildToolBar gave it, compared by value.
				if (STRINGS[78].equals(btn.getName())) {
					if (!btn.isEnabled())
						btn.setEnabled(true);
				}
			}

			// Message import completed
			progressRow.setMessage(Messages
					.get(STRINGS[61], new Object[0]));
			// The completion message is set just before the row is removed from the tracker.
			notifier.removeTask(progressRow);

			return true;
		});
	}


	/** Opens the tag element model of the project's database */
	private Filter loadTreeModel(Project2 project) {
		// Opens the tag-element model using its key, label and default attributes, and returns it
		// as the filter that the imports write into.
		Attributes2 xp = ModelDefaults
				.attributesFor(ModelType.TagElements);
		return project
				.getDatabase()
				.openModel(ModelType.TagElements.getKey(), ModelType.TagElements.getLabel(), 0L, xp).asFilter();
	}

	/** Builds the about box content text */
	public String buildAboutText() {
		// Builds the about text by joining table entries, localized messages and icon
		// descriptions. Every message section ends with the separator, which is the shared prefix
		// followed by one table entry.
		String caption = Messages.get(STRINGS[74], new Object[0]);
		String prefix = STRINGS[34];
		String separator = prefix + STRINGS[2];

		String html = STRINGS[97];
		html += STRINGS[103];
		html += STRINGS[98];
		html += STRINGS[109];
		html += STRINGS[54];
		html += STRINGS[5];
		html += STRINGS[8];
		html += STRINGS[43];
		html += STRINGS[32] + caption + STRINGS[69];
		html += STRINGS[86];
		html += STRINGS[49];
		html += Messages.get(STRINGS[95], new Object[0]);
		html += separator;
		html += STRINGS[33];

		// The gradient start and end values are formatted once and reused in the messages below.
		String firstValue = String.format(STRINGS[68], Double.valueOf(RenderSettings.getGradientStart()));
		String secondValue = String.format(STRINGS[4], Double.valueOf(RenderSettings.getGradientEnd()));

		// Each icon line wraps an icon description between two table entries, then adds the prefix
		// before the localized message.
		html += STRINGS[17] + loadIconText(STRINGS[12]) + STRINGS[19] + prefix;
		html += Messages.get(STRINGS[104], STRINGS[59], secondValue);
		html += separator;
		html += STRINGS[92] + loadIconText(STRINGS[94]) + STRINGS[90] + prefix;
		html += Messages.get(STRINGS[81], STRINGS[6], firstValue, secondValue);
		html += separator;
		html += STRINGS[92] + loadIconText(STRINGS[58]) + STRINGS[90] + prefix;
		html += Messages.get(STRINGS[70], STRINGS[91], firstValue);
		html += separator;
		html += STRINGS[46];
		html += STRINGS[35];
		html += STRINGS[100];
		html += STRINGS[71];
		html += Messages.get(STRINGS[39], new Object[0]);
		html += separator;
		html += STRINGS[44];
		html += STRINGS[92] + loadIconText(STRINGS[48]) + STRINGS[90] + prefix;
		html += Messages.get(STRINGS[23], STRINGS[80]);
		html += separator;
		html += STRINGS[92] + loadIconText(STRINGS[79]) + STRINGS[90] + prefix;
		html += Messages.get(STRINGS[55], STRINGS[22]);
		html += separator;
		html += STRINGS[35];
		html += STRINGS[35];
		html += STRINGS[100];
		html += STRINGS[71];
		html += Messages.get(STRINGS[57], new Object[0]);
		html += STRINGS[35];
		html += Messages.get(STRINGS[15], new Object[0]);
		html += separator;
		html += STRINGS[41];
		html += STRINGS[73];

		return html;
	}

	/**
	 * Returns the adjusted description of the icon configured for the key,
	 * or an empty string when the icon has no description.
	 */
	private String loadIconText(final String key) {
		// Loads the icon at size 32 from the path configured under the given key.
		ImageIcon icon = IconLoader.load("", (String) RenderSettings.config.get(key), 32);

		String text = icon.getDescription();
		// A description is returned with one table entry replaced by another; a missing
		// description is logged with its key and yields an empty string.
		if (text != null) {
			return text.replace(STRINGS[42], STRINGS[84]);
		}
		Log.logger.error(new StringBuilder(STRINGS[26]).append(key).toString());
		return "";
	}

	/** Rebuilds the toolbar when the tree model changes */
	private class ModelListener implements javax.swing.event.TreeModelListener {
		/**
		 * All four tree-model events trigger a full toolbar rebuild.
		 */
		@Override
		public void treeNodesChanged(javax.swing.event.TreeModelEvent e) {
			refreshToolBar();
		}

		@Override
		public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {
			refreshToolBar();
		}

		@Override
		public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {
			refreshToolBar();
		}

		@Override
		public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
			refreshToolBar();
		}
	}

	/**
	 * Replaces the shared flags array as passed, with no copy made here.
	 */
	public static void setControlFlags(int[] flags) {
		controlFlags = flags;
	}

	public static int[] getControlFlags() {
		return controlFlags;
	}
}
