/*
 * Builds a frame that shows a locked orthographic view and an item-info panel stacked over a scene
 * view, with tabbed, filtered tables beside them and a toolbar on top. Each table tab gets a
 * ColumnController built around one of the static predicates, and each controller is added to
 * Settings5.columns; exporting and collectMatching later walk that collection to gather elements.
 * Processing goes from processObjects or buildEntries to updateTasks, which replaces the running
 * JobGroup; the job reports back through onStatusEvent, which posts progress updates to the event
 * dispatch thread. The constructor reads SelectionManager's current root while building, so a root
 * must exist before a window is created.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

public class MainWindow5 extends JFrame implements TaskEventHandler, KeyFilter {
	/**
	 * Filled once in the static initializer; every message key, label, filter value and settings
	 * group below is an index into this table.
	 */
	private static final String[] strings;

	private static final String keyA;
	private static final String keyB;

	/**
	 * Pixel size used both for toolbar buttons and for the spacing after the always-on-top toggle.
	 */
	private static final int BUTTON_SIZE = 32;
	public static final String keyD;
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Each predicate compares an element's type, category or one property against table entries;
	 * filterOne accepts either of two types, and filterSix, filterSeven, filterEight and
	 * filterNine combine a type test with a property test.
	 */
	private static final Predicate<Element2> filterOne;
	private static final Predicate<Element2> filterTwo;
	private static final Predicate<Element2> filterThree;
	private static final Predicate<Element2> filterFour;
	private static final Predicate<Element2> filterFive;
	private static final Predicate<Element2> filterSix;
	private static final Predicate<Element2> filterSeven;
	private static final Predicate<Element2> filterEight;
	private static final Predicate<Element2> filterNine;

	/**
	 * Set by the constructor, so it refers to the most recently constructed window and is null
	 * before any exists.
	 */
	private static MainWindow5 instance;
	private WalkView3D manualPanel;
	/**
	 * Created on the first export and kept, so the dialog's checkbox state carries over between
	 * exports.
	 */
	private OptionsDialog exportDialogHelper;

	static final FileFilter primaryFilter;
	static final FileFilter secondaryFilter;
	private static final String[] defaultOptions;

	Application2 host = null;
	ModelViewPanel sceneView = null;

	private Attributes2 settings = null;
	private JobGroup task = null;
	LogStore log = new LogStore();

	private String version = "";

	ProgressPanel progressBar = new ProgressPanel();
	ItemInfoPanel detailView = null;

	private Attributes2 properties = new Attributes2();

	/**
	 * Only when true does consumesKey claim the arrow, Home and End keys.
	 */
	boolean arrowKeysConsumed = false;
	JRadioButton alwaysOnTopBox = null;

	long startTime;
	/**
	 * Remembers one export folder per viewport; getOutputDir fills it on first use and
	 * exportSelection overwrites it with the parent of whatever file the user picks.
	 */
	private Map<Viewport, Path> outputDirs = new HashMap<>();
	/**
	 * Kept free of duplicates by addNode.
	 */
	final List<Element2> nodes = new ArrayList<>();

	static {
		// Sized to hold every index used below, the highest being 129.
		String[] table = new String[130];
		// The string table is packed in two segments, each decoded with its own seed
		int count = decodeStrings("", '\'', 83, table, 0);
		// The second segment is written starting at the count returned for the first, so both land
		// in one table without overlap.
		decodeStrings("", 7, 80, table, count);
		strings = table;

		keyD = strings[91];
		keyA = strings[85];
		keyB = strings[127];

		filterOne = item -> strings[60].equals(item.getType()) || strings[59].equals(item.getType());
		filterTwo = item -> strings[28].equals(item.getCategory());
		filterThree = item -> strings[47].equals(item.getType());
		filterFour = item -> strings[43].equals(item.getType());
		filterFive = item -> strings[94].equals(item.getType());
		filterSix = item -> strings[28].equals(item.getType()) && !strings[72].equals(item.getProperty(strings[104]));
		filterSeven = item -> strings[28].equals(item.getType()) && strings[51].equals(item.getProperty(strings[104]));
		filterEight = item -> strings[56].equals(item.getType()) && strings[70].equals(item.getProperty(strings[118]));
		filterNine = item -> strings[28].equals(item.getType()) && !strings[112].equals(item.getProperty(strings[104]));

		primaryFilter = new FileNameExtensionFilter(strings[79], strings[101]);
		secondaryFilter = new FileNameExtensionFilter(strings[62], strings[54]);
		defaultOptions = new String[]{strings[120], strings[122], strings[93], strings[125], strings[76],
				strings[106], strings[110], strings[111], strings[77]};
	}

	/**
	 * Decodes length-prefixed entries from {@code data} into {@code table}, starting at {@code count};
	 * the first entry has no prefix and uses {@code firstLength}. Returns the new entry count.
	 */
	private static int decodeStrings(String data, int firstLength, int seed, String[] table, int count){
		// pos walks through data; length is the size of the entry currently being read.
		int pos = 0;
		int length = firstLength;
		while(true){
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int index = 0;
			do{
				// The key for each character is the seed XORed with a mask that repeats every
				// seven positions, so index 8 uses the same mask as index 1.
				chars[index] = (char) (chars[index] ^ (seed ^ maskAt(index)));
				index++;
			} while(index < chars.length);
			// Interning makes equal decoded entries share one instance; the code below still
			// compares them with equals.
			table[count++] = new String(chars).intern();

			pos += length;
			// The loop ends only when an entry finishes exactly at or past the end of data;
			// otherwise the next character is read as the length of the following entry.
			if(pos >= data.length()){
				return count;
			}
			length = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * Returns one of seven fixed values chosen by index modulo 7.
	 */
	private static int maskAt(int index){
		switch(index % 7){
			case 0:
				return 77;
			case 1:
				return 25;
			case 2:
				return 42;
			case 3:
				return 3;
			case 4:
				return 123;
			case 5:
				return 99;
			default:
				return 14;
		}
	}

	public static MainWindow5 getInstance(){
		return instance;
	}

	public Application2 getHost(){
		return host;
	}

	/**
	 * Returns null until buildLayout has created the scene view.
	 */
	public Element2 getSelectedObject(){
		return sceneView != null ? sceneView.getSelected() : null;
	}

	public Attributes2 getProperties(){
		return properties;
	}

	public String getVersion(){
		return version;
	}

	/**
	 * instance is assigned before buildLayout, so code reached during construction can already
	 * find this window through getInstance. With HIDE_ON_CLOSE, closing the window calls
	 * setVisible(false), which runs the override below and unregisters the window instead of
	 * disposing it. pack lays out the components, and setSize then replaces the packed size with a
	 * fixed 1300 by 800.
	 */
	public MainWindow5(Application2 host, Attributes2 settings, String version, Attributes2 properties){
		instance = this;
		this.properties = properties;
		setAlwaysOnTop(false);

		this.host = host;
		this.version = version;
		this.settings = settings;
		addWindowListener(new MainWindowListener(this));
		addWindowFocusListener(new FocusTracker(this));

		setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getPrefixedUrl(strings[121])));
		buildLayout(host);
		Settings5.load(settings);
		setTitle(getWindowTitle());
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		pack();
		setSize(1300, 800);
		setLocationRelativeTo(host.getMainFrame());
	}

	/**
	 * The message key for the title depends on whether the feature is active; the toolbar buttons
	 * check isEnabled instead.
	 */
	private String getWindowTitle(){
		if(Feature.PLATINE_DETECTION.isActive()){
			return Messages.get(strings[14], new Object[0]);
		}
		return Messages.get(strings[1], new Object[0]);
	}

	/**
	 * The scene view is hooked into the host as a data source, camera listener and view, and into
	 * selection and task updates, before the splits are built. createSideTabs is called only after
	 * sceneView exists, because the detail panel it creates receives sceneView. The vertical split
	 * puts the side tabs above the scene view; the horizontal split puts the data tabs to the left
	 * of that panel.
	 */
	private void buildLayout(Application2 host){
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		sceneView = new ModelViewPanel(this, host, true);
		sceneView.setMinimumSize(new Dimension(20, 20));
		this.host.addDataSource((DataSource) sceneView);
		this.host.addCameraListener(sceneView.getCanvas().getListener());
		this.host.addView(sceneView);
		SelectionManager.getInstance().addListener(sceneView);
		TaskRunner.attachView(sceneView);
		JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, createSideTabs(), sceneView);
		pane.setDividerLocation(0.3);
		pane.setOneTouchExpandable(true);
		pane.setResizeWeight(0.25);
		panel.add(pane, strings[99]);

		NodeUtils nodeUtils = SelectionManager.getCurrentRoot().getNodeUtils();
		JSplitPane pane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createDataTabs(nodeUtils), panel);
		pane2.setOneTouchExpandable(true);
		pane2.setDividerLocation(0.6);
		pane2.setResizeWeight(0.25);

		getContentPane().add(strings[32], createToolBar());
		getContentPane().add(strings[99], pane2);
	}

	/**
	 * Builds five tabs from five parallel lists indexed by position: filter, settings group key,
	 * tab title and tooltip. The loop runs for as many filters as there are, so the other lists
	 * must have at least that many entries in the same order, or get(i) throws.
	 */
	private JTabbedPane createDataTabs(NodeUtils nodeUtils){
		List<Predicate<Element2>> itemFilters = new ArrayList<>();
		itemFilters.add(filterThree);
		itemFilters.add(filterFour);
		itemFilters.add(filterNine);
		itemFilters.add(filterEight);
		itemFilters.add(filterFive);
		List<String> configGroups = new ArrayList<>();
		configGroups.add(strings[8]);
		configGroups.add(strings[57]);
		configGroups.add(strings[87]);
		configGroups.add(strings[113]);
		configGroups.add(strings[96]);
		List<String> dataTabs = new ArrayList<>();
		dataTabs.add(Messages.get(strings[73], new Object[0]));
		dataTabs.add(Messages.get(strings[90], new Object[0]));
		dataTabs.add(Messages.get(strings[22], new Object[0]));
		dataTabs.add(Messages.get(strings[81], new Object[0]));
		dataTabs.add(Messages.get(strings[34], new Object[0]));
		List<String> hintTexts = new ArrayList<>();
		hintTexts.add(Messages.get(strings[103], new Object[0]));
		hintTexts.add(Messages.get(strings[102], new Object[0]));
		hintTexts.add(Messages.get(strings[17], new Object[0]));
		hintTexts.add(Messages.get(strings[64], new Object[0]));
		hintTexts.add(Messages.get(strings[10], new Object[0]));
		JTabbedPane tabs = new JTabbedPane();

		for(int i = 0; i < itemFilters.size(); i++){
			Predicate<Element2> filter = itemFilters.get(i);
			String groupKey = configGroups.get(i);
			// Each tab owns its own controller, which the host and the registry both know about,
			// so the tab's rows are the elements that pass that tab's filter.
			ColumnController controller = new ColumnController(host, this, filter);
			host.addController(controller);
			ControllerRegistry.getInstance().register((Registrable) controller);
			controller.setNodeUtils(nodeUtils);
			DocumentNode root = controller.getRoot();
			// All column settings for a tab come from the same settings group, keyed by groupKey.
			String[] menuConfig = Settings5.getValues(groupKey);
			boolean checklistValue = Settings5.isEnabled(groupKey);
			int someIntValue = Settings5.getSize(groupKey);
			Attributes2 byteStepsCfg = ConfigParser.parseIntMap(menuConfig);
			Attributes2 shortStepsCfg = ConfigParser.parseObjectMap(menuConfig);
			ArrayList columnNames = Settings5.getItems(groupKey);
			Attributes2 columnUnits = Settings5.getNode(groupKey);
			ColumnConfig model = new ColumnConfig(root, menuConfig);
			model.addTreeModelListener(new DetailRefresher(this));
			DateColumnTable table = new DateColumnTable(controller, model, Settings5.currentConfig, checklistValue, someIntValue,
					byteStepsCfg, shortStepsCfg, columnNames, columnUnits);
			controller.setTable(table);
			SelectionManager.getInstance().addListener(table);
			table.applyIcons(this.host.getDisplayOptions());
			table.setAutoCreateRowSorter(true);
			// The shared defaultOptions array is used unless the settings group supplies its own
			// text.
			String[] options = defaultOptions;
			String customOptions = Settings5.getText(groupKey);
			if(customOptions != null){
				options = customOptions.split("");
			}
			SearchPanel search = new SearchPanel(host, options);
			search.setTable(table);
			JPanel tab = new JPanel(new BorderLayout());
			tab.add(search, strings[95]);
			tab.add(new JScrollPane(table), strings[33]);
			// Adding the controller here is what makes this tab's elements visible to
			// forEachModel, and so to export.
			Settings5.columns.add(controller);
			tabs.addTab(dataTabs.get(i), null, tab, hintTexts.get(i));
		}

		return tabs;
	}

	/**
	 * initManualPanel must run first, since manualPanel is still null before it. Index 1 makes the
	 * detail tab, not the manual view, the one shown at start.
	 */
	private JTabbedPane createSideTabs(){
		JTabbedPane tabs = new JTabbedPane();
		initManualPanel();
		tabs.addTab(Messages.get(strings[21], new Object[0]), null, manualPanel, Messages.get(strings[67], new Object[0]));
		detailView = new ItemInfoPanel(null, this, sceneView);
		tabs.addTab(Messages.get(strings[27], new Object[0]), null, new JScrollPane(detailView), Messages.get(strings[68], new Object[0]));
		tabs.setSelectedIndex(1);
		return tabs;
	}

	/**
	 * Sets up a locked, rotation-free orthographic view with no grid, axes, toolbar or status bar
	 * and with three quality options turned off, then registers it with the host through the same
	 * three hooks as the scene view.
	 */
	private void initManualPanel(){
		manualPanel = new ManualModeBehavior(this, host, RenderMode.MANUAL, true, null);
		manualPanel.setViewId(strings[98]);
		manualPanel.setToolbarVisible(false);
		manualPanel.setQualityOption(Quality.SCAN, false, true);
		manualPanel.setQualityOption(Quality.UHD, false, true);
		manualPanel.setQualityOption(Quality.SCANUHD, false, true);
		manualPanel.getCanvas().setShowGrid(false);
		manualPanel.getCanvas().setAxesVisible(false);
		manualPanel.setLocked(true);
		manualPanel.setStatusBarVisible(false);
		manualPanel.setMinimumSize(new Dimension(20, 20));
		manualPanel.setNameKey(strings[83]);
		manualPanel.setTitleKey(strings[82]);
		manualPanel.setToolbarAlignment(Alignment.TOP);
		host.addDataSource((DataSource) manualPanel);
		manualPanel.getCanvas().setOption(CanvasOption.ESON);
		manualPanel.getCanvas().setProjection(ProjectionType.ORTHOGRAPHIC);
		manualPanel.getCanvas().setRotationEnabled(false);
		host.addCameraListener(manualPanel.getCanvas().getListener());
		host.addView(manualPanel);
	}

	/**
	 * Same result as getSelectedObject, but visible only inside the package.
	 */
	final Element2 getSelectedNode(){
		return sceneView != null ? sceneView.getSelected() : null;
	}

	/**
	 * A new reader is handed to the manual view only when showing, so a hidden window keeps its
	 * previous reader.
	 */
	public void setViewsVisible(boolean vis){
		ProjectReader r = SelectionManager.getCurrentRoot();
		manualPanel.setActive(vis);

		if(vis)
			manualPanel.setReader(r);

		setVisible(vis);
		if(sceneView != null)
			sceneView.setActive(vis);
	}

	/**
	 * Adds the buttons in a fixed left-to-right order with separators, then an empty label used as
	 * padding and the progress panel, which stays hidden until processing starts.
	 */
	private JToolBar createToolBar(){
		JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
		bar.setFloatable(false);
		addAlwaysOnTopToggle(bar);
		bar.addSeparator(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
		addExportButton(bar);
		bar.add(new JToolBar.Separator());
		addHelpButton(bar);
		bar.add(new JToolBar.Separator());
		addFolderButton(bar);
		bar.add(new JToolBar.Separator());
		addRunButton(bar);
		bar.add(new JToolBar.Separator());
		addOpenButton(bar);
		bar.add(new JToolBar.Separator());
		JLabel label2 = new JLabel("");
		label2.setBorder(new EmptyBorder(0, 20, 0, 10));
		label2.setMinimumSize(new Dimension(200, 30));
		bar.add(label2);
		bar.add(progressBar);
		progressBar.setVisible(false);
		String warningText = Messages.get(strings[18], new Object[0]);
		// Files dropped onto the toolbar are imported
		new BindingHelper(bar, SwingStyles.colorize(Color.BLUE, warningText), true, this::importFiles);
		return bar;
	}

	/**
	 * Like the other toolbar buttons, it is enabled only when the feature is enabled, and it is
	 * built from a tooltip, an icon and an action bound to this window.
	 */
	private void addOpenButton(JToolBar bar){
		Messages tip = new Messages(strings[55]);
		RefreshAction cmd = new RefreshAction(this, "");
		JButton btn = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{strings[53]}), strings[127], null, cmd, tip,
				BUTTON_SIZE);
		btn.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		bar.add(btn);
	}

	private void addRunButton(JToolBar bar){
		Messages tip = new Messages(strings[24]);
		RunAction cmd = new RunAction(this, "");
		JButton btn = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{strings[105]}), strings[127], null, cmd, tip,
				BUTTON_SIZE);
		btn.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		bar.add(btn);
	}

	private void addFolderButton(JToolBar bar){
		Messages tip = new Messages(strings[86]);
		FolderAction cmd = new FolderAction(this, "");
		JButton btn = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{strings[29]}), strings[127], null, cmd, tip,
				BUTTON_SIZE);
		btn.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		bar.add(btn);
	}

	private void addHelpButton(JToolBar bar){
		Messages tip = new Messages(strings[69]);
		HelpAction cmd = new HelpAction(this, "");
		// Unlike the other buttons, this one passes strings[16] rather than strings[127] as the
		// third argument.
		JButton btn = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{strings[61]}), strings[16], null, cmd, tip,
				BUTTON_SIZE);
		btn.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		bar.add(btn);
	}

	/**
	 * Returns true only for YES; NO, or closing the dialog, gives false.
	 */
	private boolean showConfirmation(String title, String message){
		int result = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if(result == JOptionPane.YES_OPTION){
			return true;
		}
		return false;
	}

	private void addExportButton(JToolBar bar){
		// The NodeUtils is taken from the root that is current when the toolbar is built, and the
		// action keeps it.
		NodeUtils nodeUtils = SelectionManager.getCurrentRoot().getNodeUtils();
		Messages tip = new Messages(strings[40]);
		ExportSelectionAction cmd = new ExportSelectionAction(this, "", nodeUtils);
		JButton btn = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{strings[13]}), strings[127], null, cmd, tip,
				BUTTON_SIZE);
		btn.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		bar.add(btn);
	}

	private void addAlwaysOnTopToggle(JToolBar bar){
		Messages tip = new Messages(strings[89]);
		AlwaysOnTopAction2 cmd = new AlwaysOnTopAction2(this, "");
		String onLabel = strings[108];
		String offLabel = strings[117];
		alwaysOnTopBox = ButtonFactory.createRadioButton(null, ButtonFactory.loadIconPair(onLabel, offLabel), strings[127], null, cmd,
				tip, BUTTON_SIZE);
		// The constructor has already set always-on-top to false, so the toggle starts unselected.
		alwaysOnTopBox.setSelected(this.isAlwaysOnTop());
		bar.add(alwaysOnTopBox);
	}

	/**
	 * Asks which categories to export, then works in one of two modes. Archive mode ORs the chosen
	 * filters into one predicate and writes a single archive with a date in its name. Table mode
	 * writes one file per category with its own suffix. After a successful export it offers to
	 * open the output folder.
	 */
	final void exportSelection(){
		ProjectReader r = SelectionManager.getCurrentRoot();

		if(exportDialogHelper == null)
			exportDialogHelper = new OptionsDialog(this);

		int choice = exportDialogHelper.showRelativeTo(this);

		// Only CANCEL_OPTION stops here; any other result from the dialog goes on to read the
		// checkboxes.
		if(choice == JOptionPane.CANCEL_OPTION)
			return;

		List<String> exportOptions = new ArrayList<>();

		if(exportDialogHelper.isChecked(strings[60]))
			exportOptions.add(strings[60]);

		if(exportDialogHelper.isChecked(strings[28]))
			exportOptions.add(strings[28]);

		// The checkbox is read under strings[114], but the value stored is strings[94], the value
		// the mode branches below match to filterFive.
		if(exportDialogHelper.isChecked(strings[114]))
			exportOptions.add(strings[94]);

		// If nothing is checked, the method returns without any message.
		if(CollectionUtil.isEmpty(exportOptions))
			return;

		// The default file is the project's file name inside the folder remembered for this
		// project.
		Path outputDir = getOutputDir(r);
		File outFile = outputDir.resolve(r.getFileName()).toFile();
		FileChooserDialog outputChooser = new FileChooserDialog(outputDir.toFile());

		outputChooser.setDialogTitle(Messages.get(strings[37], new Object[0]));
		outputChooser.setMultiSelectionEnabled(false);
		outputChooser.setAcceptAllFileFilterUsed(false);
		outputChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		String exportError = "";
		if(exportDialogHelper.isFirstSelected()){
			Predicate<Element2> combinedFilter = null;
			// Builds the union of the chosen filters; with the first and third checkboxes set, the
			// result is filterOne.or(filterFive).
			for(String current: exportOptions){
				if(current.equals(strings[60])){
					combinedFilter = (combinedFilter == null) ? filterOne : combinedFilter.or(filterOne);
				} else if(current.equals(strings[28])){
					combinedFilter = (combinedFilter == null) ? filterTwo : combinedFilter.or(filterTwo);
				} else if(current.equals(strings[94])){
					combinedFilter = (combinedFilter == null) ? filterFive : combinedFilter.or(filterFive);
				}
			}

			if(combinedFilter == null){
				return;
			}

			outputChooser.setDialogTitle(Messages.get(strings[65], new Object[0]));
			outputChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			int choiceOutput = outputChooser.showSaveDialog(this);
			if(choiceOutput != JFileChooser.APPROVE_OPTION){
				return;
			}
			outFile = outputChooser.getSelectedFile();
			// The folder is remembered as soon as a file is chosen, even if the export below then
			// fails.
			outputDirs.put(r, outFile.toPath().getParent());

			// tracked is false, so every element that passes the filter is collected from all
			// registered controllers, whatever its flags.
			List<Element2> filteredModels = collectMatching(combinedFilter, false, null);
			if(CollectionUtil.isEmpty(filteredModels)){
				JOptionPane.showMessageDialog(this, Messages.get(strings[41], new Object[0]));
				return;
			}

			String outPath = outFile.getAbsolutePath();
			Date now = new Date();
			// The formatted date goes between the chosen base name and its extension, so exports
			// made at different times get different names.
			SimpleDateFormat dateFormatter = new SimpleDateFormat(strings[50]);
			String formattedDate = dateFormatter.format(now);
			String fileExt = FilenameUtils.getExtension(outPath);
			String baseName = FilenameUtils.removeExtension(outPath);
			String finalFilename = baseName + "" + formattedDate + "" + fileExt;
			// Writability is checked before any data is written, and the method returns on
			// failure.
			if(!FileUtils2.canWrite(finalFilename)){
				JOptionPane.showMessageDialog(this,
					strings[44] + finalFilename + strings[4] + strings[31] + strings[19]);
				return;
			}

			// A non-null result is shown to the user as an error message, and it also blocks the
			// open-folder prompt below.
			exportError = Exporter.exportArchive(filteredModels, outPath, finalFilename);
			if(exportError != null){
				JOptionPane.showMessageDialog(this, exportError);
			}
		} else{
			outputChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			// Preselects the default file in the remembered folder.
			outputChooser.setSelectedFile(outFile);
			int resultCFG = outputChooser.showSaveDialog(this);
			if(resultCFG != JFileChooser.APPROVE_OPTION){
				return;
			}

			outFile = outputChooser.getSelectedFile();
			outputDirs.put(r, outFile.toPath().getParent());
			String outPath = outputChooser.getSelectedFile().getAbsolutePath();

			// A trailing extension is removed so each category can add its suffix before it;
			// choosing base plus extension yields base plus suffix plus extension for each
			// category.
			String outFileExt = strings[39];
			if(outPath.endsWith(outFileExt)){
				outPath = outPath.substring(0, outPath.length() - outFileExt.length());
			}

			for(int i = 0; i < exportOptions.size(); i++){
				String bundlePrefix = outPath;
				String[] extraVars = null;
				String filterTag = strings[128];
				String finalPath;
				Predicate<Element2> elementFilter = null;
				String option = exportOptions.get(i);
				if(option.equals(strings[60])){
					finalPath = bundlePrefix + strings[129] + outFileExt;
					extraVars = CacheUtil.defaultColumns;
					elementFilter = filterOne;
				} else if(option.equals(strings[28])){
					finalPath = bundlePrefix + strings[109] + outFileExt;
					extraVars = CacheUtil.detailColumns;
					elementFilter = filterTwo;
				} else if(option.equals(strings[94])){
					finalPath = bundlePrefix + strings[36] + outFileExt;
					extraVars = CacheUtil.defaultColumns;
					elementFilter = filterFive;
				} else{
					finalPath = "";
				}

				// Stops at the first table that fails; files already written for earlier
				// categories stay on disk.
				if(!finalPath.equals("") && !Exporter.exportTable(collectMatching(elementFilter, false, null), extraVars, finalPath, filterTag)){
					JOptionPane.showMessageDialog(this, Messages.get(strings[100], new Object[0]));
					return;
				}
			}
		}

		// In table mode exportError stays empty, so this depends only on outFile; in archive mode
		// it holds whatever the exporter returned.
		if(outFile != null && CollectionUtil.isBlank(exportError)){
			Log.logger.info(strings[5] + outFile);
			Path dumpDir = outFile.toPath().getParent();
			String question = Messages.get(strings[116], new Object[0]) + dumpDir + "\n" + Messages.get(strings[115], new Object[0]);
			int dumpConfirm = JOptionPane.showConfirmDialog(this, question, strings[3], JOptionPane.YES_NO_OPTION);
			if(dumpConfirm != JOptionPane.YES_OPTION){
				return;
			}

			ChangeSource.open(dumpDir);
			return;
		}

		Log.logger.fatal(strings[49]);
	}

	/**
	 * Goes through every registered controller's elements. With tracked set, only elements that
	 * have flag 2 are returned, and the others that pass the filter increment the counter: three
	 * matches with one flagged give a list of one and a count of two. The counter is reset to 0
	 * first, and a null filter yields an empty list.
	 */
	private List<Element2> collectMatching(Predicate<Element2> filter, boolean tracked, Counter2 counter){
		List<Element2> matches = new ArrayList<>();
		if(counter != null){
			counter.setValue(0);
		}

		forEachModel((model) -> {
			if(filter != null && filter.test(model)){
				if(!tracked || model.hasFlag((byte) 2)){
					matches.add(model);
				} else if(counter != null){
					counter.increment();
				}
			}
		});
		return matches;
	}

	/**
	 * Entries in Settings5.columns are cast to ColumnController; null entries are skipped.
	 */
	private void forEachModel(Consumer<Element2> consumer){
		Iterator iterator = Settings5.columns.iterator();

		while(iterator.hasNext()){
			ColumnController controller = (ColumnController) iterator.next();
			if(controller != null){
				controller.forEach(consumer);
			}
		}
	}

	/**
	 * An empty selection shows no dialog. One confirmation covers all the files, and only files
	 * whose lowercased extension equals strings[80] are passed on.
	 */
	void importFiles(File[] fileSelection){
		int importCount = 0;
		if(fileSelection.length > 0){
			String confirmMessage = Messages.get(strings[48], new Object[0]);
			String dialogTitle = Messages.get(strings[0], new Object[0]);
			int answer = JOptionPane.showConfirmDialog(instance, confirmMessage, dialogTitle, JOptionPane.YES_NO_OPTION);
			if(answer == JOptionPane.YES_OPTION){
				NodeUtils nodeUtils = SelectionManager.getCurrentRoot().getNodeUtils();
				for(File f: fileSelection){
					String ext = FilenameUtils.getExtension(f.getAbsolutePath());
					if(ext.toLowerCase().equals(strings[80])){
						importFile(nodeUtils, f);
						++importCount;
					}
				}
			}
		}
	}

	/**
	 * The folder is resolved once per viewport and cached. Creating it is tried again on every
	 * call, and a failure only logs a warning; the path is returned anyway.
	 */
	private Path getOutputDir(Viewport viewport){
		Check ch = Check.getInstance();
		Path dir = outputDirs.computeIfAbsent(viewport, (v) -> resolveOutputDir(viewport, ch));
		File outDir = dir.toFile();
		if(!outDir.exists() && !outDir.mkdirs()){
			Log.logger.warn(strings[46] + dir + strings[75]);
		}

		return dir;
	}

	/**
	 * If the export folder cannot be created, the user is warned and the viewport's default folder
	 * is returned instead; getOutputDir then tries to create that one.
	 */
	private Path resolveOutputDir(Viewport viewport, Check ch){
		File dir = ch.getExportDir(viewport).toFile();
		if(!dir.exists() && !dir.mkdirs()){
			String msg = strings[42] + dir.getAbsolutePath();
			Log.logger.error(msg);
			String errMsg = strings[71] + dir.getAbsolutePath();
			JOptionPane.showMessageDialog(getInstance(), errMsg, strings[97], JOptionPane.WARNING_MESSAGE);
			return ch.getDefaultDir(viewport, false);
		}

		return dir.toPath();
	}

	private void importFile(NodeUtils nodeUtils, File filePath){
		Log.logger.info(strings[2] + filePath.getName());
		LogStore storage = new LogStore();
		String fileName = filePath.getName().trim();
		String fileExt = fileName.substring(fileName.lastIndexOf("") + 1).toLowerCase();
		// Accepts two extensions here, one more than importFiles lets through.
		if(!fileExt.equals(strings[80]) && !fileExt.equals(strings[26])){
			return;
		}

		// The target layer gets its config applied and its root taken before reset, and the loader
		// then fills that root.
		FileResult fileResult = FileResult.DacElements;
		Attributes2 fileConfig = ConfigHolder.getConfig(fileResult);
		BaseState elementsNode = nodeUtils.getLayer(fileResult);
		elementsNode.applyConfig(fileConfig, true);
		Document3 root = elementsNode.getRoot();
		elementsNode.reset();
		SceneLoader loader = new SceneLoader(host, storage);
		loader.load(filePath.getAbsolutePath(), root, null);

		// Everything the loader logged into storage is shown in a text dialog, which is also told
		// to save to strings[38] before it is shown.
		TextDialog dialog = new TextDialog(Messages.get(strings[25], new Object[0]), Messages.get(strings[78], new Object[0]),
				storage.dump(), this);
		dialog.saveToFile(strings[38]);
		dialog.setVisible(true);
	}

	/**
	 * Both values are limited to 0 through 100. A null result leaves the static CacheUtil values
	 * as they were, and any change applies to every user of those fields.
	 */
	private void editTileSize(){
		String[] labels = new String[]{Messages.get(strings[58], new Object[0]), Messages.get(strings[9], new Object[0])};
		Integer[] defaults = new Integer[]{CacheUtil.countG, CacheUtil.countH};
		Integer[] minValues = new Integer[]{0, 0};
		Integer[] maxValues = new Integer[]{100, 100};
		LayoutHost dlg = new LayoutHost(Messages.get(strings[23], new Object[0]), true, "", this);
		Integer[] results = dlg.askValues(labels, defaults, minValues, maxValues);
		if(results != null){
			CacheUtil.countG = results[0];
			CacheUtil.countH = results[1];
		}
	}

	/**
	 * The refresh happens only when applyChanges reports a change; null is ignored.
	 */
	public void onObjectChanged(Element2 object){
		if(object == null)
			return;

		if(object.applyChanges()){
			refreshObject(object);
		}
	}

	/**
	 * Same as onObjectChanged, but driven by applyUpdate.
	 */
	public void onObjectUpdated(Element2 object){
		if(object == null)
			return;

		if(object.applyUpdate()){
			refreshObject(object);
		}
	}

	/**
	 * With a null object the element steps are skipped, yet if nothing is selected the scene view
	 * still refreshes, because a null selection equals the null argument. The detail panel reloads
	 * in every case where it exists.
	 */
	public void refreshObject(Element2 object){
		if(object != null){
			object.invalidate();
			object.setModified(new Date(), true);
			object.setDirty(false);
			object.markChanged(ChangeType.RECALCULATE_SHAPE, false);
		}

		if(sceneView != null && sceneView.getSelected() == object){
			sceneView.refreshView();
		}

		if(detailView != null){
			detailView.reload();
		}
	}

	/**
	 * objects and jobConfigs are matched by position, so jobConfigs needs at least as many entries
	 * as objects. An item's config is applied only when its options set the flag under
	 * strings[45]. Any previous job is disposed before the new one is created, and this window
	 * listens to the new one so its progress reaches onStatusEvent. If createJob returns null,
	 * nothing runs and task is left null.
	 */
	public void updateTasks(List<Element2> objects, List<Attributes2> jobConfigs){
		if(log != null){
			log.clear();
			log.addEntry(strings[15], strings[126] + (new Date()).toString());
		}

		int configIndex = 0;
		for(Element2 item: objects){
			Attributes2 opts = jobConfigs.get(configIndex);
			Attributes2 dataConfig = (Attributes2) opts.get(strings[20]);
			boolean snapshot = opts.getBoolean(strings[45], false);
			if(snapshot){
				item.applyConfig(dataConfig, snapshot);
			}

			++configIndex;
		}
		if(task != null){
			task.dispose();
		}
		task = TaskRunner.createJob(objects, jobConfigs, version, properties, log);
		if(task != null){
			task.addListener(this);
			Messages infoMsg = new Messages(strings[123]);
			host.showStatus(infoMsg, 0, Messages.STATUS_INFO);
			task.run();
		}
	}

	/**
	 * Skips folders when asked and, when onlyModified is set, skips non-composite elements with no
	 * changes; composite elements always pass. Paired elements get two numbered flags, strings[30]
	 * plus 0 and plus 1, while others get the single strings[35] flag. The last flag is true only
	 * for elements whose type is strings[60].
	 */
	public void buildEntries(List<Element2> customObjects, boolean skipFolders, boolean onlyModified){
		List<Element2> jobItems = new ArrayList<>();
		List<Attributes2> jobDataConfigs = new ArrayList<>();
		for(Element2 root: customObjects){
			boolean include = true;
			boolean isFolder = root.isFolder();
			if(skipFolders && isFolder){
				continue;
			}
			if(onlyModified && !(root instanceof CompositeElement) && root.getChangeCount() == 0){
				include = false;
			}
			if(!include){
				continue;
			}

			jobItems.add(root);
			Attributes2 dataOptions = new Attributes2();
			dataOptions.put(strings[6], false);
			dataOptions.put(strings[92], false);
			if(root.isPaired()){
				for(int i = 0; i < 2; ++i){
					dataOptions.put(strings[30] + i, true);
				}
			} else{
				dataOptions.put(strings[35], true);
			}

			dataOptions.put(strings[74], root.getType().equals(strings[60]));
			jobDataConfigs.add(dataOptions);
		}
		updateTasks(jobItems, jobDataConfigs);
	}

	/**
	 * Records the start time, then processes every element, folders and unchanged ones included.
	 */
	public void processObjects(List<Element2> elements){
		startTime = System.currentTimeMillis();
		buildEntries(elements, false, false);
	}

	/**
	 * Unlike processObjects, this starts no job: elements are updated one by one in the calling
	 * code. count includes only the elements whose applyUpdate returned true, and that number
	 * appears in the closing message. detailView must already exist, as createSideTabs guarantees.
	 */
	public void processObjectsWithProgress(List<Element2> elements, boolean skipFolders, boolean onlyModified){
		progressBar.setVisible(true);
		progressBar.setLabelText(strings[52]);
		progressBar.setIndeterminate(true);
		Log.logger.info(strings[107]);
		int count = 0;

		for(Element2 root: elements){
			boolean include = true;
			boolean isFolder = root.isFolder();
			if(skipFolders && isFolder){
				continue;
			}
			if(onlyModified && !(root instanceof CompositeElement) && root.getChangeCount() == 0){
				include = false;
			}
			if(!include || !root.applyUpdate()){
				continue;
			}
			++count;
			refreshObject(root);
		}
		detailView.reload();
		Log.logger.info(strings[63]);
		progressBar.setVisible(false);
		progressBar.setLabelText("");
		JOptionPane.showMessageDialog(this, new Messages(strings[11], count), Messages.get(strings[7], new Object[0]),
				JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void onStatusEvent(StatusEvent status){
		Attributes2 info = status.getData();
		JobGroup job = (JobGroup) info.get(strings[12]);
		int totalItems = (Integer) info.get(strings[66]);
		int state = (Integer) info.get(strings[88]);
		int itemIndex = (Integer) info.get(strings[84]);
		double percent = (Double) info.get(strings[124]);
		if(progressBar != null){
			// State 3 is handled as completion: the report and refresh tasks are posted and the
			// progress value is skipped.
			if(state == 3){
				SwingUtilities.invokeLater(new ReportDialogTask(this));
				SwingUtilities.invokeLater(new RefreshTask2(this));
				info.put(strings[119], percent);
				return;
			}
			SwingUtilities.invokeLater(new ShowPanelTask(this));
			// Every UI change is posted to the event dispatch thread. The fraction becomes a whole
			// percent by truncation, so 0.456 gives 45.
			SwingUtilities.invokeLater(new SetValueTask(this, (int) (100.0D * percent)));
		}
		// Both branches write the percent back into the event's data under the same key.
		info.put(strings[119], percent);
	}

	@Override
	public void setVisible(boolean b){
		// Registration follows visibility, so hiding the window, including through a close, also
		// removes it from the application's list.
		if(b){
			Application2.getDefault().registerWindow(this);
		} else{
			Application2.getDefault().unregisterWindow(this);
		}
		super.setVisible(b);
	}

	@Override
	public boolean consumesKey(KeyEvent event){
		// When the flag is off, no key is consumed.
		if(arrowKeysConsumed){
			int keyCode = event.getKeyCode();
			switch(keyCode){
				case 40: // Down
				case 38: // Up
				case 37: // Left
				case 39: // Right
				case 35: // End
				case 36: // Home
					return true;
				default:
					return false;
			}
		}
		return false;
	}

	public void refreshViews(){
		// If the selection is not an Element3, an empty set is shown, and the project falls back
		// to the current root.
		Element3 selectedElement = getSelectedNode() instanceof Element3 e ? e : null;
		Set<Element3> elements = new HashSet<Element3>();
		if(selectedElement != null){
			elements.add(selectedElement);
		}
		ProjectReader r = selectedElement != null ? selectedElement.getProject() : SelectionManager.getCurrentRoot();
		manualPanel.showElements(elements, r, false);
		manualPanel.getCanvas().setAutoFit(true);
		if(sceneView != null)
			sceneView.showElements(elements, r, false);
	}

	public void addNodes(List<Element2> elements){
		for(Element2 element: elements){
			addNode(element);
		}
	}

	public void addNode(Element2 element){
		// contains uses equals and scans the list, so a duplicate is never added and each add
		// costs a linear check.
		if(!nodes.contains(element)){
			nodes.add(element);
		}
	}

	public void removeNode(Element2 element){
		// Removes the first equal element; nothing happens if it is absent.
		nodes.remove(element);
	}

	public void lookAt(Element2 n){
		// Both views focus on the same element; manualPanel is used without a null check.
		manualPanel.getCanvas().focusOn(n, null, true, CameraAction.LOOKAT);
		if(sceneView != null)
			sceneView.getCanvas().focusOn(n, null, true, CameraAction.LOOKAT);
	}
}
