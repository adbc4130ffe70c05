package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

/**
 * Base of the interactive tools run by the {@link SelectionManager}: a tool collects one picked marker per
 * input slot (described by {@link #getDescriptors()}), then computes its result and hands it to the callback
 * given to {@link #start(Object, Function)}.
 */
public abstract class BaseTool {

	private static int mode;

	/** Markers collected so far, one per input slot. */
	protected final List<Marker3> items = new ArrayList<>();
	/** Number of collected markers. */
	protected int itemCount;

	protected List<MenuEntry> menuEntries;
	protected JToolBar toolBar;
	protected List<ButtonFactory> buttons;
	protected int id;

	private Function<Object, CommandResult> callback;
	private boolean running;
	private boolean finished;

	public BaseTool() {
	}

	public BaseTool(List<MenuEntry> menuEntries, int id) {
		this.menuEntries = menuEntries;
		this.id = id;
	}

	public BaseTool(JToolBar toolBar, int id) {
		this.toolBar = toolBar;
		this.id = id;
	}

	public BaseTool(int id, List<ButtonFactory> buttons) {
		this.buttons = buttons;
		this.id = id;
	}

	public static int controlFlag() {
		return mode;
	}

	/** @return one descriptor per input slot, naming the marker classes that the slot takes */
	public abstract List<ClassHolder> getDescriptors();

	public abstract Messages getLabel();

	public abstract String getTypeName();

	/** Computes the result once every slot is filled. */
	public abstract Object computeResult();

	/** @return {@code true} if the object fits the next free input slot */
	public boolean accepts(Object object) {
		// A null pick fits only when the tool allows an empty slot, and then it fits even after
		// every slot is filled.
		if (object == null) {
			return allowsEmpty();
		}
		List<ClassHolder> descriptors = getDescriptors();
		// Once every slot is filled nothing more fits; this also keeps the descriptor lookup below
		// within range.
		if (itemCount >= descriptors.size()) {
			return false;
		}
		// A slot takes an instance of any of its listed classes, subclasses included.
		for (Class<? extends Marker3> type : descriptors.get(itemCount).getClasses()) {
			if (type.isInstance(object)) {
				return true;
			}
		}
		return false;
	}

	protected boolean acceptsNode(Marker3 node) {
		return node != null || allowsEmpty();
	}

	protected boolean allowsEmpty() {
		return false;
	}

	/** @return {@code true} if the result is computed as soon as one marker is taken */
	protected boolean selectsImmediately() {
		return false;
	}

	protected ErrorMode getErrorMode(Object model) {
		return ErrorMode.LOG;
	}

	/** Converts what the user picked into the marker that is collected. */
	public Marker3 toModelValue(Object subject) {
		return subject instanceof Marker3 ? (Marker3) subject : null;
	}

	/** @return the marker that the selection currently offers to this tool */
	public Marker3 getSelectedMarker() {
		return SelectionManager.getInstance().getMarker();
	}

	/** Starts the tool over once it has finished. */
	public void refresh() {
		if (finished) {
			reset();
			finished = false;
		}
	}

	public void start(Object param, Function<Object, CommandResult> callback) {
		// Earlier picks are cleared before a marker given as param is offered, so that marker
		// fills the first slot and may complete the tool at once.
		reset();
		this.callback = callback;
		this.running = true;
		this.finished = false;
		if (param instanceof Marker3) {
			accept((Marker3) param);
		}
	}

	protected void reset() {
		items.clear();
		itemCount = 0;
	}

	/**
	 * Offers a marker to the tool.
	 *
	 * @return {@code true} if it was taken
	 */
	public boolean accept(Marker3 marker) {
		Marker3 value = toModelValue(marker);
		if (!acceptsNode(value) || !accepts(value)) {
			if (getErrorMode(value) == ErrorMode.LOG) {
				Log.logger.warn(getTypeName() + ": " + value);
			}
			return false;
		}
		// A PickHit goes to collect first and fills a slot only if collect declines it; other
		// markers go straight into a slot.
		if (!(value instanceof PickHit) || !collect((PickHit) value)) {
			if (value instanceof PickHit) {
				addNode((PickHit) value);
			} else {
				insert(value);
			}
		}
		// With two descriptors, the second marker taken completes the tool, unless
		// selectsImmediately completes it after the first.
		if (selectsImmediately() || itemCount >= getDescriptors().size()) {
			complete();
		}
		return true;
	}

	protected boolean addNode(PickHit pick) {
		insert(pick);
		return true;
	}

	/** Takes a pick outside the input slots; @return {@code true} if it was taken. */
	protected boolean collect(PickHit pick) {
		return false;
	}

	protected void insert(Marker3 marker) {
		items.add(marker);
		// itemCount follows the list size, and accepts reads the next free slot from it.
		itemCount = items.size();
	}

	private void complete() {
		Object result = computeResult();
		// The tool is marked finished before the callback runs, so a callback that calls refresh
		// starts the tool over.
		finished = true;
		running = false;
		if (callback != null) {
			callback.apply(result);
		}
	}

	protected void setActive(boolean active) {
		running = active;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Ends the tool, computing its result if the filled slots allow it.
	 *
	 * @return {@code false} if the tool could not finish
	 */
	public boolean finish(boolean interactive) {
		if (!finished) {
			// A tool that allows empty slots can finish with slots unfilled, so computeResult must
			// cope with that. A second call after finishing returns true without computing again.
			if (itemCount < getDescriptors().size() && !allowsEmpty()) {
				return false;
			}
			complete();
		}
		return true;
	}

	public void dispose(boolean interactive) {
		reset();
		running = false;
		// Without a callback, a later completion hands its result to no one.
		callback = null;
	}
}
