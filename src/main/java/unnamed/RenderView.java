package unnamed;

import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The settings and timings of the point rendering of one 3D view: which tools are drawn, how the nodes are
 * chosen and walked, and how long updates and renderings take.
 */
public class RenderView {

	/** While set, the chosen nodes are kept as they are. */
	public static final AtomicBoolean freezeUpdate = new AtomicBoolean(false);

	/**
	 * Static, so it is shared by every view. Volatile, so other threads see a change without
	 * taking a lock.
	 */
	private static volatile boolean showFrustum = false;

	private static volatile boolean colorizeNodes = false;

	private final List<Tool3> tools = new ArrayList<>();

	private final Appearance2 appearance;

	private final Counter counter;

	private BoundingMode boundingMode = BoundingMode.BOUNDING_BOX_INTERSECTS_FRUSTUM;

	private boolean oldSort = false;

	private RenderMode walkMethod = RenderMode.DEFAULT;

	private int rangeStart = 0;

	/**
	 * By default the walk covers indices 0 to 50; setRenderIndex clamps to this range.
	 */
	private int rangeEnd = 50;

	private int renderIndex = 0;

	private float scale = 1.0F;

	private double angle = 0.0;

	private boolean valid = false;

	private long lastRefresh = 0L;

	private final DoubleSummaryStatistics updateStatistics = new DoubleSummaryStatistics();

	private final DoubleSummaryStatistics renderStatistics = new DoubleSummaryStatistics();

	/**
	 * @param tools      the tools drawn, or null for none
	 * @param appearance the canvas drawn on
	 * @param counter    counts the points drawn
	 */
	public RenderView(List<Tool3> tools, Appearance2 appearance, Counter counter) {
		this.appearance = appearance;
		this.counter = counter;
		// The tools are copied into the view's own list, so later changes to the caller's list do
		// not reach it.
		if (tools != null)
			this.tools.addAll(tools);
	}

	public static boolean isShowFrustum() {
		return showFrustum;
	}

	public static void setShowFrustum(boolean show) {
		showFrustum = show;
	}

	public static boolean isColorizeNodes() {
		return colorizeNodes;
	}

	public static void setColorizeNodes(boolean colorize) {
		colorizeNodes = colorize;
	}

	/** Replaces the tools, or adds to them. */
	public synchronized void setTools(List<Tool3> newTools, boolean replace) {
		if (replace)
			tools.clear();
		if (newTools != null)
			tools.addAll(newTools);
		// A change of tools marks the chosen nodes as out of date.
		invalidate();
	}

	/** Replaces the tools, and redraws when asked. */
	public void updateTools(List<Tool3> newTools, boolean update) {
		setTools(newTools, true);
		if (update)
			requestRepaint();
	}

	/**
	 * Brings the chosen nodes up to date unless the update is frozen, and times it.
	 *
	 * @param active whether the view is shown; a hidden view is only invalidated
	 */
	public synchronized void refresh(boolean active) {
		// A hidden view is not timed; marking it invalid makes it update once it is shown again.
		if (!active) {
			invalidate();
			return;
		}
		// While frozen, lastRefresh keeps its old time, so the first refresh after a freeze
		// records the whole frozen span as one render interval.
		if (freezeUpdate.get())
			return;
		long start = System.nanoTime();
		if (!valid) {
			// The index is only raised to the range start, never reset to it; rewind does that.
			renderIndex = Math.max(renderIndex, rangeStart);
			valid = true;
		}
		long now = System.nanoTime();
		// Nanoseconds to milliseconds: 2,500,000 ns is recorded as 2.5 ms.
		updateStatistics.accept((now - start) / 1.0e6);
		// The first refresh has no earlier one, so only the gaps between refreshes are recorded.
		if (lastRefresh != 0L)
			renderStatistics.accept((now - lastRefresh) / 1.0e6);
		lastRefresh = now;
	}

	/** Drops the tools and the chosen nodes. */
	public synchronized void clear() {
		tools.clear();
		rewind();
	}

	/** Starts the walk over the nodes again. */
	public synchronized void rewind() {
		renderIndex = rangeStart;
		invalidate();
	}

	public synchronized void setRenderIndex(int index) {
		// Clamped to the range: with 0 to 50, 70 becomes 50 and -3 becomes 0. Where start exceeds
		// end, the result is the start.
		renderIndex = Math.max(rangeStart, Math.min(index, rangeEnd));
	}

	/** Sets the scale; whether it changed. */
	public synchronized boolean applyScale(float newScale) {
		// An exact float comparison: any difference, however small, invalidates.
		if (newScale == scale)
			return false;
		scale = newScale;
		invalidate();
		return true;
	}

	public synchronized void applyAngle(double newAngle) {
		if (newAngle != angle) {
			angle = newAngle;
			invalidate();
		}
	}

	/** Marks the chosen nodes as out of date. */
	public synchronized void invalidate() {
		valid = false;
	}

	/** Asks the canvas to draw again. */
	public void requestRepaint() {
		if (appearance != null)
			appearance.repaint();
	}

	public BoundingMode getBoundingMode() {
		return boundingMode;
	}

	public boolean isOldSort() {
		return oldSort;
	}

	public void setOldSort(boolean sort) {
		oldSort = sort;
	}

	/**
	 * Sets how the nodes are chosen.
	 *
	 * @param mode    the test of the nodes' boxes against the view
	 * @param rewind  whether the walk over the nodes starts again
	 */
	public synchronized void setBoundingMode(BoundingMode mode, boolean rewind) {
		boundingMode = mode;
		if (rewind)
			rewind();
	}

	public RenderMode getWalkMethod() {
		return walkMethod;
	}

	public void setWalkMethod(RenderMode method) {
		walkMethod = method;
	}

	public Counter getCounter() {
		return counter;
	}

	/** The histogram of the nodes of the documents drawn, by their measure. */
	public synchronized Histogram2 getHistogram() {
		List<Sample2> samples = new ArrayList<>();
		// Starts at 1, so the histogram's maximum is never 0, even with no documents or only zero
		// measures.
		AtomicLong max = new AtomicLong(1L);
		for (Tool3 tool : tools)
			if (tool instanceof Document2)
				((Document2) tool).getEdge().traverse(RenderMode.DEPTH_FIRST, node -> {
					long measure = ((Edge) node).measure();
					max.accumulateAndGet(measure, Math::max);
					samples.add(new Sample2((Edge) node, measure, Double.MAX_VALUE));
					return true;
				});
		Histogram2 histogram = new Histogram2(255, null, max.get());
		histogram.collectRecords(samples);
		return histogram;
	}

	public int getRangeStart() {
		return rangeStart;
	}

	public int getRangeEnd() {
		return rangeEnd;
	}

	public synchronized void setRangeStart(int start) {
		rangeStart = start;
		// Clamps the current index into the new range.
		setRenderIndex(renderIndex);
	}

	public synchronized void setRangeEnd(int end) {
		rangeEnd = end;
		setRenderIndex(renderIndex);
	}

	public synchronized DoubleSummaryStatistics getUpdateStatistics() {
		// The live statistics rather than a copy; they keep changing with later refreshes.
		return updateStatistics;
	}

	public synchronized DoubleSummaryStatistics getRenderStatistics() {
		return renderStatistics;
	}
}
