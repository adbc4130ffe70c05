package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.JFrame;

import geometry.DoublePoint;
import geometry.IntPoint;

/**
 * The session of the user on the open project: its items, nodes and model objects, its materials (the layers of the
 * objects), its tracks and data sources, its entries, its tasks and the time span of the timeline, the media files
 * that it uses, and the panel that has the focus.
 */
public class Session {
	/**
	 * Shared by all sessions. Each constructor overwrites it, so the last session made is the
	 * current one.
	 */
	private static Session current;
	/** The key and the token of the session, that the timeline views paint with; set while a session runs. */
	private static String key = "";
	private static String token = "";
	/**
	 * Read once when the class loads; later changes to user.home are not seen.
	 */
	private static String marker = System.getProperty("user.home");

	/**
	 * Copy-on-write lists: loops work on a snapshot, so painting and listeners can iterate while
	 * items are added. Each write copies the array.
	 */
	private final List<Object> items = new CopyOnWriteArrayList<>();
	private final List<ModelObject> nodes = new CopyOnWriteArrayList<>();
	private final List<ModelObject> objects = new CopyOnWriteArrayList<>();
	private final List<Action2> removals = new CopyOnWriteArrayList<>();
	private final List<Material2> materials = new CopyOnWriteArrayList<>();
	private final List<DataSource2> tracks = new CopyOnWriteArrayList<>();
	private final List<Entry> entries = new CopyOnWriteArrayList<>();
	private final List<GanttTask> tasks = new CopyOnWriteArrayList<>();
	private final List<MediaFile> files = new CopyOnWriteArrayList<>();
	private final List<MediaFile> hidden = new CopyOnWriteArrayList<>();
	private final List<BaseItem> folders = new CopyOnWriteArrayList<>();
	private final List<JFrame> editors = new CopyOnWriteArrayList<>();
	/** The links of the workspace's map by name, and the lines of its list, that the map and list files keep. */
	private final java.util.Map<String, LinkItem> links = new java.util.LinkedHashMap<>();
	private final WorkList list = new WorkList();
	/** The folder, the kind and the status of the items that a node's switch applies to; null: any. */
	private String folderFilter;
	private String typeFilter;
	private String statusFilter;

	private String name = "";
	private long begin;
	private long end;
	/**
	 * Replaced in the constructor by updateRange, which stores the step in milliseconds.
	 */
	private long step = 1000L;
	private boolean expandAll;
	private Object focused;
	private Object selected;
	private Source selectedSource;
	private Source focusSource;
	private Element3 project;

	/** The models that the tables of the main window show, the tables, and who is told of the session's times. */
	private TreeModel fileState;
	private SessionModel gameState;
	private NodeTree orderState;
	private NotesState notesState;
	private EventState eventState;
	private LogState logState;
	private DetailState detailState;
	private ViewModel statusState;
	private OptionalState optionalState;
	private final List<DragTreeTable> tables = new CopyOnWriteArrayList<>();
	private final List<GameListener> gameListeners = new CopyOnWriteArrayList<>();
	private final Set<String> options = new HashSet<>();
	/**
	 * Taken once at construction; it is the session's clock and the day that updateRange works on.
	 */
	private final Calendar now = Calendar.getInstance();
	private boolean showingAll;
	private ViewState activeState;

	public Session() {
		// Set before the range, so current() already points here. No listener is registered yet
		// and showingAll is false, so the range covers only the day's hours.
		current = this;
		updateRange(LayoutConstants.RANGE_START, LayoutConstants.RANGE_END, LayoutConstants.RANGE_SCALE,
				LayoutConstants.RANGE_MIN, LayoutConstants.RANGE_MAX, LayoutConstants.RANGE_STEP);
	}

	/** Starts the session of the application's main window, with the models of its tables. */
	public Session(Application2 application) {
		this();
		fileState = new TreeModel(application);
		gameState = new SessionModel(application);
		orderState = new NodeTree(application);
		notesState = new NotesState();
		eventState = new EventState();
		logState = new LogState();
		detailState = new DetailState();
		statusState = new ViewModel(this, application, objects);
		optionalState = new OptionalState();
		defaultLayer();
	}

	public TreeModel getFileState() {
		return fileState;
	}

	public SessionModel getGameState() {
		return gameState;
	}

	public NodeTree getOrderState() {
		return orderState;
	}

	public NotesState getNotesState() {
		return notesState;
	}

	public EventState getEventState() {
		return eventState;
	}

	public LogState getLogState() {
		return logState;
	}

	public DetailState getDetailState() {
		return detailState;
	}

	public ViewModel getStatusState() {
		return statusState;
	}

	public OptionalState getOptionalState() {
		return optionalState;
	}

	public void setFileTable(FileTableView table) {
		tables.add(table);
	}

	public void setSummaryTable(ColumnTreePanel table) {
		tables.add(table);
	}

	public void setOrdersTable(MemberTableView table) {
		tables.add(table);
	}

	/** Tells the listener of the session's times from now on. */
	public void addGameListener(GameListener listener) {
		gameListeners.add(listener);
	}

	public void removeGameListener(GameListener listener) {
		gameListeners.remove(listener);
	}

	public boolean isShowingAll() {
		return showingAll;
	}

	/** Sets whether the timeline spans all the tasks of the session, or only hours of the current day. */
	public void setShowingAll(boolean showingAll) {
		this.showingAll = showingAll;
	}

	public void setActiveState(ViewState state) {
		activeState = state;
	}

	/** Turns the option on where it was off and off where it was on; returns whether it is now on. */
	public boolean applyOption(String key) {
		// add is true when the key was absent, so the option is now on. Otherwise remove succeeds
		// and !true gives false, so it is now off.
		return options.add(key) || !options.remove(key);
	}

	/** The current time of the session. */
	public Calendar getGameDate() {
		// The live calendar: changing it moves the session's time. getCurrentTime gives a copy to
		// change instead.
		return now;
	}

	public Calendar getCurrentTime() {
		return (Calendar) now.clone();
	}

	public Calendar getStartTime() {
		return calendarOf(begin);
	}

	public Calendar getEndTime() {
		return calendarOf(end);
	}

	private static Calendar calendarOf(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	/**
	 * Sets the span of the timeline to the hours {@code startHour} to {@code endHour} of the current day, each of
	 * {@code scale} minutes, widened to all tasks when the session shows all, with a step of {@code step} minutes
	 * kept between {@code min} and {@code max}; then tells the listeners.
	 */
	public void updateRange(int startHour, int endHour, int scale, int min, int max, int step) {
		// A clone, so setting the hour leaves the session's time untouched.
		Calendar from = (Calendar) now.clone();
		from.set(Calendar.HOUR_OF_DAY, startHour);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		long first = from.getTimeInMillis();
		// Start 8, end 18, scale 60: 10 × 60 × 60000 = 36,000,000 ms, ten hours after 8:00.
		long last = first + (endHour - startHour) * scale * 60000L;
		// Tasks only widen the span, never narrow it.
		if (showingAll) {
			for (GanttTask task : tasks) {
				first = Math.min(first, task.getStartCalendar().getTimeInMillis());
				last = Math.max(last, task.getFinishTime().getTimeInMillis());
			}
		}
		begin = first;
		end = last;
		// Clamped in minutes, then made milliseconds: min 5, max 60, step 90 gives 3,600,000 ms.
		// Where min exceeds max, min wins.
		this.step = Math.max(min, Math.min(max, step)) * 60000L;
		for (GameListener listener : gameListeners) {
			// Each listener gets its own event.
			listener.onTimeRefresh(new TimeEvent());
		}
	}

	/**
	 * Writes the session's nodes, each with its items, in the current form: tells the status of each written node,
	 * the callback of the node, and hands the problems of the nodes that have some on as HTML.
	 */
	public void write(BufferedDataWriter out, String mode, String version, StatusPanel status, boolean dump,
			RepositoryCallback callback, HtmlProblem problems) {
		List<FileNode2> nodes = new ArrayList<>();
		for (BaseItem folder : folders) {
			if (folder instanceof FileNode2) {
				nodes.add((FileNode2) folder);
			}
		}
		// Only sequences are written, in the order they were registered. Progress counts from 1,
		// so after the last node it reads n of n.
		for (int i = 0; i < nodes.size(); i++) {
			FileNode2 node = nodes.get(i);
			node.export(out, mode, version, null, dump, null);
			// Problems are handed on only for nodes that have messages.
			if (problems != null && !node.messages.isEmpty()) {
				problems.report(node.messages.formatAttr(node.name, true));
			}
			if (callback != null) {
				callback.written(node);
			}
			if (status != null) {
				status.setProgress(i + 1, nodes.size());
			}
		}
	}

	/**
	 * Reads a node with its items, as {@link #write} wrote it, as a sequence of tasks (that the sequence and task
	 * menus of {@link ItemMenus} take), and opens it; returns whether it could be read.
	 */
	public boolean loadFile(DataInputStream in, String mode) {
		try {
			// The leading string is read and dropped.
			in.readUTF();
			DataSource2 node = new DataSource2("");
			node.load(in, mode);
			// A count of zero or less reads no items.
			for (int count = in.readInt(); count > 0; count--) {
				Item5 item = new GanttTask(node);
				item.load(in, mode);
				node.addItem(item);
			}
			// Built once all its items are in, and only then opened.
			node.build();
			openNode(node);
			return true;
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			return false;
		}
	}

	/** Reads all the nodes of an archive that {@link #write} wrote; returns whether at least one could be read. */
	public boolean loadArchive(DataInputStream in, String mode) throws IOException {
		boolean loaded = false;
		// Stops at the first node that fails, or when available() reports no bytes. Nodes read
		// before a failure stay open.
		while (in.available() > 0 && loadFile(in, mode)) {
			loaded = true;
		}
		return loaded;
	}

	/**
	 * Opens the sequences of the saved session that the state holds (see {@link BaseState#BaseState(java.io.InputStream)}),
	 * takes them and their tasks as the items of the session, hands them to the models of the tables, tells the game
	 * listeners of the load and shows them in the tables.
	 */
	public boolean load(BaseState state, Object site, Object loadOptions) {
		// Only the item list is cleared. Sequences already kept stay and are listed again below,
		// with those just read.
		items.clear();
		try {
			// A read error is logged, and the sequences read before it are still shown; the method
			// still returns true.
			loadArchive(new DataInputStream(new java.io.ByteArrayInputStream(state.saved)), null);
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
		}
		for (FileNode2 node : getSequences()) {
			updateItem(node);
			updateItems(node.items);
		}
		List<Appointment> appointments = new ArrayList<>();
		List<ItemRecord> records = new ArrayList<>();
		for (Object item : items) {
			// An item that is both kinds goes only to the file table; other kinds go to neither.
			if (item instanceof Appointment appointment) {
				appointments.add(appointment);
			} else if (item instanceof ItemRecord record) {
				records.add(record);
			}
		}
		// Needs a session built with an application, since the no-argument constructor leaves
		// these models null.
		fileState.setItems(appointments);
		orderState.setItems(records);
		reload();
		return true;
	}

	/** Hands the session's tasks to the summary, tells the game listeners of the session's rows and shows them in the tables. */
	private void reload() {
		if (gameState != null) {
			gameState.setSessions(Session2.createSessions(tasks));
		}
		AttributeHolderA event = new AttributeHolderA();
		event.put("session", this);
		// Snapshots, so listeners see the lists as they were at this load.
		event.put("items", new ArrayList<>(items));
		event.put("nodes", new ArrayList<>(objects));
		for (GameListener listener : gameListeners) {
			listener.onLoad(event);
		}
		for (DragTreeTable table : tables) {
			table.reload();
		}
	}

	/** Makes the nodes among {@code rows}, a tab's own kind of rows of the session, the rows under {@code root}. */
	static void showItems(DocumentNode root, List<?> rows) {
		// Cleared first, so rows that are not NodeLike drop out of the root.
		root.clearItems();
		for (Object item : rows) {
			if (item instanceof NodeLike node) {
				root.addItem(new FlavorTransferable(node));
			}
		}
	}

	/** Returns the running session, or null where none runs. */
	public static Session current() {
		return current;
	}

	public static String currentKey() {
		return key;
	}

	public static String currentToken() {
		return token;
	}

	/** Sets the key of the session. */
	public static void publish(String newKey) {
		key = newKey;
	}

	/** Returns the path that the file choosers of the session start at. */
	public static String getMarker() {
		return marker;
	}

	public Application2 getApplication() {
		return Application2.getInstance();
	}

	public AddonManager getModel() {
		return AddonManager.getInstance();
	}

	public String getName() {
		return name;
	}

	public long getBegin() {
		return begin;
	}

	public long getEnd() {
		return end;
	}

	public long getStep() {
		return step;
	}

	public boolean isExpandAll() {
		return expandAll;
	}

	/** The tasks of the session, that the callers of this take its items for. */
	@SuppressWarnings("unchecked")
	public List<Object> getItems() {
		// The live task list, not a copy. Anything added through it must be a GanttTask, or loops
		// over the tasks fail with a ClassCastException.
		return (List<Object>) (List<?>) tasks;
	}

	// ---- the charts of the session: each paints, or only tests for a hit where not {@code draw}; @return whether hit

	/** The chart settings of the time scale {@code view}: its pixels per minute. */
	private static Painter painterOf(Viewport2 view) {
		Painter painter = new Painter();
		// 1440 is the minutes in a day: a unitWidth of 2880 gives 2 pixels per minute.
		painter.zoom = view.unitWidth / 1440.0;
		return painter;
	}

	/** The x of {@code date} on the chart of {@code view} that shows {@code origin} first, {@code width} wide. */
	private static int xOf(Calendar date, Calendar origin, Viewport2 view, int width) {
		// Dates map into the width left after the left margin, then shift right by it.
		return CacheKeys.leftMargin + CacheKeys.dateToX(date, origin, view.scale, width - CacheKeys.leftMargin);
	}

	/** Paints the rows of the timeline items, with their children (see {@link CacheValue#paint}). */
	public boolean paintItems(boolean draw, IntPoint cursor, Graphics2D g, Calendar origin, Viewport2 view,
			HitResult hit, int width) {
		boolean found = false;
		for (Object item : items) {
			if (item instanceof CacheValue value) {
				// |= rather than ||, so every item still paints after one is hit.
				found |= value.paint(draw, cursor, g, origin, painterOf(view), hit, width);
			}
		}
		return found;
	}

	/** Paints what the timeline items show over their rows (see {@link CacheValue#paintOverlay}). */
	public boolean paintMarkers(boolean draw, IntPoint cursor, Graphics2D g, Calendar origin, Viewport2 view,
			HitResult hit, int width) {
		boolean found = false;
		for (Object item : items) {
			if (item instanceof CacheValue value) {
				found |= value.paintOverlay(draw, cursor, g, origin, painterOf(view), hit, width);
			}
		}
		return found;
	}

	/** Draws the order of the children of each timeline item: a line from the end of each to the start of the next. */
	public boolean paintLinks(boolean draw, IntPoint cursor, Graphics2D g, Calendar origin, Viewport2 view,
			HitResult hit, int width) {
		// Lines are drawn only, never hit-tested, so this always returns false.
		if (!draw) {
			return false;
		}
		for (Object item : items) {
			if (item instanceof CacheValue value && value.isVisible()) {
				CacheValue previous = null;
				for (CacheValue next : value.getOrderList().toList()) {
					if (previous != null) {
						// Each line joins the vertical middles of the two rows; an odd row height
						// rounds down, 15 giving 7.
						int rowHeight = next.getMetrics().rowHeight;
						Drawing.drawLine(g, new DoublePoint(xOf(previous.getEnd(), origin, view, width), previous.top + rowHeight / 2),
								new DoublePoint(xOf(next.getStart(), origin, view, width), next.top + rowHeight / 2),
								Color.GRAY, new BasicStroke(1), null);
					}
					previous = next;
				}
			}
		}
		return false;
	}

	/** Draws the limits that the timeline items may be moved in: a dashed line at each one's earliest start and latest end. */
	public boolean paintGuides(boolean draw, IntPoint cursor, Graphics2D g, Calendar origin, Viewport2 view,
			HitResult hit, int width) {
		if (!draw) {
			return false;
		}
		// A dash of 5 pixels, then a gap of 5.
		BasicStroke dashed = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10, new float[] { 5 }, 0);
		for (Object item : items) {
			if (item instanceof CacheValue value && value.isVisible()) {
				// Top 100, header 20 and three children of 18 give a bottom of 174.
				int bottom = value.top + value.getMetrics().headerHeight + value.getChildren().size() * value.getMetrics().rowHeight;
				for (Calendar limit : new Calendar[] { value.getMinDate(), value.getLimitDate() }) {
					int x = xOf(limit, origin, view, width);
					Drawing.drawLine(g, new DoublePoint(x, value.top), new DoublePoint(x, bottom), Color.ORANGE, dashed, null);
				}
			}
		}
		return false;
	}

	/** The tasks that a calendar shows: the rows of {@code focus} that are tasks, else all the tasks of the session. */
	private List<GanttTask> tasksOf(Source focus) {
		// With no focus or no rows, the live task list itself is used. Rows that hold no task give
		// an empty list, not all tasks.
		if (focus == null || focus.getRows() == null) {
			return tasks;
		}
		List<GanttTask> shown = new ArrayList<>();
		for (Object row : focus.getRows()) {
			if (row instanceof GanttTask task) {
				shown.add(task);
			}
		}
		return shown;
	}

	/** Draws the spans that the tasks share (see {@link Session2#paint}). */
	public boolean drawRanges(boolean draw, IntPoint cursor, Graphics2D g, Calendar origin, Viewport2 view,
			PaintState state, int width, Source focus) {
		boolean found = false;
		for (Session2 span : Session2.createSessions(tasksOf(focus))) {
			found |= span.paint(draw, cursor, g, origin, view, state, width);
		}
		return found;
	}

	/** Draws the heads of the task rows: their names (see {@link Item5#draw}). */
	public boolean drawTasks(boolean draw, IntPoint cursor, Graphics2D g, Calendar origin, Viewport2 view,
			PaintState state, int width, Source focus) {
		boolean found = false;
		for (GanttTask task : tasksOf(focus)) {
			found |= task.draw(draw, new DoublePoint(cursor.x, cursor.y), g, origin, painterOf(view), state, width);
		}
		return found;
	}

	/** Draws the bars of the tasks over the time scale (see {@link Item5#paint}). */
	public boolean drawMilestones(boolean draw, IntPoint cursor, Graphics2D g, Calendar origin, Viewport2 view,
			PaintState state, int width, Source focus) {
		boolean found = false;
		for (GanttTask task : tasksOf(focus)) {
			found |= task.paint(draw, new DoublePoint(cursor.x, cursor.y), g, origin, painterOf(view), state, width);
		}
		return found;
	}

	/** Draws a line from the end of each task that a task depends on to the start of that task. */
	public boolean drawLinks(boolean draw, IntPoint cursor, Graphics2D g, Calendar origin, Viewport2 view,
			PaintState state, int width, Source focus) {
		if (!draw) {
			return false;
		}
		for (GanttTask task : tasksOf(focus)) {
			// Without metrics, the lines join the row tops.
			int rowHeight = task.getMetrics() != null ? task.getMetrics().rowHeight : 0;
			for (BaseItem before : task.getDependencies()) {
				Drawing.drawLine(g, new DoublePoint(xOf(before.getFinishTime(), origin, view, width), before.getStartRow() + rowHeight / 2),
						new DoublePoint(xOf(task.getStartCalendar(), origin, view, width), task.getStartRow() + rowHeight / 2),
						Color.GRAY, new BasicStroke(1), null);
			}
		}
		return false;
	}

	/** The items that a project window plans: the session's items. */
	public List<Object> getPrimaryItems() {
		return items;
	}

	/** The tracks that a project window assigns the items to: the session's data sources. */
	public List<DataSource2> getSecondaryItems() {
		return tracks;
	}

	/** The names of the columns of the map file, as {@link LinkItem#write} writes its lines. */
	public String getHeader() {
		return "name\ttarget";
	}

	/** The links of the map: from the name of each item of the session's nodes to the name of its node, a line each. */
	public java.util.Map<String, LinkItem> getLinks() {
		// The same map is cleared and refilled on every call, so a map a caller kept changes with
		// it.
		links.clear();
		List<FileNode2> nodes = getSequences();
		for (int i = 0; i < nodes.size(); i++) {
			for (BaseItem item : nodes.get(i).items) {
				// The node index keeps equal names in different nodes apart, as "0\tIntro" and
				// "1\tIntro". A name repeated within one node keeps only its last entry.
				links.put(i + "\t" + item.getName(), new LinkItem(item.getName(), nodes.get(i).getName()));
			}
		}
		return links;
	}

	/** The list: the name of each of the session's nodes with the number of its items. */
	public WorkList getList() {
		// Rebuilt on each call, into the same list.
		list.items.clear();
		for (FileNode2 node : getSequences()) {
			list.items.add(new Item4(node.getName(), node.getSize()));
		}
		return list;
	}

	/** The list of the workspace: lines of a text and a count. */
	public static class WorkList {
		private final List<Item4> items = new CopyOnWriteArrayList<>();

		public List<Item4> getItems() {
			return items;
		}
	}

	/**
	 * Lays the timeline nodes out in rows from {@code originY} below a {@code margin}, each over the rows of its items
	 * (see {@link FileNode2#build}) at {@code scale}, {@code gapY} apart; the columns ({@code originX}, {@code gapX})
	 * are the times of the items.
	 */
	public void applyLayout(int originX, int originY, double scale, int gapX, int gapY, int margin) {
		int y = originY + margin;
		for (BaseItem folder : folders) {
			if (folder instanceof FileNode2 node) {
				node.setY(y);
				node.build();
				// A header row plus one row per item: four items, row height 20 and scale 1.5 give
				// 150 pixels, then gapY.
				y += (int) Math.round((1 + node.getSize()) * node.getMetrics().rowHeight * scale) + gapY;
			}
		}
	}

	/** Returns the item of the content, or null where the session has none. */
	public Object findItem(Content content) {
		for (Object item : items) {
			// Compared by identity, not by equals.
			if (item == content) {
				return item;
			}
		}
		return null;
	}

	/** Returns the grouping of the session's items that the diagram is the basis of, or null. */
	public ShapeMetadata findNode(Element3 diagram) {
		for (Object item : items) {
			if (item instanceof ShapeMetadata && ((ShapeMetadata) item).getDiagram() == diagram) {
				return (ShapeMetadata) item;
			}
		}
		return null;
	}

	/** Keeps the changed item in the session. */
	public void updateItem(Object item) {
		if (!items.contains(item)) {
			items.add(item);
		}
	}

	public void updateItems(List<?> changed) {
		for (Object item : changed) {
			updateItem(item);
		}
	}

	public List<ModelObject> getNodes() {
		return nodes;
	}

	public void updateNode(ModelObject node) {
		if (!nodes.contains(node)) {
			nodes.add(node);
		}
	}

	public void deleteNode(ModelObject node) {
		nodes.remove(node);
	}

	/** The project of the application whose key is {@code id}; the first one where none has it, null where none runs. */
	public ProjectReader getNode(String id) {
		ProjectReader first = null;
		for (Viewport viewport : getApplication().getViewports()) {
			if (viewport instanceof ProjectReader reader) {
				// A null id matches nothing, so the first project is returned.
				if (id != null && id.equals(reader.getKey(false))) {
					return reader;
				}
				first = first != null ? first : reader;
			}
		}
		return first;
	}

	/** Makes {@code transform}, at the scale {@code scale}, the transform from the coordinates of the project to the world's. */
	public static void setTransform(org.jogamp.vecmath.Matrix4d transform, float scale, Project2 project) {
		// A project that is not a viewport is left as it is.
		if (project instanceof Viewport viewport) {
			// Works on a copy, so the caller's matrix stays unchanged; setScale swaps the copy's
			// scale for the given one.
			org.jogamp.vecmath.Matrix4d matrix = new org.jogamp.vecmath.Matrix4d(transform);
			matrix.setScale(scale);
			viewport.setMatrix(matrix);
		}
	}

	/** Returns the actions that were removed from the session's nodes. */
	public List<Action2> getRemovals() {
		return removals;
	}

	public List<ModelObject> getObjects() {
		return objects;
	}

	public List<ModelObject> objects() {
		return objects;
	}

	/** Returns the model object of the name, or null. */
	public ModelObject findObject(String objectName) {
		for (ModelObject object : objects) {
			if (objectName != null && objectName.equals(object.getObjectName())) {
				return object;
			}
		}
		return null;
	}

	public List<Material2> getMaterials() {
		return materials;
	}

	public List<Material2> layers() {
		return materials;
	}

	/** Returns the first layer, made where there is none. */
	public Material2 defaultLayer() {
		// Ensures a layer exists, so get(0) can't fail. If all layers are removed, the next call
		// creates a new one.
		if (materials.isEmpty()) {
			materials.add(new Material2());
		}
		return materials.get(0);
	}

	public void addLayer(Material2 layer) {
		if (!materials.contains(layer)) {
			materials.add(layer);
		}
	}

	/** Keeps the changed layer: it is refreshed and stays in the session. */
	public void commitLayer(Material2 layer) {
		addLayer(layer);
		layer.refresh();
	}

	public void removeMaterial(Material2 material) {
		materials.remove(material);
	}

	public Material2 findMaterial(String materialName) {
		for (Material2 material : materials) {
			if (materialName != null && materialName.equals(material.getName())) {
				return material;
			}
		}
		return null;
	}

	public List<DataSource2> getDataSources() {
		return tracks;
	}

	public DataSource2 getDataSource() {
		return tracks.isEmpty() ? null : tracks.get(0);
	}

	public List<DataSource2> findTracks(Predicate<DataSource2> filter) {
		List<DataSource2> found = new ArrayList<>();
		for (DataSource2 track : tracks) {
			if (filter.test(track)) {
				found.add(track);
			}
		}
		return found;
	}

	/** Keeps the track in the session, as changed. */
	public void update(Object changed) {
		// Only data sources are kept, each once; other objects are ignored.
		if (changed instanceof DataSource2 && !tracks.contains(changed)) {
			tracks.add((DataSource2) changed);
		}
	}

	public void refreshModel(DataSource2 track) {
		update(track);
	}

	public void removeTrack(DataSource2 track) {
		tracks.remove(track);
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public List<Entry> listEntries() {
		return entries;
	}

	/** Makes an entry, not yet kept by the session. */
	public Entry createEntry() {
		return new Entry();
	}

	public void register(Entry entry) {
		if (!entries.contains(entry)) {
			entries.add(entry);
		}
	}

	public void persist(Entry entry) {
		register(entry);
	}

	public List<GanttTask> getTasks() {
		return tasks;
	}

	public List<GanttTask> getItemList() {
		return tasks;
	}

	public void addItem(GanttTask task) {
		if (!tasks.contains(task)) {
			tasks.add(task);
		}
	}

	public void setSelectedSource(Source source) {
		selectedSource = source;
	}

	/** Keeps the task that was moved or resized, and tells the game listeners that it changed. */
	public void commitTask(Source source) {
		updateItem(source);
		AttributeHolderA event = new AttributeHolderA();
		event.put("session", this);
		event.put("item", source);
		for (GameListener listener : gameListeners) {
			listener.onItemUpdated(event);
		}
	}

	public void setFocusSource(Source source) {
		focusSource = source;
	}

	/** Returns the uses of the media file: the views that show it, the hidden ones too where asked. */
	public List<MediaFile> findReferences(MediaFile file, boolean includeHidden, boolean onlyHidden) {
		List<MediaFile> found = new ArrayList<>();
		for (MediaFile used : files) {
			boolean isHidden = hidden.contains(used);
			// onlyHidden keeps hidden views only. Otherwise includeHidden keeps all of them, and
			// without it only visible ones are kept. Views match by path.
			if (used.getPath().equals(file.getPath()) && (onlyHidden ? isHidden : includeHidden || !isHidden)) {
				found.add(used);
			}
		}
		return found;
	}

	public MediaFile findView(MediaFile file) {
		for (MediaFile used : files) {
			if (used.getPath().equals(file.getPath())) {
				return used;
			}
		}
		return null;
	}

	public void setHidden(MediaFile file, boolean isHidden) {
		if (file == null) {
			return;
		}
		// Removed first, so the file is in hidden at most once.
		hidden.remove(file);
		if (isHidden) {
			hidden.add(file);
		}
	}

	public void remove(MediaFile file) {
		files.remove(file);
		hidden.remove(file);
	}

	/** The session tracks the panel that has the focus. */
	public Session getFocusTracker() {
		return this;
	}

	public void focusGained(Object panel) {
		focused = panel;
	}

	public void focusLost(Object panel) {
		// Only the panel that holds the focus clears it, so a late loss from another panel keeps
		// the new focus.
		if (focused == panel) {
			focused = null;
		}
	}

	public String getFolderFilter() {
		return folderFilter;
	}

	public String getTypeFilter() {
		return typeFilter;
	}

	public String getStatusFilter() {
		return statusFilter;
	}

	/** A new timeline node under the owner of {@code item}, with its name and the items in its rows. */
	public BaseItem createCopy(BaseItem item) {
		FileNode2 copy = new FileNode2(item.owner);
		copy.setName(item.getName());
		for (BaseItem child : item.items) {
			copy.addItem(child);
		}
		copy.build();
		return copy;
	}

	public void selectProject(Element3 element) {
		project = element;
	}

	public void addEditor(JFrame editor) {
		editors.add(editor);
	}

	/** The session keeps the elements that its editors work on. */
	public Session getEditor() {
		return this;
	}

	/** The session opens the actions to edit: the application shows them. */
	public Session getActionEditor() {
		return this;
	}

	/** Opens {@code element}: the application shows it, in {@code host} where that is a walk view. */
	public void openElement(Element2 element, Component host) {
		getApplication().openElement(element, host, false, null);
	}

	public void openGfxPlay(GfxPlayAction action, Component host) {
		getApplication().openElement(action, host, false, null);
	}

	/** Returns the editor that was opened last, or null. */
	public JFrame getCurrentEditor() {
		return editors.isEmpty() ? null : editors.get(editors.size() - 1);
	}

	/** Hands the element to the editor: it becomes an item of the session. */
	public void attachElement(Object element, JFrame editor, Object options) {
		updateItem(element);
	}

	public void removeElement(Object element) {
		items.remove(element);
	}

	public void removeItem(Item5 item) {
		// The item's owner must be set. The item is taken out of every list that may hold it.
		folders.remove(item);
		items.remove(item);
		tasks.remove(item);
		item.owner.items.remove(item);
	}

	public void detach(Item5 item) {
		removeItem(item);
	}

	/**
	 * Keeps the node and its items among the session's sequences and items, laid out below the others: a sequence also
	 * among the tracks, its tasks among the tasks and their layers among the layers; then the tables show them.
	 */
	public void register(FileNode2 node, boolean select) {
		// A node already kept is not laid out or shown again, but it may still be selected.
		if (!folders.contains(node)) {
			folders.add(node);
			// Joins the tracks only if it is a data source.
			update(node);
			updateItem(node);
			updateItems(node.items);
			for (BaseItem item : node.items) {
				if (item instanceof GanttTask task) {
					addItem(task);
				}
				// Not else-if: a task is kept as a task, and its material also as a layer.
				if (item instanceof Item5 task && task.getMaterial() != null) {
					addLayer(task.getMaterial());
				}
			}
			// Every node is laid out again, so the new one goes below the rest.
			applyLayout(LayoutConstants.ORIGIN_X, LayoutConstants.ORIGIN_Y, LayoutConstants.SCALE, LayoutConstants.GAP_X,
					LayoutConstants.GAP_Y, LayoutConstants.MARGIN);
			reload();
		}
		if (select) {
			select(node);
		}
	}

	/** The sequences of the session: its nodes that are {@link FileNode2}s. */
	public List<FileNode2> getSequences() {
		List<FileNode2> sequences = new ArrayList<>();
		for (BaseItem folder : folders) {
			if (folder instanceof FileNode2) {
				sequences.add((FileNode2) folder);
			}
		}
		return sequences;
	}

	public void select(FileNode2 node) {
		selected = node;
	}

	public void removeNode(FileNode2 node) {
		// Its items stay among the session's items and tasks.
		folders.remove(node);
		if (selected == node) {
			selected = null;
		}
	}

	/** Keeps the node as the selected one and lets its items move with the clock of the main window, as {@link Route} does. */
	public void openNode(FileNode2 node) {
		// Registered and selected before the toolbar gets it.
		register(node, true);
		MainWindow2.getInstance().getToolbarManager().register(node);
	}
}
