package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The list of the notifications and the progress rows of the application: the jobs report to it, and it keeps each
 * notification under an id until it is removed. This one shows nothing itself (it logs what it is asked to show); the
 * notification button of the main window shows the list in a popup.
 */
public class EventDispatcher2 implements Dialog2 {
	/**
	 * Static and atomic, so ids are unique across all dispatchers; the first id handed out is 1.
	 */
	private static final AtomicInteger ids = new AtomicInteger();
	/**
	 * Each new dispatcher overwrites this, so it holds the one made last.
	 */
	private static EventDispatcher2 current;

	/**
	 * Sorted by id; putting an item with an id already in the map replaces the old item in its
	 * place.
	 */
	private final Map<Integer, AttemptEvent> items = new TreeMap<>();
	/**
	 * A copy-on-write list, so rows can be iterated while jobs on other threads add or remove
	 * them.
	 */
	private final List<ProgressRow> tasks = new CopyOnWriteArrayList<>();

	public EventDispatcher2() {
		current = this;
	}

	/** The dispatcher of the application, or the one made last where the application has none. */
	static EventDispatcher2 getDefault() {
		Application2 application = Application2.getInstance();
		if (application != null)
			return application.getDispatcher();
		// The application's dispatcher wins. Without an application, a fallback made here becomes
		// current through the constructor.
		return current != null ? current : new EventDispatcher2();
	}

	/** A notification with the title and message, and a button with the text that runs the listener. */
	public static AttemptEvent create(String title, String message, ActionListener listener) {
		return getDefault().createButtonItem(title, message, null, listener);
	}

	/** A new progress row with the title at the percentage (below 0 unknown), shown by the dispatcher. */
	public static ProgressListener3 createListener(Object parent, String title, Float percent) {
		// A parent that is a dispatcher is used; any other parent, null included, falls back to
		// the default.
		EventDispatcher2 dispatcher = parent instanceof EventDispatcher2 ? (EventDispatcher2) parent : getDefault();
		ProgressRow row = new ProgressRow(dispatcher);
		row.setTitle(title);
		row.setPercent(percent);
		dispatcher.addTask(row);
		return row;
	}

	public static ProgressListener3 getListener(Object parent, String title, float percent) {
		return createListener(parent, title, percent);
	}

	/** Tells the application's listeners of the event and answers whether it may go on. */
	public Object dispatch(Event event, Attributes2 attributes) {
		Application2 application = Application2.getInstance();
		return application != null ? application.dispatch(event, attributes) : Boolean.TRUE;
	}

	// ---- notifications

	public AttemptEvent createItem(ItemFactory factory, Object... args) {
		return addItem(factory.create(this, args));
	}

	/** The notification of the first type that takes the arguments, or {@code null}. */
	public AttemptEvent createDefaultItem(Object... args) {
		// Types are tried in declaration order and the first match wins, so reordering
		// NotificationType changes which notification is made.
		for (NotificationType type : NotificationType.values())
			if (type.matches(args))
				return type.create(this, args);
		Log.logger.error("No notification takes " + List.of(args));
		return null;
	}

	public AttemptEvent createFromSource(EventKind kind, FileAttempt attempt) {
		return ActionItemFactory.create(AddonManager.getInstance(), kind, attempt);
	}

	public AttemptEvent createEvent(EventKind kind, FileAttempt attempt) {
		return createFromSource(kind, attempt);
	}

	public AttemptEvent createButtonItem(String title, String message, String actionText, ActionListener listener) {
		MessagePanel panel = new MessagePanel(this);
		panel.setMessage(message);
		panel.setTitle(title);
		if (actionText != null)
			panel.setActionText(actionText);
		if (listener != null)
			panel.addActionListener(listener);
		return panel;
	}

	/** Keeps the notification, under a new id where it has none, and shows the list again. */
	public AttemptEvent addItem(AttemptEvent item) {
		if (item != null) {
			// A negative id means the item has none; it is set before the put so that the map key
			// and the item's id agree.
			if (item.getId() < 0)
				item.setId(ids.incrementAndGet());
			items.put(item.getId(), item);
		}
		// The panel is refreshed even when the item is null.
		refreshPanel();
		return item;
	}

	public void removeItem(AttemptEvent item, boolean popup) {
		// Removal goes by id, so any item holding that id is removed.
		items.remove(item.getId());
		refreshPanel();
	}

	public AttemptEvent addNewItem(Object... args) {
		return addItem(createDefaultItem(args));
	}

	public AttemptEvent replaceItem(AttemptEvent item, Object... args) {
		AttemptEvent newItem = createDefaultItem(args);
		// The new item takes the old item's id, so addItem puts it in the old item's place.
		newItem.setId(item.getId());
		return addItem(newItem);
	}

	public AttemptEvent replaceWith(AttemptEvent oldItem, AttemptEvent newItem) {
		newItem.setId(oldItem.getId());
		return addItem(newItem);
	}

	/** Brings the notification to the user's eyes. */
	public void showPopupFor(AttemptEvent item) {
		Log.logger.info(item);
	}

	public Dimension getPopupSize() {
		// A fixed size of 400 by 300.
		return new Dimension(400, 300);
	}

	/** Shows the notification of a job that starts. */
	public void begin(AttemptEvent event) {
		addItem(event);
	}

	/** Shows the notification of a job that ended, brought to the user's eyes. */
	public void end(AttemptEvent event) {
		publish(event);
	}

	/** Tells the listeners of the open projects that the item changed in the given way, unless {@code quiet}. */
	public void dispatch(ChangeType type, AppContext context, boolean quiet, Object item) {
		if (!quiet) {
			// With quiet set, no listener hears of the change.
			ActionDispatcher.getInstance().fire(item, type);
		}
	}

	public void dispatch(AttemptEvent event) {
		addItem(event);
	}

	public void publish(AttemptEvent event) {
		// Added before it is shown, so the popup always shows an item already in the list.
		addItem(event);
		showPopupFor(event);
	}

	/** Adds the notification that the arguments make. */
	public void dispatch(Object[] args) {
		addNewItem(args);
	}

	public void showMessage(String message) {
		addNewItem(message);
	}

	public void post(Messages message, int level, ActionListener listener) {
		// Nothing is published when no notification type takes the message text.
		AttemptEvent item = createDefaultItem(message.toString());
		if (item != null)
			publish(item);
	}

	public void show(LabelPanel panel) {
		publish(panel);
	}

	@Override
	public ActionListener createRemoveListener(AttemptEvent item) {
		// The listener keeps the item and removes it on any action.
		return e -> removeItem(item, false);
	}

	@Override
	public void refreshPanel() {
		// Shows nothing; it only logs the counts.
		Log.logger.debug(items.size() + " notifications, " + tasks.size() + " running jobs");
	}

	@Override
	public void removeItemFromPopup(AttemptEvent item) {
		removeItem(item, true);
	}

	// ---- progress rows

	public void addTask(ProgressRow row) {
		// A row is added at most once.
		if (!tasks.contains(row))
			tasks.add(row);
		refreshPanel();
	}

	public void removeTask(ProgressRow row) {
		tasks.remove(row);
		refreshPanel();
	}

	public void remove(ProgressRow row) {
		removeTask(row);
	}

	/** Shows the progress row with the notification that tells of its job. */
	public void register(ProgressRow row, LabelPanel panel) {
		addTask(row);
		addItem(panel);
	}

	/** A progress row for a job that starts, with the title at the percentage. */
	public ProgressListener3 startProgress(String title, int percent) {
		// The int percentage becomes a float for the row.
		return createListener(this, title, (float) percent);
	}

	public void finishProgress(ProgressListener3 listener) {
		// The listener is finished before its row is removed; a listener that is not a ProgressRow
		// is only finished.
		listener.finish();
		if (listener instanceof ProgressRow)
			removeTask((ProgressRow) listener);
	}

	/** The listener of the button of a progress row: it removes the row. */
	public ActionListener createButtonListener(ProgressRow row) {
		return e -> remove(row);
	}

	public void update() {
		refreshPanel();
	}
}
