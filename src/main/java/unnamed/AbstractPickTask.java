package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public abstract class AbstractPickTask {
	protected static final double WIDE_ANGLE_LIMIT = 2.748893571891069;
	protected static final double HALF_PI = Math.PI / 2;

	public static long lastFrontTime = 0;
	public static long lastBackTime = 0;

	public boolean recentlyChanged = false;

	public abstract void handleTarget(Selector tile);

	protected boolean isCurrentRevision(long revision) {
		if (this.revision == revision) {
			return true;
		}

		return false;
	}

	private final List<Tile> candidates = new ArrayList<>();

	public static void toggleDebug() {
		debugMode = !debugMode;
	}

	protected static boolean debugMode = false;

	/**
	 * Active background task, if any
	 */
	protected Future<Boolean> pendingTask;
	/**
	 * Context that holds main settings to be applied to the pick request
	 */
	protected final Defaults2 context;
	/**
	 * Current revision. Used to determine request validity.
	 * Any action that requires aborting current command should increment this member.
	 */
	private long revision = 0;
	/**
	 * Camera view in which to find tiles
	 */
	protected Camera view;

	protected AbstractPickTask(Defaults2 context) {
		this.context = context;
	}

	/**
	 * Attempt to cancel the requested tile pick.
	 * Failing that, disregard the results.
	 *
	 * @param clearView True if view should also be cleared, false otherwise.
	 */
	public void cancel(boolean clearView) {
		bumpRevision();
		if (pendingTask != null && !pendingTask.isDone()) {
			pendingTask.cancel(true);
		}
		if (clearView) {
			view = null;
			reset();
		}
	}

	/**
	 * Collect tiles to be rendered, perform specific tests, and finally render them.
	 * Called on a background thread.
	 */
	public boolean runPick() {
		if (context == null || view == null || !context.isSceneReady()) {
			return false;
		}

		long revision = this.revision;
		Defaults2 ctx = context;
		ctx.setPicking(true);

		geometry.Vector3 orient = new geometry.Vector3();
		context.getCanvas().getOrientation(orient, null, null, view.getRotation());
		geometry.DoublePoint center = view.project(orient, Math.PI);

		try {
			pickCandidates(ctx, center, revision);
		} catch (Exception e) {
			Log.logger.debug(Log.getStackTrace(e));
			return true;
		} finally {
			ctx.setPicking(false);
		}
		return true;
	}

	/**
	 * Reset any data or state being tracked and await new input.
	 */
	protected abstract void reset();

	/**
	 * Initiate pick operation.
	 *
	 * @param view Camera view to render tiles in
	 */
	public void start(Camera view, Selector sink) {
		bumpRevision();
		this.view = view;
		handleTarget(sink);
		scheduleTask();
	}

	/**
	 * Make current revision invalid in order to abort any in-process commands.
	 */
	protected void bumpRevision() {
		++revision;
	}

	/**
	 * Queue up the pick task on the context's executor
	 *
	 * @return Future of submitted task
	 */
	protected Future<Boolean> scheduleTask() {
		pendingTask = context.getExecutor().submit(this::runPick);
		return pendingTask;
	}

	/**
	 * Make the results of any in-progress operations invalid.
	 */
	public void invalidate() {
		bumpRevision();
	}

	protected boolean pickCandidates(Defaults2 defaults, geometry.DoublePoint center, long rev) {
		String mode = PickMode.getMode();
		if (!isReady()) {
			return false;
		}

		Camera view = defaults.getActiveCamera();
		boolean back = view != null && view.isBackFacing();
		Anchor anchor = defaults.getAnchors().get(Origin.ORIG);
		boolean within = back || getRanker().contains(anchor);
		int channels = 0;
		Appearance2 appearance = defaults.getCanvas();
		double w = appearance.getFieldOfView();
		double h = w * appearance.getHeight() / appearance.getWidth();
		double angle = Math.sqrt(w * w + h * h);

		if (angle > (back ? HALF_PI : WIDE_ANGLE_LIMIT)) {
			getSink().getTiles().forEach(t -> t.setState(Visibility.HIDDEN));
			return false;
		}

		Region2 wide = new Region2(w, h, angle);

		candidates.clear();
		if (!collect(wide, center, candidates, rev)) {
			return false;
		}

		Collections.sort(candidates);

		int limit = Limits.getLimit(back);
		recentlyChanged = (back ? lastFrontTime : lastBackTime)
				> System.currentTimeMillis() - 1500;
		Visibility show;
		if (debugMode || recentlyChanged) {
			show = Visibility.DEBUG;
			if (mode != null) {
				show = Visibility.SHOWN;
			}
		} else {
			show = Visibility.SHOWN;
		}

		Iterator<Tile> iterator = candidates.iterator();
		// with a mode set, the first candidate is taken where there is one
		boolean skipCheck = mode != null && iterator.hasNext();
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Tile t = iterator.next();
			if (++channels < limit) {
				t.setState(show);
				getSink().add(t);
				if (mode == null) {
					continue;
				}
			}
			t.setState(Visibility.HIDDEN);
		}

		getSink().update(context.getCanvas(), true);

		return true;
	}

	protected abstract Selector getSink();

	protected abstract LayerSource getRanker();

	protected abstract boolean collect(Region2 wide, geometry.DoublePoint center, List<Tile> candidates, long rev);

	protected abstract boolean isReady();
}
