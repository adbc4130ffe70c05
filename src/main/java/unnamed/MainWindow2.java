/*
 * Builds and runs the application's main window: the constructor wires a new Session into the
 * add-on manager and the application, then for each data view pairs a state tree with a column
 * model, a configured tree-table, a search panel and a tab, and finally adds a timeline panel, a
 * preview panel, a toolbar and a TimerController that drives both panels. A static instance field
 * allows one window per JVM and is claimed at the very start of construction. Time sync and
 * refresh callbacks copy the session's game date into the timeline calendar and resize it.
 * Removing an item that carries a command reloads the configuration file through loadConfig.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Implements both listener interfaces itself; the constructor registers it with Application2 and
 * with the Session, so their callbacks reach this single window.
 */
public class MainWindow2 extends JFrame implements GameListener, ReportListener {
   /**
    * Timeline panel, created only near the end of the constructor after every table exists;
    * applyOption and loadConfig skip their range update while it is still null.
    */
   LayoutConstants contentPanel = null;
   private AddonManager settings = null;
   Session controller = null;
   /**
    * Radio button created in createToolBar; its selected state is taken from isAlwaysOnTop at the
    * moment the toolbar is built.
    */
   JRadioButton alwaysOnTopBox = null;
   /**
    * Source of the icon and tooltip values read by lastSegment and joinSegments; the empty bag is
    * replaced by the constructor argument before any of those reads happen.
    */
   private PropertyBag properties = new PropertyBag();
   private JScrollPane scrollPane;
   /**
    * Holds the result of the last Session.load call made by loadConfig; it is left unchanged when
    * the file is missing or the timeline panel was still null.
    */
   boolean loaded = false;
   private JTabbedPane tabs;
   /**
    * Maps each tab's key to the position it was added at; the constructor bumps one counter per
    * added tab, so a stored index equals the JTabbedPane index as long as tabs are only appended.
    * buildTabState compares the selected index against these entries.
    */
   private HashMap<String, Integer> tabIndexByName = new HashMap<>();
   private TreeTablePanel notesTable;
   private MemberTableView ordersTable;
   private ColumnTreePanel summaryTable;
   private TreeListPanel eventsTable;
   private TreeRowPanel logTable;
   PreviewPanel outlineView = null;
   TimerController toolbarManager;
   /**
    * Reassigned twice in the constructor, first for the summary view and then for the orders view,
    * so after construction it holds the orders column model.
    */
   private ColumnConfig treeModel;
   private DetailTreePanel detailTable;
   private DirectoryTreeView statusTable;
   private DialogTreePanel optionalTable;
   /**
    * Mode button created at the end of the constructor; the timeline toolbar button built earlier
    * is a separate local variable of the same name, and the listener attached there captures that
    * local, not this field.
    */
   JButton toggleButton;
   /**
    * Tick period in nanoseconds; the initial value is one sixtieth of a second, and the
    * constructor replaces it through setRefreshInterval(30) before converting it to milliseconds
    * for the TimerController.
    */
   private long refreshIntervalNanos = 16666667L;
   /**
    * Set once under the class lock in the constructor and never cleared in this class, which is
    * why a second construction always fails.
    */
   private static MainWindow2 instance;
   /**
    * Must stay declared before every static field below that indexes it, because static
    * initializers run in textual order and an earlier reader would see a null array.
    */
   private static final String[] STRINGS = decodeStrings();
   /**
    * Shared, mutable unit scroll step for the timeline and preview scroll panes; the timeline pane
    * gets it again on every time sync and refresh, so a change takes effect there at the next such
    * event.
    */
   public static int scrollIncrement = 30;
   /**
    * Public chooser filters; each pairs a description entry with one or more extension entries
    * from the string table, and videoFilter and spreadsheetFilter both include the entry at index
    * 41.
    */
   public static final FileFilter audioFilter = new FileNameExtensionFilter(
      STRINGS[65], new String[]{STRINGS[94]}
   );
   public static final FileFilter videoFilter = new FileNameExtensionFilter(
      STRINGS[120], new String[]{STRINGS[41], STRINGS[79]}
   );
   public static final FileFilter documentFilter = new FileNameExtensionFilter(
      STRINGS[152], new String[]{STRINGS[165]}
   );
   public static final FileFilter archiveFilter = new FileNameExtensionFilter(
      STRINGS[91], new String[]{STRINGS[141]}
   );
   public static final FileFilter textFilter = new FileNameExtensionFilter(
      STRINGS[125], new String[]{STRINGS[147]}
   );
   public static final FileFilter spreadsheetFilter = new FileNameExtensionFilter(
      STRINGS[170], new String[]{STRINGS[41]}
   );
   /**
    * Fallback search keys: defaultTags feeds the file view's search panel and defaultKeys feeds
    * every other view, each replaced when the matching property is configured.
    */
   protected static final String[] defaultTags = new String[]{STRINGS[127], STRINGS[182]};
   protected static final String[] defaultKeys = new String[]{STRINGS[126]};
   public static final boolean enabled = true;
   public static final String NAME = STRINGS[156];

   public LayoutConstants getContentPanel() {
      return this.contentPanel;
   }

   public AddonManager getSettings() {
      return this.settings;
   }

   public Session getController() {
      return this.controller;
   }

   public JScrollPane getScrollPane() {
      return this.scrollPane;
   }

   /**
    * Returns the map itself, so callers share and can change the indices that buildTabState relies
    * on.
    */
   public HashMap<String, Integer> getTabIndexByName() {
      return this.tabIndexByName;
   }

   public TreeTablePanel getNotesTable() {
      return this.notesTable;
   }

   public MemberTableView getOrdersTable() {
      return this.ordersTable;
   }

   public TreeListPanel getEventsTable() {
      return this.eventsTable;
   }

   public TimerController getToolbarManager() {
      return this.toolbarManager;
   }

   public TreeRowPanel getLogTable() {
      return this.logTable;
   }

   public PreviewPanel getOutlineView() {
      return this.outlineView;
   }

   public DirectoryTreeView getStatusTable() {
      return this.statusTable;
   }

   public DialogTreePanel getOptionalTable() {
      return this.optionalTable;
   }

   public JTabbedPane getTabs() {
      return this.tabs;
   }

   /**
    * Reflects only the most recent loadConfig call that reached the session.
    */
   public boolean isLoaded() {
      return this.loaded;
   }

   /**
    * The rate in hertz passes through CollectionUtil.clamp with bounds 0.1 and 60, and its
    * reciprocal in nanoseconds becomes the tick period: 30 gives about 33.3 million ns, 60 about
    * 16.7 million ns. The arithmetic is done in float, so the result can be a few nanoseconds off
    * the exact period.
    */
   private void setRefreshInterval(float hz) {
      float clamp = CollectionUtil.clamp(hz, 0.1F, 60.0F);
      this.refreshIntervalNanos = (long)(1.0F / clamp * 1.0E9F);
   }

   /**
    * Returns the piece after the last separator (STRINGS[78], used as a regular expression) in the
    * String stored under the key, or the whole value when the separator never occurs. Java's split
    * drops trailing empty pieces, so for a value shaped a, separator, b, separator it returns b
    * rather than an empty string. The key must map to a non-null String, since the value is cast
    * and used directly; only a null bag short-circuits to the empty string.
    */
   public String lastSegment(String propertyKey) {
      if (this.properties == null) {
         return "";
      } else {
         String raw = (String)this.properties.get(propertyKey);
         raw = raw.replace("", "");
         String[] parts = raw.split(STRINGS[78]);
         return parts[parts.length - 1];
      }
   }

   /**
    * Splits the stored value on STRINGS[186] and appends every piece except the last, back to
    * back. For pieces a, b, c the loop appends b to a and stops before c, giving ab; a value
    * without the separator yields its whole text because the loop body never runs. The same
    * non-null requirement as in lastSegment applies to the looked-up value.
    */
   public String joinSegments(String propertyKey) {
      if (this.properties == null) {
         return "";
      } else {
         String raw = (String)this.properties.get(propertyKey);
         raw = raw.replace("", "");
         String[] parts = raw.split(STRINGS[186]);
         String result = parts[0];

         for (int i = 1; i < parts.length - 1; i++) {
            result = result + "" + parts[i];
         }

         return result + "";
      }
   }

   /**
    * Returns null until the constructor has passed its singleton check, and this window
    * afterwards, even while construction is still running.
    */
   public static MainWindow2 getInstance() {
      return instance;
   }

   /**
    * Order matters here: the session and its registrations come first, then one table per view,
    * then the timeline and preview panels, the tab set, and last the TimerController, which needs
    * both panels and the session clocks.
    */
   public MainWindow2(AddonManager windowRef, PropertyBag propertiesRef) {
      // Check and assignment share one synchronized block so two threads cannot both see null and
      // both claim the slot. Because instance is set before the rest of the setup, a failure later
      // in this constructor still leaves the slot taken and any retry throws
      // IllegalStateException.
      synchronized (MainWindow2.class) {
         if (instance != null) {
            throw new IllegalStateException(STRINGS[104]);
         }

         instance = this;
      }

      this.properties = propertiesRef;
      this.settings = windowRef;
      // The Session must exist before the registrations below, which hand it to the add-on manager
      // and Application2; this window then subscribes to application reports and to the session's
      // game events.
      this.controller = new Session(this.settings);
      this.settings.registerWorkspace(this.controller);
      Application2.getInstance().registerWorkspace(this.controller);
      Application2.getInstance().registerListener(this);
      this.controller.addGameListener((GameListener)this);
      // These bounds make getWidth() return 1000 for every preferred size computed later in the
      // constructor, and the same 1000 by 1000 becomes the initial timeline size.
      this.setBounds(0, 0, 1000, 1000);
      this.setTitle(STRINGS[38]);
      URL icoResource = AppServices.getResource(STRINGS[28]);
      this.setIconImage(Toolkit.getDefaultToolkit().getImage(icoResource));
      // Value 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing disposes this frame without
      // exiting the JVM, while the static instance still refers to it.
      this.setDefaultCloseOperation(2);
      // At 30 Hz the period becomes about 33.3 million ns, later turned into a 33 ms timer
      // interval.
      this.setRefreshInterval(30.0F);
      // File view: the state's tree becomes the root of a column model whose columns, editability,
      // row cap and two per-column maps come from ConfigLoader and ConfigParser; each later view
      // repeats this pattern with its own getters.
      TreeModel gameState = this.controller.getFileState();
      DocumentNode gameModel = gameState.buildTree();
      String[] cols = ConfigLoader.getFileColumns();
      boolean editable = ConfigLoader.isFileEditable();
      int maxRows = ConfigLoader.getFileMaxRows();
      ConfigLoader.prepareFileColumns();
      Attributes2 lootMap = ConfigParser.parseObjectMap(cols);
      Attributes2 ruleMap = ConfigParser.parseIntMap(cols);
      ArrayList actionMap = ConfigLoader.getFileActions();
      PropertyBag autofillMap = ConfigLoader.getAutofill();
      ColumnConfig notesModel = new ColumnConfig(gameModel, cols);
      // Repaints the whole window whenever this model reports a change.
      notesModel.addTreeModelListener(new ModelListener());
      FileTableView parentTableView = new FileTableView(
         gameState, notesModel, cols, ConfigLoader.properties, editable, maxRows, lootMap, ruleMap, actionMap, autofillMap
      );
      // An index of -1 means the table has no column for the custom renderer; otherwise
      // CellRenderer is installed there, and any failure while doing so is logged at debug level
      // so the table keeps its default renderer instead of aborting construction.
      int timeCol = parentTableView.getIndex();
      if (timeCol != -1) {
         CellRenderer nqTableCellRenderer = new CellRenderer(parentTableView);

         try {
            parentTableView.getColumnModel().getColumn(timeCol).setCellRenderer(nqTableCellRenderer);
         } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
         }
      }

      // The session keeps this table; every later view hands its table either to the session or to
      // its own state object in the same spot.
      this.controller.setFileTable(parentTableView);
      PropertyBag localBag = this.settings.getIconPaths();
      // Expand and collapse icons are looked up through the add-on manager's icon-path map and
      // created at size 20; this view reads keys 30 and 33 while all later views read keys 19 and
      // 23.
      parentTableView.setExpandedIcon(Drawing.createIcon(AppServices.getResource((String)localBag.get(STRINGS[30])), 20));
      parentTableView.setCollapsedIcon(Drawing.createIcon(AppServices.getResource((String)this.settings.getIconPaths().get(STRINGS[33])), 20));
      // Lets users sort rows by clicking a column header.
      parentTableView.setAutoCreateRowSorter(true);
      // A property in ConfigLoader.properties, when present, replaces the default search keys for
      // this view.
      String[] tags = defaultTags;
      String rawCols = (String)ConfigLoader.properties.get(STRINGS[197]);
      if (rawCols != null) {
         tags = rawCols.split("");
      }

      // The search panel pushes filter changes to the table registered as its listener; the panel
      // and the scrolled table go into two BorderLayout regions named by table entries.
      SearchPanel filterPanel = new SearchPanel(this.settings, tags);
      filterPanel.addFilterListener(parentTableView);
      JPanel fileTab = new JPanel(new BorderLayout());
      fileTab.add(filterPanel, STRINGS[151]);
      fileTab.add(new JScrollPane(parentTableView), STRINGS[179]);
      // Summary view: built like the file view but from the session's game state, with null
      // actions and autofill passed to the table.
      SessionModel otherModel = this.controller.getGameState();
      DocumentNode otherGameModel = otherModel.buildTree();
      String[] cols2 = ConfigLoader.getSummaryColumns();
      boolean editable2 = ConfigLoader.isSummaryEditable();
      int maxRows2 = ConfigLoader.getSummaryMaxRows();
      ConfigLoader.prepareSummaryColumns();
      Attributes2 lootMap2 = ConfigParser.parseObjectMap(cols2);
      Attributes2 ruleMap2 = ConfigParser.parseIntMap(cols2);
      ConfigLoader.getSharedActions();
      ConfigLoader.getAutofill();
      // Shares the treeModel field with the orders view below, which overwrites it.
      this.treeModel = new ColumnConfig(otherGameModel, cols2);
      notesModel.addTreeModelListener(new ModelListener());
      this.summaryTable = new ColumnTreePanel(
         otherModel, this.treeModel, cols2, ConfigLoader.properties, editable2, maxRows2, lootMap2, ruleMap2, null, null
      );
      // Same -1 convention as above, read through getKeyColumnIndex for this table type.
      int summaryTimeCol = this.summaryTable.getKeyColumnIndex();
      if (summaryTimeCol != -1) {
         CellRenderer summaryRenderer = new CellRenderer(this.summaryTable);

         try {
            this.summaryTable.getColumnModel().getColumn(summaryTimeCol).setCellRenderer(summaryRenderer);
         } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
         }
      }

      this.controller.setSummaryTable(this.summaryTable);
      PropertyBag summaryIcons = this.settings.getIconPaths();
      this.summaryTable.setExpandedIcon(Drawing.createIcon(AppServices.getResource((String)summaryIcons.get(STRINGS[19])), 20));
      this.summaryTable.setCollapsedIcon(Drawing.createIcon(AppServices.getResource((String)this.settings.getIconPaths().get(STRINGS[23])), 20));
      this.summaryTable.setAutoCreateRowSorter(true);
      // Summary, orders, notes, events, log, detail, status and optional views all start from
      // defaultKeys.
      String[] summaryKeys = defaultKeys;
      String rawSummaryKeys = (String)ConfigLoader.properties.get(STRINGS[87]);
      if (rawSummaryKeys != null) {
         summaryKeys = rawSummaryKeys.split("");
      }

      SearchPanel summaryFilter = new SearchPanel(this.settings, summaryKeys);
      summaryFilter.addFilterListener(this.summaryTable);
      JPanel summaryTab = new JPanel(new BorderLayout());
      summaryTab.add(summaryFilter, STRINGS[180]);
      summaryTab.add(new JScrollPane(this.summaryTable), STRINGS[169]);
      // Orders view: the order state converts itself to a document tree, and the table is
      // registered with the session like the file and summary tables.
      NodeTree orderState = this.controller.getOrderState();
      DocumentNode orderModel = orderState.toDocument();
      String[] orderCols = ConfigLoader.getOrderColumns();
      boolean orderEditable = ConfigLoader.isOrderEditable();
      int orderMaxRows = ConfigLoader.getOrderMaxRows();
      ConfigLoader.prepareOrderColumns();
      Attributes2 orderLootMap = ConfigParser.parseObjectMap(orderCols);
      Attributes2 orderRuleMap = ConfigParser.parseIntMap(orderCols);
      ConfigLoader.getSharedActions();
      ConfigLoader.getAutofill();
      // After this assignment treeModel holds the orders model for the rest of the window's life.
      this.treeModel = new ColumnConfig(orderModel, orderCols);
      notesModel.addTreeModelListener(new ModelListener());
      this.ordersTable = new MemberTableView(
         orderState, this.treeModel, orderCols, ConfigLoader.properties, orderEditable, orderMaxRows, orderLootMap, orderRuleMap, null, null
      );
      int orderTimeCol = this.ordersTable.getIndex();
      if (orderTimeCol != -1) {
         CellRenderer orderRenderer = new CellRenderer(this.ordersTable);

         try {
            this.ordersTable.getColumnModel().getColumn(orderTimeCol).setCellRenderer(orderRenderer);
         } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
         }
      }

      this.controller.setOrdersTable(this.ordersTable);
      PropertyBag orderIcons = this.settings.getIconPaths();
      this.ordersTable.setExpandedIcon(Drawing.createIcon(AppServices.getResource((String)orderIcons.get(STRINGS[19])), 20));
      this.ordersTable.setCollapsedIcon(Drawing.createIcon(AppServices.getResource((String)this.settings.getIconPaths().get(STRINGS[23])), 20));
      this.ordersTable.setAutoCreateRowSorter(true);
      String[] orderKeys = defaultKeys;
      String rawOrderKeys = (String)ConfigLoader.properties.get(STRINGS[3]);
      if (rawOrderKeys != null) {
         orderKeys = rawOrderKeys.split("");
      }

      SearchPanel orderFilter = new SearchPanel(this.settings, orderKeys);
      orderFilter.addFilterListener(this.ordersTable);
      JPanel ordersTab = new JPanel(new BorderLayout());
      ordersTab.add(orderFilter, STRINGS[180]);
      ordersTab.add(new JScrollPane(this.ordersTable), STRINGS[169]);
      // Notes view: its state is subscribed to session game events and later receives its table
      // through setTable.
      NotesState notesState = this.controller.getNotesState();
      this.controller.addGameListener(notesState);
      DocumentNode notesStateModel = notesState.getNode();
      String[] noteCols = ConfigLoader.getNoteColumns();
      boolean noteEditable = ConfigLoader.isNoteEditable();
      int noteMaxRows = ConfigLoader.getNoteMaxRows();
      ConfigLoader.prepareNoteColumns();
      Attributes2 noteLootMap = ConfigParser.parseObjectMap(noteCols);
      Attributes2 noteRuleMap = ConfigParser.parseIntMap(noteCols);
      ArrayList noteActions = ConfigLoader.getNoteActions();
      ConfigLoader.getAutofill();
      ColumnConfig noteTreeModel = new ColumnConfig(notesStateModel, noteCols);
      notesModel.addTreeModelListener(new ModelListener());
      this.notesTable = new TreeTablePanel(
         notesState, noteTreeModel, noteCols, ConfigLoader.properties, noteEditable, noteMaxRows, noteLootMap, noteRuleMap, noteActions, null
      );
      int noteTimeCol = this.notesTable.getIndex();
      if (noteTimeCol != -1) {
         CellRenderer noteRenderer = new CellRenderer(this.notesTable);

         try {
            this.notesTable.getColumnModel().getColumn(noteTimeCol).setCellRenderer(noteRenderer);
         } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
         }
      }

      notesState.setTable(this.notesTable);
      PropertyBag noteIcons = this.settings.getIconPaths();
      this.notesTable.setExpandedIcon(Drawing.createIcon(AppServices.getResource((String)noteIcons.get(STRINGS[19])), 20));
      this.notesTable.setCollapsedIcon(Drawing.createIcon(AppServices.getResource((String)this.settings.getIconPaths().get(STRINGS[23])), 20));
      this.notesTable.setAutoCreateRowSorter(true);
      String[] noteKeys = defaultKeys;
      String rawNoteKeys = (String)ConfigLoader.properties.get(STRINGS[117]);
      if (rawNoteKeys != null) {
         noteKeys = rawNoteKeys.split("");
      }

      SearchPanel noteFilter = new SearchPanel(this.settings, noteKeys);
      noteFilter.addFilterListener(this.notesTable);
      JPanel notesTab = new JPanel(new BorderLayout());
      notesTab.add(noteFilter, STRINGS[180]);
      notesTab.add(new JScrollPane(this.notesTable), STRINGS[169]);
      // Events view: its state listens to session events, and the table receives its own actions
      // plus the autofill map from getEventAutofill.
      EventState eventState = this.controller.getEventState();
      this.controller.addGameListener(eventState);
      DocumentNode eventModel = eventState.getModel();
      String[] eventCols = ConfigLoader.getEventColumns();
      boolean eventEditable = ConfigLoader.isEventEditable();
      int eventMaxRows = ConfigLoader.getEventMaxRows();
      ConfigLoader.prepareEventColumns();
      Attributes2 eventLootMap = ConfigParser.parseObjectMap(eventCols);
      Attributes2 eventRuleMap = ConfigParser.parseIntMap(eventCols);
      ArrayList eventActions = ConfigLoader.getEventActions();
      PropertyBag eventAutofill = ConfigLoader.getEventAutofill();
      ColumnConfig eventTreeModel = new ColumnConfig(eventModel, eventCols);
      notesModel.addTreeModelListener(new ModelListener());
      this.eventsTable = new TreeListPanel(
         eventState, eventTreeModel, eventCols, ConfigLoader.properties, eventEditable, eventMaxRows, eventLootMap, eventRuleMap, eventActions, eventAutofill
      );
      // Here the renderer column comes from getTimeColumn; -1 again means none.
      int eventTimeCol = this.eventsTable.getTimeColumn();
      if (eventTimeCol != -1) {
         CellRenderer eventRenderer = new CellRenderer(this.eventsTable);

         try {
            this.eventsTable.getColumnModel().getColumn(eventTimeCol).setCellRenderer(eventRenderer);
         } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
         }
      }

      eventState.setTable(this.eventsTable);
      PropertyBag eventIcons = this.settings.getIconPaths();
      this.eventsTable.setExpandedIcon(Drawing.createIcon(AppServices.getResource((String)eventIcons.get(STRINGS[19])), 20));
      this.eventsTable.setCollapsedIcon(Drawing.createIcon(AppServices.getResource((String)this.settings.getIconPaths().get(STRINGS[23])), 20));
      this.eventsTable.setAutoCreateRowSorter(true);
      String[] eventKeys = defaultKeys;
      String rawEventKeys = (String)ConfigLoader.properties.get(STRINGS[205]);
      if (rawEventKeys != null) {
         eventKeys = rawEventKeys.split("");
      }

      SearchPanel eventFilter = new SearchPanel(this.settings, eventKeys);
      eventFilter.addFilterListener(this.eventsTable);
      JPanel eventsTab = new JPanel(new BorderLayout());
      eventsTab.add(eventFilter, STRINGS[180]);
      eventsTab.add(new JScrollPane(this.eventsTable), STRINGS[169]);
      // Log view: same steps as the notes view, with the model read from the state's root.
      LogState logState = this.controller.getLogState();
      this.controller.addGameListener(logState);
      DocumentNode logModel = logState.getRoot();
      String[] logCols = ConfigLoader.getLogColumns();
      boolean logEditable = ConfigLoader.isLogEditable();
      int logMaxRows = ConfigLoader.getLogMaxRows();
      ConfigLoader.prepareLogColumns();
      Attributes2 logLootMap = ConfigParser.parseObjectMap(logCols);
      Attributes2 logRuleMap = ConfigParser.parseIntMap(logCols);
      ArrayList logActions = ConfigLoader.getLogActions();
      ConfigLoader.getAutofill();
      ColumnConfig logTreeModel = new ColumnConfig(logModel, logCols);
      notesModel.addTreeModelListener(new ModelListener());
      this.logTable = new TreeRowPanel(
         logState, logTreeModel, logCols, ConfigLoader.properties, logEditable, logMaxRows, logLootMap, logRuleMap, logActions, null
      );
      int logTimeCol = this.logTable.getKeyColumnIndex();
      if (logTimeCol != -1) {
         CellRenderer logRenderer = new CellRenderer(this.logTable);

         try {
            this.logTable.getColumnModel().getColumn(logTimeCol).setCellRenderer(logRenderer);
         } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
         }
      }

      logState.setTable(this.logTable);
      PropertyBag logIcons = this.settings.getIconPaths();
      this.logTable.setExpandedIcon(Drawing.createIcon(AppServices.getResource((String)logIcons.get(STRINGS[19])), 20));
      this.logTable.setCollapsedIcon(Drawing.createIcon(AppServices.getResource((String)this.settings.getIconPaths().get(STRINGS[23])), 20));
      this.logTable.setAutoCreateRowSorter(true);
      String[] logKeys = defaultKeys;
      String rawLogKeys = (String)ConfigLoader.properties.get(STRINGS[27]);
      if (rawLogKeys != null) {
         logKeys = rawLogKeys.split("");
      }

      SearchPanel logFilter = new SearchPanel(this.settings, logKeys);
      logFilter.addFilterListener(this.logTable);
      JPanel logTab = new JPanel(new BorderLayout());
      logTab.add(logFilter, STRINGS[180]);
      logTab.add(new JScrollPane(this.logTable), STRINGS[169]);
      // Detail view: same steps, with actions from getDetailActions.
      DetailState detailState = this.controller.getDetailState();
      this.controller.addGameListener(detailState);
      DocumentNode detailModel = detailState.getModel();
      String[] detailCols = ConfigLoader.getDetailColumns();
      boolean detailEditable = ConfigLoader.isDetailEditable();
      int detailMaxRows = ConfigLoader.getDetailMaxRows();
      ConfigLoader.prepareDetailColumns();
      Attributes2 detailLootMap = ConfigParser.parseObjectMap(detailCols);
      Attributes2 detailRuleMap = ConfigParser.parseIntMap(detailCols);
      ArrayList detailActions = ConfigLoader.getDetailActions();
      ConfigLoader.getAutofill();
      ColumnConfig detailTreeModel = new ColumnConfig(detailModel, detailCols);
      notesModel.addTreeModelListener(new ModelListener());
      this.detailTable = new DetailTreePanel(
         detailState, detailTreeModel, detailCols, ConfigLoader.properties, detailEditable, detailMaxRows, detailLootMap, detailRuleMap, detailActions, null
      );
      int detailTimeCol = this.detailTable.getTimeColumn();
      if (detailTimeCol != -1) {
         CellRenderer detailRenderer = new CellRenderer(this.detailTable);

         try {
            this.detailTable.getColumnModel().getColumn(detailTimeCol).setCellRenderer(detailRenderer);
         } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
         }
      }

      detailState.setTable(this.detailTable);
      PropertyBag detailIcons = this.settings.getIconPaths();
      this.detailTable.setExpandedIcon(Drawing.createIcon(AppServices.getResource((String)detailIcons.get(STRINGS[19])), 20));
      this.detailTable.setCollapsedIcon(Drawing.createIcon(AppServices.getResource((String)this.settings.getIconPaths().get(STRINGS[23])), 20));
      this.detailTable.setAutoCreateRowSorter(true);
      String[] detailKeys = defaultKeys;
      String rawDetailKeys = (String)ConfigLoader.properties.get(STRINGS[56]);
      if (rawDetailKeys != null) {
         detailKeys = rawDetailKeys.split("");
      }

      SearchPanel detailFilter = new SearchPanel(this.settings, detailKeys);
      detailFilter.addFilterListener(this.detailTable);
      JPanel detailTab = new JPanel(new BorderLayout());
      detailTab.add(detailFilter, STRINGS[180]);
      detailTab.add(new JScrollPane(this.detailTable), STRINGS[169]);
      // Status view: the state is subscribed to session events and, instead of setTable, registers
      // the table as one of its listeners.
      ViewModel statusState = this.controller.getStatusState();
      this.controller.addGameListener(statusState);
      DocumentNode statusModel = statusState.exportTree();
      String[] statusCols = ConfigLoader.getStatusColumns();
      ConfigLoader.isStatusEditable();
      int statusMaxRows = ConfigLoader.getStatusMaxRows();
      ConfigLoader.prepareStatusColumns();
      Attributes2 statusLootMap = ConfigParser.parseObjectMap(statusCols);
      Attributes2 statusRuleMap = ConfigParser.parseIntMap(statusCols);
      ArrayList statusActions = ConfigLoader.getStatusActions();
      PropertyBag statusAutofill = ConfigLoader.getStatusAutofill();
      ColumnConfig statusTreeModel = new ColumnConfig(statusModel, statusCols);
      notesModel.addTreeModelListener(new ModelListener());
      this.statusTable = new DirectoryTreeView(
         statusState, statusTreeModel, statusCols, ConfigLoader.properties, detailEditable, statusMaxRows, statusLootMap, statusRuleMap, statusActions, statusAutofill
      );
      int statusTimeCol = this.statusTable.getIndex();
      if (statusTimeCol != -1) {
         CellRenderer statusRenderer = new CellRenderer(this.statusTable);

         try {
            this.statusTable.getColumnModel().getColumn(statusTimeCol).setCellRenderer(statusRenderer);
         } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
         }
      }

      statusState.addListener(this.statusTable);
      PropertyBag statusIcons = this.settings.getIconPaths();
      this.statusTable.setExpandedIcon(Drawing.createIcon(AppServices.getResource((String)statusIcons.get(STRINGS[19])), 20));
      this.statusTable.setCollapsedIcon(Drawing.createIcon(AppServices.getResource((String)this.settings.getIconPaths().get(STRINGS[23])), 20));
      this.statusTable.setAutoCreateRowSorter(true);
      // Only the status table turns on horizontal scrolling.
      this.statusTable.setHorizontalScrollEnabled(true);
      String[] statusKeys = defaultKeys;
      String rawStatusKeys = (String)ConfigLoader.properties.get(STRINGS[57]);
      if (rawStatusKeys != null) {
         statusKeys = rawStatusKeys.split("");
      }

      SearchPanel statusFilter = new SearchPanel(this.settings, statusKeys);
      statusFilter.addFilterListener(this.statusTable);
      JPanel statusTab = new JPanel(new BorderLayout());
      statusTab.add(statusFilter, STRINGS[180]);
      statusTab.add(new JScrollPane(this.statusTable), STRINGS[169]);
      // Stays null unless extended features are on; the tab is added further down under the same
      // condition, so a null panel is never added.
      JPanel optionalTab = null;
      // Built only with extended features; otherwise optionalTable stays null and getOptionalTable
      // returns null.
      if (FeatureManager.hasExtendedFeatures()) {
         OptionalState optionalState = this.controller.getOptionalState();
         this.controller.addGameListener(optionalState);
         DocumentNode optionalModel = optionalState.getRoot();
         String[] optionalCols = ConfigLoader.getOptionalColumns();
         ConfigLoader.isOptionalEditable();
         int optionalMaxRows = ConfigLoader.getOptionalMaxRows();
         ConfigLoader.prepareOptionalColumns();
         Attributes2 optionalLootMap = ConfigParser.parseObjectMap(optionalCols);
         Attributes2 optionalRuleMap = ConfigParser.parseIntMap(optionalCols);
         ArrayList optionalActions = ConfigLoader.getStatusActions();
         PropertyBag optionalAutofill = ConfigLoader.getOptionalAutofill();
         ColumnConfig optionalTreeModel = new ColumnConfig(optionalModel, optionalCols);
         notesModel.addTreeModelListener(new ModelListener());
         this.optionalTable = new DialogTreePanel(
            optionalState, optionalTreeModel, optionalCols, ConfigLoader.properties, detailEditable, optionalMaxRows, optionalLootMap, optionalRuleMap, optionalActions, optionalAutofill
         );
         int optionalTimeCol = this.optionalTable.getKeyColumnIndex();
         if (optionalTimeCol != -1) {
            CellRenderer optionalRenderer = new CellRenderer(this.optionalTable);

            try {
               this.optionalTable.getColumnModel().getColumn(optionalTimeCol).setCellRenderer(optionalRenderer);
            } catch (Exception e) {
               Log.logger.debug(Log.stackTrace(e));
            }
         }

         optionalState.setTable(this.optionalTable);
         PropertyBag optionalIcons = this.settings.getIconPaths();
         this.optionalTable.setExpandedIcon(Drawing.createIcon(AppServices.getResource((String)optionalIcons.get(STRINGS[19])), 20));
         this.optionalTable.setCollapsedIcon(Drawing.createIcon(AppServices.getResource((String)this.settings.getIconPaths().get(STRINGS[23])), 20));
         this.optionalTable.setAutoCreateRowSorter(true);
         String[] optionalKeys = defaultKeys;
         String rawOptionalKeys = (String)ConfigLoader.properties.get(STRINGS[110]);
         if (rawOptionalKeys != null) {
            optionalKeys = rawOptionalKeys.split("");
         }

         SearchPanel optionalFilter = new SearchPanel(this.settings, optionalKeys);
         optionalFilter.addFilterListener(this.optionalTable);
         optionalTab = new JPanel(new BorderLayout());
         optionalTab.add(optionalFilter, STRINGS[180]);
         optionalTab.add(new JScrollPane(this.optionalTable), STRINGS[169]);
      }

      // Created only after every table, receiving this window; from here on applyOption and
      // loadConfig no longer skip their range update.
      this.contentPanel = new LayoutConstants(this);
      JPanel rootPanel = new JPanel();
      // Empty layout constraints, with column and row constraints taken from the table.
      rootPanel.setLayout(new MigLayout("", STRINGS[83], STRINGS[159]));
      this.scrollPane = new JScrollPane(this.contentPanel);
      // Policy 31 is HORIZONTAL_SCROLLBAR_NEVER and 22 is VERTICAL_SCROLLBAR_ALWAYS, so the
      // timeline scrolls only vertically.
      this.scrollPane.setHorizontalScrollBarPolicy(31);
      this.scrollPane.setVerticalScrollBarPolicy(22);
      // The panel learns its scroll pane before its height is computed.
      this.contentPanel.setScrollPane(this.scrollPane);
      this.contentPanel.computeHeight();
      // After the earlier setBounds this is 1000 by 1000; it sizes the scroll pane now and the
      // panel's preferred size further down.
      Dimension bounds = new Dimension(this.getWidth(), this.getHeight());
      this.scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
      this.scrollPane.setSize(bounds);
      rootPanel.add(this.scrollPane, STRINGS[64]);
      JToolBar webTab = new JToolBar();
      webTab.setFloatable(false);
      // Each click flips the session's show-all flag, swaps the label, has the session recompute
      // its range from the six LayoutConstants values also used by applyOption and loadConfig,
      // then resizes the timeline to its recomputed height and repaints. The lambda captures this
      // local button.
      JButton toggleButton = new JButton(STRINGS[119]);
      toggleButton.addActionListener(event -> {
         if (this.controller.isShowingAll()) {
            this.controller.setShowingAll(false);
            toggleButton.setText(STRINGS[45]);
         } else {
            this.controller.setShowingAll(true);
            toggleButton.setText(STRINGS[29]);
         }

         this.controller
            .updateRange(
               LayoutConstants.RANGE_START,
               LayoutConstants.RANGE_END,
               LayoutConstants.RANGE_SCALE,
               LayoutConstants.RANGE_MIN,
               LayoutConstants.RANGE_MAX,
               LayoutConstants.RANGE_STEP
            );
         int newHeight = this.contentPanel.computeHeight();
         Dimension newPanelSize = new Dimension(this.getWidth(), newHeight);
         this.contentPanel.setPreferredSize(newPanelSize);
         this.repaint();
      });
      webTab.add(toggleButton);
      // The timeline toolbar goes into rootPanel next to the scroll pane under its own MigLayout
      // constraint.
      rootPanel.add(webTab, STRINGS[48]);
      // Until a toggle or a time event recomputes it, the timeline's preferred size is the 1000 by
      // 1000 window bounds.
      this.contentPanel.setPreferredSize(bounds);
      // Clears the preview reference and the session's active state before building a fresh
      // PreviewPanel for this window.
      this.outlineView = null;
      this.controller.setActiveState((ViewState)null);
      this.outlineView = new PreviewPanel(this, null);
      JScrollPane previewPane = new JScrollPane(this.outlineView);
      // Same policies as the timeline: no horizontal bar and an always-visible vertical bar.
      previewPane.setHorizontalScrollBarPolicy(31);
      previewPane.setVerticalScrollBarPolicy(22);
      this.outlineView.setScrollPane(previewPane);
      int previewHeight = this.outlineView.computeHeight();
      Dimension previewSize = new Dimension(this.getWidth(), previewHeight);
      previewPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
      this.outlineView.setPreferredSize(previewSize);
      // Built here but placed into the content pane only at the end of the constructor.
      JToolBar toolBar = this.createToolBar();
      JPanel mapTab = new JPanel(new FlowLayout(1));
      mapTab.setLayout(new MigLayout("", STRINGS[131], STRINGS[114]));
      this.tabs = new JTabbedPane();
      // Each addTab below is followed by storing tabCount++, so stored indices follow visual
      // order. With standard features and without extended ones the tabs are timeline 0, file 1,
      // orders 2, notes 3, log 4, status 5, detail 6, events 7, summary 8; with neither flag set,
      // status becomes 0 and summary 3.
      int tabCount = 0;
      if (FeatureManager.hasStandardFeatures()) {
         this.tabs.addTab(STRINGS[11], null, rootPanel, STRINGS[50]);
         this.tabIndexByName.put(STRINGS[11], tabCount++);
      }

      if (FeatureManager.hasStandardFeatures()) {
         this.tabs.addTab(STRINGS[202], null, fileTab, STRINGS[90]);
         this.tabIndexByName.put(STRINGS[202], tabCount++);
      }

      if (FeatureManager.hasStandardFeatures()) {
         this.tabs.addTab(STRINGS[143], null, ordersTab, STRINGS[34]);
         this.tabIndexByName.put(STRINGS[143], tabCount++);
         this.tabs.addTab(STRINGS[196], null, notesTab, STRINGS[192]);
         this.tabIndexByName.put(STRINGS[196], tabCount++);
         this.tabs.addTab(STRINGS[44], null, logTab, STRINGS[128]);
         this.tabIndexByName.put(STRINGS[44], tabCount++);
      }

      // Status, detail, events and summary tabs are added whatever the feature flags.
      this.tabs.addTab(STRINGS[82], null, statusTab, STRINGS[31]);
      this.tabIndexByName.put(STRINGS[82], tabCount++);
      if (FeatureManager.hasExtendedFeatures()) {
         this.tabs.addTab(STRINGS[115], null, optionalTab, STRINGS[10]);
         this.tabIndexByName.put(STRINGS[183], tabCount++);
      }

      this.tabs.addTab(STRINGS[135], null, detailTab, STRINGS[167]);
      this.tabIndexByName.put(STRINGS[135], tabCount++);
      this.tabs.addTab(STRINGS[16], null, eventsTab, STRINGS[80]);
      this.tabIndexByName.put(STRINGS[16], tabCount++);
      if (FeatureManager.hasExtendedFeatures()) {
         this.tabs.addTab(STRINGS[103], null, previewPane, STRINGS[184]);
         this.tabIndexByName.put(STRINGS[103], tabCount++);
      }

      this.tabs.addTab(STRINGS[2], null, summaryTab, STRINGS[108]);
      this.tabIndexByName.put(STRINGS[2], tabCount++);
      // Tab selection changes go to a TabChangeListener that receives this window.
      this.tabs.addChangeListener(new TabChangeListener(this));
      mapTab.add(this.tabs, STRINGS[203]);
      String mode = STRINGS[8];
      String toolTip = STRINGS[92];
      // buildTabState runs now, after all tabs exist and while the first added tab is still
      // selected, so the message reflects that initial selection.
      Messages messages = new Messages(null, this.buildTabState());
      // All four icon arguments use the same mode value; the button starts unselected.
      this.toggleButton = ButtonFactory.createButton((Messages) null, mode, mode, mode, mode, toolTip, null, new NoOpAction3(this, ""), messages, 32);
      this.toggleButton.setSelected(false);
      mapTab.add(this.toggleButton, STRINGS[93]);
      // Selected icons take the last piece of each property through lastSegment and unselected
      // icons take the leading pieces through joinSegments; in the selected map four entries are
      // stored under a different key than the property they read.
      Map selectedIconMap = new HashMap<>();
      selectedIconMap.put(STRINGS[95], this.lastSegment(STRINGS[95]));
      selectedIconMap.put(STRINGS[175], this.lastSegment(STRINGS[54]));
      selectedIconMap.put(STRINGS[74], this.lastSegment(STRINGS[46]));
      selectedIconMap.put(STRINGS[106], this.lastSegment(STRINGS[198]));
      selectedIconMap.put(STRINGS[139], this.lastSegment(STRINGS[88]));
      selectedIconMap.put(STRINGS[72], this.lastSegment(STRINGS[72]));
      Map unselectedIconMap = new HashMap<>();
      unselectedIconMap.put(STRINGS[95], this.joinSegments(STRINGS[95]));
      unselectedIconMap.put(STRINGS[54], this.joinSegments(STRINGS[54]));
      unselectedIconMap.put(STRINGS[46], this.joinSegments(STRINGS[46]));
      unselectedIconMap.put(STRINGS[198], this.joinSegments(STRINGS[198]));
      unselectedIconMap.put(STRINGS[88], this.joinSegments(STRINGS[88]));
      unselectedIconMap.put(STRINGS[72], this.joinSegments(STRINGS[72]));
      // Integer division truncates: about 33.3 million ns becomes 33 ms.
      long intervalMillis = this.refreshIntervalNanos / 1000000L;
      // The timer controller gets the session's start, current and end times and drives the
      // timeline and preview panels; AppState is added as a listener only when a project is
      // currently open, and the collection editor dialog is always added.
      this.toolbarManager = new TimerController(intervalMillis, selectedIconMap, unselectedIconMap);
      this.toolbarManager.setClocks(this.getController().getStartTime(), this.getController().getCurrentTime(), this.getController().getEndTime());
      this.toolbarManager.addTimelinePanel(this.getContentPanel());
      this.toolbarManager.addPreviewPanel(this.getOutlineView());
      if (Application3.getInstance().getCurrentProject() != null) {
         AppState stateListener = AppState.getInstance();
         this.toolbarManager.addStateListener(stateListener);
      }

      this.toolbarManager.addEditor(CollectionEditorDialog.getInstance());
      // The toolbar and the tab container go into two BorderLayout regions of a fresh content pane
      // that replaces the frame's default one.
      JPanel rootPanel2 = new JPanel();
      rootPanel2.setLayout(new BorderLayout());
      rootPanel2.add(STRINGS[180], toolBar);
      rootPanel2.add(STRINGS[169], mapTab);
      this.setContentPane(rootPanel2);
      this.tabs.getSelectedIndex();
      // Preferred height is fixed at 4000 while the width follows the current frame width.
      Dimension preferredSize = new Dimension(this.getWidth(), 4000);
      this.setPreferredSize(preferredSize);
      this.setFocusable(true);
      this.requestFocusInWindow();
   }

   /**
    * Concatenates a fixed prefix, a wrapped header, a block chosen by the selected tab and a fixed
    * suffix. Branches are tested in order and the first whose key is in tabIndexByName and whose
    * tab index equals the selected index wins; if none matches, only prefix, header and suffix
    * remain. It reads tabs and tabIndexByName, so it can run only after the tabs have been added.
    */
   final String buildTabState() {
      String header = STRINGS[61];
      String html = STRINGS[75] + STRINGS[81];
      if (header != null) {
         html = html + STRINGS[168] + header + STRINGS[145];
      }

      if (this.tabIndexByName.containsKey(STRINGS[155]) && this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[11])) {
         html = html + STRINGS[123] + STRINGS[40] + STRINGS[35] + STRINGS[6] + STRINGS[173] + STRINGS[89] + STRINGS[12]
            + STRINGS[76] + STRINGS[66] + STRINGS[89] + STRINGS[12] + STRINGS[133] + STRINGS[153] + STRINGS[100] + STRINGS[12]
            + STRINGS[174] + STRINGS[193] + STRINGS[12] + STRINGS[70] + STRINGS[63] + STRINGS[105] + STRINGS[12];
      } else if (this.tabIndexByName.containsKey(STRINGS[1]) && this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[103])) {
         html = html + STRINGS[199] + STRINGS[89] + STRINGS[12] + STRINGS[149] + STRINGS[172] + STRINGS[89] + STRINGS[12]
            + STRINGS[190] + STRINGS[22] + STRINGS[25] + STRINGS[12] + STRINGS[67] + STRINGS[99] + STRINGS[12];
      } else if (this.tabIndexByName.containsKey(STRINGS[171]) && this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[202])) {
         html = html + STRINGS[73] + STRINGS[101] + STRINGS[12] + STRINGS[43] + STRINGS[121] + STRINGS[12];
      } else if (this.tabIndexByName.containsKey(STRINGS[157]) && this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[2])) {
         html = html + STRINGS[71] + STRINGS[55] + STRINGS[12] + STRINGS[69] + STRINGS[111] + STRINGS[12];
      } else if (this.tabIndexByName.containsKey(STRINGS[53]) && this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[143])) {
         html = html + STRINGS[14] + STRINGS[96] + STRINGS[12];
      } else if (this.tabIndexByName.containsKey(STRINGS[129]) && this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[196])) {
         html = html + STRINGS[24] + STRINGS[4] + STRINGS[12] + STRINGS[86] + STRINGS[109] + STRINGS[12]
            + STRINGS[0] + STRINGS[158] + STRINGS[12];
      } else if (this.tabIndexByName.containsKey(STRINGS[13]) && this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[44])) {
         html = html + STRINGS[160] + STRINGS[32] + STRINGS[12] + STRINGS[26] + STRINGS[62] + STRINGS[12]
            + STRINGS[130] + STRINGS[148] + STRINGS[12];
      } else if (this.tabIndexByName.containsKey(STRINGS[97]) && this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[16])) {
         html = html + STRINGS[144] + STRINGS[204] + STRINGS[12] + STRINGS[124] + STRINGS[140] + STRINGS[12]
            + STRINGS[68] + STRINGS[177] + STRINGS[12] + STRINGS[150] + STRINGS[15] + STRINGS[12]
            + STRINGS[17] + STRINGS[47] + STRINGS[12];
      } else if (this.tabIndexByName.containsKey(STRINGS[85]) && this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[135])) {
         html = html + STRINGS[200] + STRINGS[194] + STRINGS[12];
      } else if (this.tabIndexByName.containsKey(STRINGS[201]) && this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[82])) {
         html = html + STRINGS[52] + STRINGS[112] + STRINGS[12];
      }

      return html + STRINGS[146] + STRINGS[187];
   }

   /**
    * Builds a horizontal (orientation 0), non-floatable toolbar whose order follows the add calls
    * below. Each button uses one lastSegment value for all four icon states, a joinSegments
    * tooltip, a Messages key and size 32; the always-on-top radio, the disabled spacer and the
    * OpenWindowAction, ValidatedOpenAction and ResetAction buttons are always present.
    */
   private JToolBar createToolBar() {
      JToolBar toolBar = new JToolBar(0);
      toolBar.setFloatable(false);
      String tooltip = STRINGS[163];
      Messages topMessages = new Messages(STRINGS[113]);
      this.alwaysOnTopBox = ButtonFactory.createRadioButton(
         null, STRINGS[36], STRINGS[51], STRINGS[122], STRINGS[39], tooltip, null, new AlwaysOnTopAction(this, "", this), topMessages, 32
      );
      // Initial selection mirrors the frame's current always-on-top state; AlwaysOnTopAction
      // receives this window in two argument positions.
      this.alwaysOnTopBox.setSelected(this.isAlwaysOnTop());
      toolBar.add(this.alwaysOnTopBox);
      // Disabled button with blank icons and tooltip and no action, sitting between the
      // always-on-top radio and the action buttons.
      JButton spacer = ButtonFactory.createButton(Messages.DEFAULT, "", "", "", "", "", "", null, null, 32);
      spacer.setEnabled(false);
      toolBar.add(spacer);
      // ShowStatusAction, SaveMapAction, SaveListAction, RefreshViewAction and ViewOptionsAction
      // need standard features; OpenFileAction2, ExportFileAction and RemoveAction are left out in
      // viewer-only mode; OpenFileAction and OpenAltFileAction need extended features.
      if (FeatureManager.hasStandardFeatures()) {
         String icon = this.lastSegment(STRINGS[134]);
         String tip = this.joinSegments(STRINGS[161]);
         Messages messages = new Messages(STRINGS[132]);
         ShowStatusAction action = new ShowStatusAction(this, "", this);
         toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tip, null, action, messages, 32));
      }

      if (!FeatureManager.isViewerOnly()) {
         String icon = this.lastSegment(STRINGS[176]);
         String tip = this.joinSegments(STRINGS[18]);
         Messages messages = new Messages(STRINGS[42]);
         OpenFileAction2 action = new OpenFileAction2(this, "", this);
         toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tip, null, action, messages, 32));
      }

      if (FeatureManager.hasStandardFeatures()) {
         String icon = this.lastSegment(STRINGS[107]);
         String tip = this.joinSegments(STRINGS[58]);
         Messages messages = new Messages(STRINGS[188]);
         SaveMapAction action = new SaveMapAction(this, "", this);
         toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tip, null, action, messages, 32));
      }

      if (FeatureManager.hasStandardFeatures()) {
         String icon = this.lastSegment(STRINGS[98]);
         String tip = this.joinSegments(STRINGS[166]);
         Messages messages = new Messages(STRINGS[20]);
         SaveListAction action = new SaveListAction(this, "", this);
         toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tip, null, action, messages, 32));
      }

      if (!FeatureManager.isViewerOnly()) {
         String icon = this.lastSegment(STRINGS[185]);
         String tip = this.joinSegments(STRINGS[178]);
         Messages messages = new Messages(STRINGS[137]);
         ExportFileAction action = new ExportFileAction(this, "", this);
         toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tip, null, action, messages, 32));
      }

      if (FeatureManager.hasStandardFeatures()) {
         String icon = this.lastSegment(STRINGS[77]);
         String tip = this.joinSegments(STRINGS[72]);
         Messages messages = new Messages(STRINGS[21]);
         RefreshViewAction action = new RefreshViewAction(this, "");
         toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tip, null, action, messages, 32));
         String optionsIcon = this.lastSegment(STRINGS[136]);
         String optionsTip = this.joinSegments(STRINGS[142]);
         Messages optionsMessages = new Messages(STRINGS[59]);
         ViewOptionsAction optionsAction = new ViewOptionsAction(this, "", this);
         toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, optionsIcon, optionsIcon, optionsIcon, optionsIcon, optionsTip, null, optionsAction, optionsMessages, 32));
      }

      if (FeatureManager.hasExtendedFeatures()) {
         String icon = this.lastSegment(STRINGS[142]);
         String tip = this.joinSegments(STRINGS[142]);
         Messages messages = new Messages(STRINGS[164]);
         OpenFileAction action = new OpenFileAction(this, "", this);
         toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tip, null, action, messages, 32));
         String altIcon = this.lastSegment(STRINGS[142]);
         String altTip = this.joinSegments(STRINGS[142]);
         Messages altMessages = new Messages(STRINGS[195]);
         OpenAltFileAction altAction = new OpenAltFileAction(this, "", this);
         toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, altIcon, altIcon, altIcon, altIcon, altTip, null, altAction, altMessages, 32));
      }

      String windowIcon = this.lastSegment(STRINGS[191]);
      String windowTip = this.joinSegments(STRINGS[84]);
      Messages windowMessages = new Messages(STRINGS[5]);
      OpenWindowAction windowAction = new OpenWindowAction(this, "");
      toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, windowIcon, windowIcon, windowIcon, windowIcon, windowTip, null, windowAction, windowMessages, 32));
      String openIcon = this.lastSegment(STRINGS[49]);
      String openTip = this.joinSegments(STRINGS[9]);
      Messages openMessages = new Messages(STRINGS[118]);
      ValidatedOpenAction openAction = new ValidatedOpenAction(this, "");
      toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, openIcon, openIcon, openIcon, openIcon, openTip, null, openAction, openMessages, 32));
      if (!FeatureManager.isViewerOnly()) {
         String icon = this.lastSegment(STRINGS[116]);
         String tip = this.joinSegments(STRINGS[7]);
         Messages messages = new Messages(STRINGS[37]);
         RemoveAction action = new RemoveAction(this, "", this);
         toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tip, null, action, messages, 32));
      }

      String resetIcon = this.lastSegment(STRINGS[181]);
      String resetTip = this.joinSegments(STRINGS[95]);
      Messages resetMessages = new Messages(STRINGS[154]);
      ResetAction resetAction = new ResetAction(this, "");
      toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, resetIcon, resetIcon, resetIcon, resetIcon, resetTip, null, resetAction, resetMessages, 32));
      return toolBar;
   }

   /**
    * Factory for a plain text button with a tooltip and one action listener.
    */
   private static JButton createButton(String caption, String tooltip, ActionListener listener) {
      JButton button = new JButton(caption);
      button.setToolTipText(tooltip);
      button.addActionListener(listener);
      return button;
   }

   /**
    * Delegates to the session and returns its answer unchanged; the range update follows only once
    * the timeline panel exists, and it runs whether or not the option was applied.
    */
   private boolean applyOption(String optionKey) {
      boolean result = this.controller.applyOption(optionKey);
      if (this.contentPanel != null) {
         this.controller
            .updateRange(
               LayoutConstants.RANGE_START,
               LayoutConstants.RANGE_END,
               LayoutConstants.RANGE_SCALE,
               LayoutConstants.RANGE_MIN,
               LayoutConstants.RANGE_MAX,
               LayoutConstants.RANGE_STEP
            );
      }

      return result;
   }

   /**
    * Loads a file with a fixed name from the command's directory. A missing file is logged at
    * debug level and gives false. Otherwise the method returns true once the stream was read and
    * closed, even when the timeline panel is still null and nothing is handed to the session; the
    * session's own result goes into loaded instead.
    */
   public boolean loadConfig(@NonNull Command2 ctx) {
      Path source = ctx.getDirectory().resolve(STRINGS[138]);
      File file = source.toFile();
      if (!file.exists()) {
         Log.logger.debug(STRINGS[162] + file.getAbsolutePath());
         return false;
      } else {
         try {
            FileInputStream stream = new FileInputStream(source.toFile());

            try {
               BaseState state = new BaseState(stream);
               if (this.contentPanel != null) {
                  // A registry entry is selected before the session load, and the range is
                  // recomputed only after it.
                  Settings3 registry = Settings3.getInstance();
                  registry.select(registry.lookup(STRINGS[60]));
                  this.loaded = this.controller.load(state, null, ctx.getLoadOptions());
                  this.controller
                     .updateRange(
                        LayoutConstants.RANGE_START,
                        LayoutConstants.RANGE_END,
                        LayoutConstants.RANGE_SCALE,
                        LayoutConstants.RANGE_MIN,
                        LayoutConstants.RANGE_MAX,
                        LayoutConstants.RANGE_STEP
                     );
               }
            } catch (Throwable failure) {
               // Mirrors try-with-resources: on any failure the stream is closed, a close failure
               // is attached as suppressed, and the original throwable is rethrown; Exceptions
               // then reach the outer handler, which logs them and returns false, while Errors
               // propagate to the caller.
               try {
                  if (stream != null) {
                     stream.close();
                  }
               } catch (Throwable closeFailure) {
                  failure.addSuppressed(closeFailure);
               }

               throw failure;
            }

            // The normal path closes the stream before reporting success.
            if (stream != null) {
               stream.close();
            }

            return true;
         } catch (Exception e) {
            Log.logger.error(STRINGS[189] + Log.stackTrace(e));
            return false;
         }
      }
   }

   /**
    * Copies the session's game date into the timeline calendar; Calendar fields 1, 2, 5, 11, 12
    * and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and SECOND. MONTH is zero-based on
    * both sides, so it passes through unchanged, and set leaves the calendar's milliseconds
    * untouched. The timeline is then resized to its recomputed height and revalidated so the
    * scroll pane sees the new extent. Unlike onTimeRefresh there is no fallback, so the game date
    * must be non-null.
    */
   @Override
   public void onTimeSync(TimeEvent msg) {
      Calendar anchorDate = this.controller.getGameDate();
      int anchorHourOfDay = anchorDate.get(11);
      int anchorMinute = anchorDate.get(12);
      int anchorSecond = anchorDate.get(13);
      int anchorYear = anchorDate.get(1);
      int anchorMonth = anchorDate.get(2);
      int anchorDayOfMonth = anchorDate.get(5);
      this.contentPanel
         .getCalendar()
         .set(anchorYear, anchorMonth, anchorDayOfMonth, anchorHourOfDay, anchorMinute, anchorSecond);
      int newHeight = this.contentPanel.computeHeight();
      Dimension newPanelSize = new Dimension(this.getWidth(), newHeight);
      this.scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
      this.contentPanel.setPreferredSize(newPanelSize);
      this.contentPanel.revalidate();
   }

   /**
    * The remaining time callbacks are empty; only sync and refresh events change this window.
    */
   @Override
   public void onTimeStarted(TimeEvent msg) {
   }

   @Override
   public void onTimeStopped(TimeEvent msg) {
   }

   @Override
   public void onTimePaused(TimeEvent msg) {
   }

   @Override
   public void onTimeResumed(TimeEvent msg) {
   }

   @Override
   public void onTimeReset(TimeEvent msg) {
   }

   @Override
   public void onSpeedChanged(TimeEvent msg) {
   }

   @Override
   public void onStepForward(TimeEvent msg) {
   }

   /**
    * Same copy and resize as onTimeSync, except that a null game date falls back to the current
    * system time, so the timeline then shows the wall-clock time.
    */
   @Override
   public void onTimeRefresh(TimeEvent msg) {
      Calendar gameDate = this.controller.getGameDate();
      if (gameDate == null) {
         gameDate = Calendar.getInstance();
      }

      int hour = gameDate.get(11);
      int minute = gameDate.get(12);
      int second = gameDate.get(13);
      int year = gameDate.get(1);
      int month = gameDate.get(2);
      int day = gameDate.get(5);
      this.contentPanel.getCalendar().set(year, month, day, hour, minute, second);
      int newHeight = this.contentPanel.computeHeight();
      Dimension newPanelSize = new Dimension(this.getWidth(), newHeight);
      this.scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
      this.contentPanel.setPreferredSize(newPanelSize);
      this.contentPanel.revalidate();
   }

   @Override
   public void onStepBack(TimeEvent msg) {
   }

   @Override
   public void onDayChanged(TimeEvent msg) {
   }

   @Override
   public void onWeekChanged(TimeEvent msg) {
   }

   @Override
   public void onMonthChanged(TimeEvent msg) {
   }

   @Override
   public void onYearChanged(TimeEvent msg) {
   }

   @Override
   public void onHourChanged(TimeEvent msg) {
   }

   @Override
   public void onMinuteChanged(TimeEvent msg) {
   }

   @Override
   public void onSecondChanged(TimeEvent msg) {
   }

   @Override
   public void onAlarmSet(TimeEvent msg) {
   }

   @Override
   public void onAlarmCleared(TimeEvent msg) {
   }

   @Override
   public void onAlarmTriggered(TimeEvent msg) {
   }

   @Override
   public void onTimerStarted(TimeEvent msg) {
   }

   @Override
   public void onTimerStopped(TimeEvent msg) {
   }

   @Override
   public void onTimerElapsed(TimeEvent msg) {
   }

   /**
    * The start, stop and item callbacks are empty except onItemRemoved.
    */
   @Override
   public void onStart(Base msg) {
   }

   @Override
   public void onStop(Base msg) {
   }

   @Override
   public void onItemAdded(AttributeHolder item) {
   }

   @Override
   public void onItemChanged(OwnedHolder item) {
   }

   /**
    * When the removed item's properties carry a Command2 under the table key, the configuration
    * file in that command's directory is reloaded; the boolean result of loadConfig is dropped,
    * and items without one are ignored.
    */
   @Override
   public void onItemRemoved(AttributeHolder item) {
      Command2 ctx = (Command2)item.getProperties().get(STRINGS[102]);
      if (ctx != null) {
         this.loadConfig(ctx);
      }
   }

   @Override
   public void onItemUpdated(AttributeHolder item) {
   }

   /**
    * Static, so it works through Session.current rather than this window's controller, and does
    * nothing when no session is current. An Element3 is always removed first and reattached only
    * if a current editor exists, so without one it is simply removed; BinaryContent is only
    * attached, never removed; any other object, including null, is ignored.
    */
   public static void handleEvent(Object core) {
      Session common = Session.current();
      if (common != null) {
         if (core instanceof Element3) {
            common.removeElement(core);
            if (common.getCurrentEditor() != null) {
               common.attachElement((Element3)core, common.getCurrentEditor(), null);
            }
         } else if (core instanceof BinaryContent) {
            if (common.getCurrentEditor() != null) {
               common.attachElement((BinaryContent)core, common.getCurrentEditor(), null);
            }
         }
      }
   }

   /** Repaints the timeline when the rows of a table change. */
   private class ModelListener implements TreeModelListener {
      /**
       * Every event type triggers the same full repaint; the event details are not read.
       */
      @Override
      public void treeNodesChanged(TreeModelEvent e) {
         MainWindow2.this.repaint();
      }

      @Override
      public void treeNodesInserted(TreeModelEvent e) {
         MainWindow2.this.repaint();
      }

      @Override
      public void treeNodesRemoved(TreeModelEvent e) {
         MainWindow2.this.repaint();
      }

      @Override
      public void treeStructureChanged(TreeModelEvent e) {
         MainWindow2.this.repaint();
      }
   }

   // Builds the string table from two encoded blobs; each chunk is preceded by its length char.
   private static String[] decodeStrings() {
      // Table size is fixed at 206; the first blob fills slots from 0 and returns the next free
      // slot, where the second blob continues, and any slot neither blob reaches stays null.
      String[] table = new String[206];
      int count = decodeBlob("", 'Z', 23, table, 0);
      decodeBlob("", '7', 30, table, count);
      return table;
   }

   /**
    * pos starts at -1 and is incremented before each read, so the first chunk starts at 0 and each
    * later chunk starts just past its length character. Every character is XORed with key XOR
    * maskAt(i % 7), the mask cycle restarting at each chunk, and the result is interned into the
    * table. The loop ends once pos reaches the blob's end and returns the next free slot index, so
    * the caller can chain a second blob.
    */
   private static int decodeBlob(String blob, int firstLength, int key, String[] table, int count) {
      int length = firstLength;
      int pos = -1;

      while (true) {
         pos++;
         char[] chars = blob.substring(pos, pos + length).toCharArray();

         for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ (key ^ maskAt(i % 7)));
         }

         table[count++] = new String(chars).intern();
         pos += length;
         if (pos >= blob.length()) {
            return count;
         }

         length = blob.charAt(pos);
      }
   }

   /**
    * Fixed seven-entry mask table; callers pass i % 7, so only indices 0 to 6 occur and 6 takes
    * the default branch.
    */
   private static int maskAt(int index) {
      switch (index) {
         case 0:
            return 75;
         case 1:
            return 67;
         case 2:
            return 107;
         case 3:
            return 73;
         case 4:
            return 14;
         case 5:
            return 15;
         default:
            return 61;
      }
   }
}
