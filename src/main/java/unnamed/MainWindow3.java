/*
 * Provides the main table window: a column-configured table of the controller's document, with a
 * search panel, a toolbar of visibility toggles and an export button, and, when Settings3.enabled,
 * an embedded 3D viewer in a split pane. A selection arrives through onModelEvent and goes to
 * setSelection, which keeps the element and its parent; refreshSelection then turns the visibility
 * flags into the viewer's highlighted set. The constructor publishes itself as the static instance
 * and wires the controller into the app before it builds the table from the controller's document.
 * Event-bus membership follows setVisible, and onSettingsChanged queues progress tasks on the
 * Swing thread.
 */
package unnamed;

import scene.Anchor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MainWindow3 extends JFrame implements TaskEventHandler, KeyFilter,
		SwingHost, ColumnBinding 
{

	/**
	 * Returns the window built most recently; null until a constructor has run.
	 */
	public static MainWindow3 getInstance() 
	{
		return instance;
	}

	public Element3 getSelection() 
	{
		return this.selection;
	}

	public Application2 getApp() 
	{
		return this.app;
	}

	public String getSourceName() 
	{
		return this.sourceName;
	}

	public boolean isSelectedVisible() 
	{
		return this.selectedVisible;
	}

	public boolean isChildrenVisible() 
	{
		return this.childrenVisible;
	}

	public boolean isParentVisible() 
	{
		return this.parentVisible;
	}

	public void setSelectedVisible(boolean visible) 
	{
		this.selectedVisible = visible;
	}

	public void setChildrenVisible(boolean visible) 
	{
		this.childrenVisible = visible;
	}

	public void setParentVisible(boolean visible) 
	{
		this.parentVisible = visible;
	}

	public MainWindow3(Application2 app, Attributes2 args1, String label,
			Attributes2 attributes) 
	{
		// The static initializer sets launchArgs to a five-slot array, so it is non-null unless
		// setLaunchArgs(null) was called; several branches below test it for null.
		String[] array2 = getLaunchArgs();
		this.app = null;
		this.options = new LogStore();
		String[] array3 = array2;
		this.sourceName = "";
		this.items = new ProgressPanel();
		this.keyNavigation = false;
		this.prefs = new Attributes2();
		this.firstButton = null;
		this.secondButton = null;
		this.thirdButton = null;
		this.selectedVisible = true;
		this.childrenVisible = true;
		this.parentVisible = true;
		NodeUtils snode = SelectionManager.getCurrentRoot().getNodeUtils();
		Log.logger.info(strings[25]);
		// From here on getInstance returns this window, even though the table, toolbar and viewer
		// are not built yet.
		instance = this;
		setAlwaysOnTop(false);
		this.app = app;
		this.sourceName = label;
		this.prefs = attributes;
		addWindowListener(new MainWindowListener(this));
		addWindowFocusListener(new MainWindowFocusListener(this));
		URL url = ResourceLocator.getPrefixedUrl(strings[3]);
		setIconImage(Toolkit.getDefaultToolkit().getImage(url));
		// The controller is created, attached to the app and the dispatcher, and given this window
		// and the node utilities read above; its document is read only after that, to build the
		// column model.
		this.controller = new TableController2(this.app, this);
		this.app.setController(this.controller);
		ActionDispatcher.getInstance().register((Queryable) this.controller);
		this.controller.setWindow(this);
		this.controller.setNodeUtils(snode);
		DocumentNode dnode = this.controller.getDocument();
		String[] columns = Settings3.getNames();
		String columnNames = "";
		if (columns != null) {
			String[] array4 = columns;
			int j = columns.length;
			int i = 0;
			// without launch arguments the first name is appended before the bounds check
			boolean checkBounds = array3 != null;
			// Alternates a bounds check with an append. For columns {"id","name"} the result is
			// "id\nname\n", and the loop stops when i reaches 2.
			while (true)
				if (checkBounds) {
					if (i >= j) {
						break;
					}
					checkBounds = false;
				} else {
					columnNames = String.valueOf(columnNames) + array4[i] + "\n";
					i++;
					checkBounds = true;
				}
		}
		Log.logger
				.info(new StringBuilder(strings[20]).append(columnNames).toString());
		boolean bSum = Settings3.isActive();
		int sumIndent = Settings3.getThreads();
		// The summary map and the symbol-column map are both parsed from the same column names
		// that the column model uses.
		Attributes2 summaries = ConfigParser.parseObjectMap(columns);
		Attributes2 symbolColumns = ConfigParser.parseIntMap(columns);
		ArrayList entries = Settings3.getEntries();
		Attributes2 options = Settings3.getSection();
		ColumnConfig config = new ColumnConfig(dnode, columns);
		// Any change in the column model repaints the whole window through ModelListener.
		config.addTreeModelListener(new ModelListener());
		ColumnRendererTable table = new ColumnRendererTable(
				this.controller, config, this.prefs, bSum, sumIndent, summaries,
				symbolColumns, entries, options);
		this.controller.setTable(table);
		// The table also listens to SelectionManager directly, not only through this window.
		SelectionManager.getInstance().addListener(table);
		table.applyIcons(this.app.getTableSettings());
		table.setAutoCreateRowSorter(true);
		String[] names = this.app.getColumnNames();
		String title = Settings3.getTitle();
		// split("") breaks the title into single characters, so a title "AB" gives the search
		// panel the names {"A","B"} in place of the app's column names.
		if (title != null) names = title.split("");
		SearchPanel panel = new SearchPanel(this.app, names);
		panel.addFilterListener(table);
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(panel, strings[9]);
		JScrollPane scrollPane = new JScrollPane(table);
		leftPanel.add(scrollPane, strings[21]);
		JToolBar bar = createToolBar();
		getContentPane().add(strings[27], bar);
		if (Settings3.enabled) {
			createViewer();
			// Orientation 1 is a horizontal split, with the table on the left and the viewer on
			// the right. The divider starts at 60%, and a resize weight of 0.25 gives the left
			// side a quarter of any extra space.
			JSplitPane splitPane = new JSplitPane(1, leftPanel,
					this.viewer);
			splitPane.setOneTouchExpandable(true);
			splitPane.setDividerLocation(0.6);
			splitPane.setResizeWeight(0.25);
			getContentPane().add(strings[16], splitPane);
			// With launchArgs null, leftPanel is added again in the same position, which takes it
			// out of the split pane, because Swing removes a component from its old parent when it
			// is added elsewhere.
			if (array3 == null) getContentPane().add(strings[16], leftPanel);
		} else {
			getContentPane().add(strings[16], leftPanel);
		}

		setTitle(Messages.format(strings[5], new Object[0]));
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		// pack lays out the preferred sizes first; setSize then fixes the window at 1300x800,
		// centered over the app's frame.
		pack();

		setSize(1300, 800);

		setLocationRelativeTo(app.getFrame());
		
		// When Guard reports a non-null guard array, launchArgs is replaced by a new two-slot
		// array, which keeps it non-null.
		if(Guard.getGuards() != null) setLaunchArgs(new String[2]);
	}

	/**
	 * Sets the viewer up as a passive preview: manual rendering, no toolbar, navigation, status
	 * bar or animation, and the same flags for all three quality options. It is then registered
	 * with the app as a data source, its scene manager and the viewer itself are handed to the
	 * app, and a ViewerListener joins the global event bus.
	 */
	private void createViewer() {
		this.viewer = new EmbeddedWalkView3D(this, this.app, RenderMode.MANUAL,
				true, null);
		this.viewer.enableSetting(strings[1]);
		this.viewer.setToolbarVisible(false);
		this.viewer.setQualityOption(Quality.SCAN, false, true);
		this.viewer.setQualityOption(Quality.UHD, false, true);
		this.viewer.setQualityOption(Quality.SCANUHD, false, true);
		this.viewer.setNavigationEnabled(false);
		this.viewer.setStatusBarVisible(false);
		this.viewer.setCompactMode(true);
		this.viewer.setAnimationEnabled(false);
		this.viewer.setMinimumSize(new Dimension(20, 20));
		this.viewer.setNameKey(strings[13]);
		this.viewer.setHelpKey(strings[17]);
		this.viewer.setToolbarAlignment(Alignment.TOP);
		this.app.addDataSource((DataSource) this.viewer);

		this.viewer.getSceneController().setViewMode(ViewMode.ESON);
		this.viewer.getSceneController().setAutoFit(false);
		this.app.setSceneManager(this.viewer.getSceneController().getSceneManager());

		this.app.setViewer(this.viewer);

		ViewerListener listener_ = new ViewerListener(
				this.viewer);
		Application2.getEventBus().addListener(listener_);
	}

	/**
	 * Clears highlights only in the scene view of the element's project; it does nothing without a
	 * viewer, an element or a matching view.
	 */
	private void unhighlight(Element3 elem_) {
		if (this.viewer == null) {
			return;
		}
		if (elem_ != null) {
			ProjectScene mp = this.viewer.getSceneController().getSceneManager().getSceneView(elem_.getProject());
			if (mp != null) {
				mp.clearHighlight();
			}
		}
	}

	/**
	 * Replaces the project's highlight with a marker box. The element's bounds are scaled by 0.5
	 * before conversion, and the marker is added only when both the 2D box and the converted box
	 * are valid.
	 */
	private void highlight(Element3 elem_) {
		if (this.viewer == null) {
			return;
		}
		if (elem_ != null) {
			ProjectScene mp = this.viewer.getSceneController().getSceneManager().getSceneView(elem_.getProject());
			if (mp != null) {
				mp.clearHighlight();
				BoundingBox2 bb = elem_.getBounds();
				if (BoundingBox2.isValid(bb)) {
					bb.scale(0.5D);
					BoundingBox3 altr = BoundingBox3.from(bb,
							elem_.getProject());
					if (altr != null && altr.isValid()) {
						Object3D mo = new Object3D(elem_
								.getProject().getDocument(), null, true, strings[14]);
						mo.setBox(altr, Anchor.ISOLATE);
						mp.addObject(mo, true);
					}
				}
			}
		}
	}

	/**
	 * Ignored when no viewer was created, that is when Settings3.enabled was false during
	 * construction.
	 */
	public void applyFilter(Document2 expr) {
		if (this.viewer != null) {
			this.viewer.setFilter(expr);
		}
	}

	/**
	 * The viewer is activated and given the current root only when the window is shown; hiding
	 * does not deactivate it.
	 */
	public void showWindow(boolean show) {
		ProjectReader sn = SelectionManager.getCurrentRoot();
		if ((show) && (this.viewer != null)) {
			this.viewer.setActive(show);
			this.viewer.setReader(sn);
		}
		setVisible(show);
	}

	/**
	 * Builds one group of three visibility toggles and one group with an export button, with
	 * separators between them. The toggles are not in a ButtonGroup, so each can be on or off on
	 * its own, and each starts from its matching flag.
	 */
	private JToolBar createToolBar() {
		JToolBar bar = new JToolBar(0);
		bar.setFloatable(false);
		String hintLink = strings[11];
		Messages messages = null;
		JToolBar group = new JToolBar();
		group.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		JRadioButton toggle = ButtonFactory.createRadioButton(
				Messages.instance, strings[23],
				strings[6], strings[6], 
				strings[6], hintLink, null,
				new ShowSelectedAction(this, ""), 
				messages, 26);
		group.add(toggle);
		this.firstButton = toggle;
		this.firstButton.setSelected(isSelectedVisible());
		
		toggle = ButtonFactory.createRadioButton(
				Messages.instance, strings[7],
				strings[7], strings[7], strings[7],
				hintLink, null, new ShowChildrenAction(this, ""), messages,
				26);
		group.add(toggle);
		this.secondButton = toggle;
		this.secondButton.setSelected(isChildrenVisible());

		toggle = ButtonFactory.createRadioButton(Messages.instance, strings[24],
				strings[15], strings[0], strings[4],
				hintLink, null, new ShowParentAction(this, ""), messages,
				26);
		group.add(toggle);
		this.thirdButton = toggle;
		this.thirdButton.setSelected(isParentVisible());
		bar.add(group);

		bar.addSeparator();

		JToolBar group1 = new JToolBar();
		group1.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		group1.add(ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[] { strings[22], }),
						hintLink, null, new ExportReportAction(this, ""),
						messages, 26));
		bar.add(group1);

		bar.addSeparator();

		bar.invalidate();

		return bar;
	}

	@Override
	public void onSettingsChanged(StatusEvent e) 
	{
		Attributes2 options = e.getAttributes();
		// The Integer and Double unboxing casts throw if a key is missing or holds another type,
		// and then completed is never written back.
		JobGroup stateMatcher = (JobGroup) options.get(strings[12]);
		String[] array6 = getLaunchArgs();
		int state = (Integer) options.get(strings[10]);
		int count = (Integer) options.get(strings[8]);
		int total = (Integer) options.get(strings[18]);
		double completed = (Double) options.get(strings[19]);
		String[] array5 = array6;
		if (this.items != null) {
			// When count is 3, a finished task is queued. With launchArgs non-null the method
			// stores completed and returns; otherwise running and progress tasks are queued after
			// it.
			if (count == 3) {
				SwingUtilities.invokeLater(new FinishedStateTask(this));
				if (array5 != null) 
				{
					options.put(strings[2], Double.valueOf(completed));
					return;
				}
			}
			SwingUtilities.invokeLater(new RunningStateTask(this));
			// Converts the fraction to a percent by truncation: completed 0.426 gives (int) 42.6 =
			// 42.
			SwingUtilities.invokeLater(new ProgressUpdateTask(this, (int) (100.0D * completed)));
		}
		options.put(strings[2], Double.valueOf(completed));
	}

	@Override
	public void setVisible(boolean visible) {
		String[] array7 = getLaunchArgs();
		// Showing registers this window on the event bus, but with launchArgs null it is removed
		// again at once; hiding always removes it.
		if (visible) {
			Application2.getEventBus().addListener(this);
			if ((array7 == null)) {
				Application2.getEventBus().removeListener(this);
			}
		} else {
			Application2.getEventBus().removeListener(this);
		}
		super.setVisible(visible);
	}

	@Override
	public boolean isNavigationKey(KeyEvent e) {
		// Only while keyNavigation is set do codes 35 to 40 count: End, Home, Left, Up, Right and
		// Down.
		if (this.keyNavigation) {
			switch (e.getKeyCode()) {
			case 36:
			case 35:
			case 38:
			case 40:
			case 37:
			case 39:
				return true;
			}
			return false;
		}

		return false;
	}

	public void setSelection(Element3 elem) {
		// An element that is not selectable clears the selection; the parent is cached so that
		// refreshSelection need not look it up again.
		this.selection = ((elem != null) && (elem.isSelectable()) ? elem : null);
		this.selectionParent = (this.selection != null ? this.selection
				.getParentElement() : null);

		refreshSelection(true);
	}

	public void refreshSelection(boolean force) 
	{
		if (this.viewer == null) {
			return;
		}
		// Holds the selection if selectedVisible is set and its parent if parentVisible is set;
		// childrenVisible is not read here.
		Set highlighted = new HashSet();
		if (this.selection != null) {
			if (this.selectedVisible) {
				highlighted.add(this.selection);
			}
			if ((this.parentVisible) && (this.selectionParent != null)) {
				highlighted.add(this.selectionParent);
			}
		}
		// With nothing selected, the current root's project is used, so an empty set is passed for
		// it.
		ProjectReader project = this.selection != null ? this.selection
				.getProject() : SelectionManager.getCurrentRoot();
		this.viewer.setHighlighted(highlighted, project, false);
		// The scene is refreshed only when force is true; otherwise only the highlight set is
		// updated.
		if (force)
			this.viewer.getSceneController().refresh(true);
	}

	@Override
	public void onModelEvent(ModelEvent event) 
	{
		ModelEventType type = event.getType();
		switch (type) {
		case SELECTION_CHANGED:
			// Only the first element of the event becomes the selection; any others are ignored.
			setSelection(CollectionUtil.first(event.getElements()));
			break;
		}
	}

	/**
	 * The table change callbacks do nothing in this window.
	 */
	@Override
	public void onItemAdded(TableChangeEvent event) 
	{
	}

	@Override
	public void onItemRemoved(TableChangeEvent event) 
	{
	}

	@Override
	public void onItemChanged(TableChangeEvent event) 
	{
	}

	@Override
	public void onItemExpanded(TableChangeEvent event) 
	{
	}

	@Override
	public void onItemCollapsed(TableChangeEvent event) 
	{
	}

	public static final double HALF = 0.5;
	public static final int ZERO = 0;
	/**
	 * Filled from entry 26 of the string table at the end of the static initializer.
	 */
	public static final String title;
	private static MainWindow3 instance;
	private WalkView3D viewer;
	Element3 selection;
	private Element3 selectionParent;
	public TableController2 controller;
	Application2 app;
	LogStore options;
	private String sourceName;
	ProgressPanel items;
	boolean keyNavigation;
	long lastTime;
	private Attributes2 prefs;
	private JRadioButton firstButton;
	private JRadioButton secondButton;
	private JRadioButton thirdButton;
	private boolean selectedVisible;
	private boolean childrenVisible;
	private boolean parentVisible;
	/**
	 * Shared by every window and consulted by the constructor, onSettingsChanged and setVisible to
	 * pick branches.
	 */
	private static String[] launchArgs;
	private static final String[] strings;

	public static void setLaunchArgs(String[] launchArgs2) {
		MainWindow3.launchArgs = launchArgs2;
	}

	public static String[] getLaunchArgs() {
		return launchArgs;
	}
	
	static {
		// Decodes the string table: two encoded sources, each a sequence of length-prefixed chunks
		String source = "";
		String[] array1 = new String[28]; 
		int position = 0;
		int length = "".length();
		char c1 = 24;
		String[] args = new String[5];
		// Set before the table is decoded, so launchArgs is non-null before any constructor runs.
		setLaunchArgs(args);
		int index = -1;
		int seed = 30;
		boolean second = false;
		while (true) {
			index = index + 1;				
			char[] token = source.substring(index, index + c1).toCharArray();
			int k = 0;
			do {
				// XORs each char with the seed and a seven-value key picked by position modulo 7.
				token[k] ^= seed ^ ((k % 7) == 0 ? 101 : ((k % 7) == 1 ? 16 : ((k % 7) == 2 ? 4 : ((k % 7) == 3 ? 33 : ((k % 7) == 4 ? 7 : ((k % 7) == 5 ? 75 : 84))))));
				k++;
			} while (k < token.length);

			array1[position++] = new String(token).intern();
			// After each chunk, the char that follows gives the next chunk's length; running out
			// of input switches to the second source or ends the loop.
			if ((index += c1) < length) {
				c1 = source.charAt(index);
				continue;
			}
			if (second) {
				break;
			}
			source = "";
			length = "".length();
			c1 = 26;
			index = -1;
			seed = 110;
			second = true;
		}
		strings = array1;
		title = strings[26];
	}

	/** Repaints the window when the rows of its model change. */
	private class ModelListener implements javax.swing.event.TreeModelListener {
		public void treeNodesChanged(javax.swing.event.TreeModelEvent e) { repaint(); }
		public void treeNodesInserted(javax.swing.event.TreeModelEvent e) { repaint(); }
		public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) { repaint(); }
		public void treeStructureChanged(javax.swing.event.TreeModelEvent e) { repaint(); }
	}

	/** Shows or hides the selection in the viewer, as its toggle says. */
	private static class ShowSelectedAction extends javax.swing.AbstractAction {
		final MainWindow3 owner;

		ShowSelectedAction(MainWindow3 owner, String name) {
			super(name);
			this.owner = owner;
		}

		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// When a button fires the action, the new state copies its selection; from any other
			// source the current flag is inverted.
			boolean on = e.getSource() instanceof javax.swing.AbstractButton ? ((javax.swing.AbstractButton) e.getSource()).isSelected()
					: !owner.isSelectedVisible();
			owner.setSelectedVisible(on);
			owner.refreshSelection(true);
		}
	}
}
