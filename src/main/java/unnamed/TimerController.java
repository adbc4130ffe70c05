package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;

/**
 * The clock of the timeline: it runs forwards or backwards between a start and an end, in real time or by a set step
 * a tick, and moves the timeline panels, the editors and the items of the registered nodes along.
 */
public class TimerController {
	private final Timer timer;
	private final Map<String, String> labels;
	private final Map<String, String> tooltips;
	private final List<LayoutConstants> timelines = new ArrayList<>();
	private final List<PreviewPanel> previews = new ArrayList<>();
	private final List<CollectionEditorDialog> editors = new ArrayList<>();
	private final List<AppState> stateListeners = new ArrayList<>();
	private final List<FileNode2> nodes = new ArrayList<>();
	private final List<FileNode2> tracks = new ArrayList<>();
	private TimerDialog dialog;
	private FileNode2 track;
	private long start;
	/**
	 * No upper bound until a range is set.
	 */
	private long end = Long.MAX_VALUE;
	private long time;
	/**
	 * Wall-clock time of the last tick, from which real-time mode measures each move.
	 */
	private long lastTick;
	/** The step in milliseconds: {@link #value} of {@link #unit}. */
	private long step = 1000L;
	private int value = 1;
	private DurationUnit unit = DurationUnit.SECONDS;
	/** 1 forwards, -1 backwards, 0 stopped. */
	private int direction;
	/**
	 * True moves the clock by step each tick, false by the real time elapsed.
	 */
	private boolean stepped;

	/**
	 * @param intervalMillis the time between two ticks
	 * @param labels the labels of the buttons of the dialog, by name
	 * @param tooltips the tool tips of the buttons of the dialog, by name
	 */
	public TimerController(long intervalMillis, Map<String, String> labels, Map<String, String> tooltips) {
		this.labels = labels;
		this.tooltips = tooltips;
		// A Swing timer, so tick runs on the event thread; the interval is at least 1 ms and cut
		// to an int.
		timer = new Timer((int) Math.max(1L, intervalMillis), event -> tick());
	}

	/** The dialog that controls this clock, made when first asked for. */
	public TimerDialog getDialog() {
		if (dialog == null) {
			dialog = new TimerDialog(this, "", labels, tooltips);
		}
		return dialog;
	}

	public void setClocks(Calendar start, Calendar current, Calendar end) {
		this.start = start.getTimeInMillis();
		this.end = end.getTimeInMillis();
		// The current time is taken as given, without clamping to start and end.
		time = current.getTimeInMillis();
		refresh();
	}

	/** Sets the span of the clock and the step of a tick; the clock goes back to the start. */
	public void update(long start, long end, long step) {
		setRange(start, end, step);
		time = start;
		refresh();
	}

	public void setRange(long start, long end, long step) {
		this.start = start;
		this.end = end;
		// Only sets the fields: time is neither moved nor published.
		this.step = step;
	}

	public void addTimelinePanel(LayoutConstants panel) {
		timelines.add(panel);
	}

	public void addPreviewPanel(PreviewPanel panel) {
		previews.add(panel);
	}

	public void addStateListener(AppState listener) {
		stateListeners.add(listener);
	}

	public void addEditor(CollectionEditorDialog editor) {
		editors.add(editor);
	}

	/** Lets the items of {@code node} move with the clock, once however often it is registered. */
	public void register(FileNode2 node) {
		// Registering twice has no effect, so a node's items are animated once per publish.
		if (!nodes.contains(node)) {
			nodes.add(node);
		}
	}

	/** The nodes whose items move with the clock. */
	List<FileNode2> getNodes() {
		// The live list, so changes made through it reach the controller.
		return nodes;
	}

	public void setTrack(FileNode2 track) {
		this.track = track;
	}

	/**
	 * Plays {@code track} over the span from {@code start} to {@code end}, a {@code step} a tick.
	 *
	 * @param fromStart whether the clock goes back to the start
	 */
	public void loadTrack(FileNode2 track, boolean fromStart, long start, long end, long step) {
		// A track is kept once however often it is loaded.
		if (!tracks.contains(track)) {
			tracks.add(track);
		}
		setRange(start, end, step);
		// Otherwise time keeps its value, even where it lies outside the new range.
		if (fromStart) {
			time = start;
		}
	}

	public void removeTrack(FileNode2 track) {
		tracks.remove(track);
		// Compared by identity: only the same instance clears the current track.
		if (this.track == track) {
			this.track = null;
		}
	}

	public Date getDate() {
		return new Date(time);
	}

	public void setDate(Date date) {
		long previous = time;
		// Clamped to the range; followers hear the move from the old time to the new one.
		time = Math.max(start, Math.min(end, date.getTime()));
		publish(previous);
	}

	/** Whether the timeline may be edited: only while the clock stands still. */
	public boolean isEditable() {
		return direction == 0;
	}

	/** Runs the clock forwards. */
	public void setModeOne() {
		run(1);
	}

	/** Runs the clock backwards. */
	public void setModeTwo() {
		run(-1);
	}

	/** Moves the clock a step a tick. */
	public void setModeThree() {
		// Takes effect from the next tick; the clock neither starts nor stops here.
		stepped = true;
	}

	/** Moves the clock in real time. */
	public void setModeFour() {
		stepped = false;
	}

	/** Stops the clock. */
	public void clearMode() {
		direction = 0;
		timer.stop();
	}

	/** Stops the clock and sets it back to the start. */
	public void clear() {
		clearMode();
		// Stopped first, then reset, then published, so every follower shows the start.
		time = start;
		refresh();
	}

	public void setUnit(DurationUnit unit) {
		this.unit = unit;
		// The step is worked out from both value and unit, so setting them in either order gives
		// the same step.
		step = (long) DurationUnit.toBaseUnits(value, unit);
	}

	public void setValue(int value) {
		this.value = value;
		step = (long) DurationUnit.toBaseUnits(value, unit);
	}

	/** Shows the time of the clock everywhere that follows it. */
	public void refresh() {
		// previous equals time, so editors get an empty range at the current time.
		publish(time);
	}

	/** Stops the clock where it is and shows that time everywhere that follows it. */
	public void applyChanges() {
		clearMode();
		refresh();
	}

	private void run(int direction) {
		this.direction = direction;
		// Real-time measuring starts now, so the first tick does not count the time the clock
		// stood still.
		lastTick = System.currentTimeMillis();
		timer.start();
	}

	private void tick() {
		long now = System.currentTimeMillis();
		// Real-time mode moves by the wall-clock gap since the last tick, such as 40 ms; stepped
		// mode by step, whatever the gap.
		long delta = stepped ? step : now - lastTick;
		lastTick = now;
		long previous = time;
		// direction is 1, -1 or 0; the result is held between start and end.
		time = Math.max(start, Math.min(end, time + direction * delta));
		// Reaching either bound stops the clock; the last move is still published.
		if (time == start || time == end) {
			clearMode();
		}
		publish(previous);
	}

	/**
	 * Sends the current time to every follower; previous lets editors and animated items see the
	 * span just crossed.
	 */
	private void publish(long previous) {
		Date date = new Date(time);
		timelines.forEach(panel -> panel.setValue(date));
		previews.forEach(panel -> panel.setValue(date));
		stateListeners.forEach(AppState::refreshViews);
		for (CollectionEditorDialog editor : editors) {
			// The range is passed low to high whichever way the clock runs.
			editor.onRange(Math.min(previous, time), Math.max(previous, time));
		}
		for (FileNode2 node : nodes) {
			for (BaseItem item : node.items) {
				// Only Item5 items are animated; other items of the node are left as they are.
				if (item instanceof Item5) {
					((Item5) item).animate(time, previous, null, false);
				}
			}
		}
	}
}
