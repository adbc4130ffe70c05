/*
 * Maintains a Java 3D scene for each loaded project, keyed by viewport, and routes selection,
 * model, group and application events to the matching ProjectScene. The constructor builds one
 * fixed tree of branch and transform groups, loads every registered project into it and starts two
 * background threads. One is a shared scheduler that runs refreshTask and, on demand, drains
 * queued transform pairs. The other is a single-thread loop that recomputes the totals after
 * markStale sets needsRebuild. Picking, bounds and view fitting walk the scenes map, and most
 * public operations first check isActive, which asks the appearance whether it is ready.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Positionable;
import geometry.Vector3;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BoundingBox;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Point3i;

public class SceneManager implements DataSource, Queryable, AppEventListener,
		ContextListener, SelectionListener, ReportListener, 
		SwingHost, RefreshTarget {

	/**
	 * Table of texts used for the thread name, log messages and node names; filled once by the
	 * static initializer below and read only by index.
	 */
	private static final String[] strings;

	static {
		// The string table is stored encoded in two parts, each made of length-prefixed chunks
		String[] decoded = new String[38];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// chunkLength is the length of the first chunk of the current part; the lengths of all
		// later chunks are read from the data itself.
		int chunkLength = 2;
		// position starts one before the part because each pass first steps forward, either onto
		// index 0 or past the length character just read.
		int position = -1;
		// Each part has its own key, which decode mixes into every character of that part's
		// chunks.
		int key = 60;
		boolean lastPart = false;
		while (true) {
			// Example: with position p and chunkLength n, the chunk is characters p to p+n-1, the
			// character at p+n gives the next length, and the next pass starts at p+n+1.
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// When a part runs out, the first part switches to the second with its own first
			// length and key; running out of the second part ends the loop.
			if (lastPart)
				break;
			lastPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 29;
			position = -1;
			key = 86;
		}
		strings = decoded;
	}

	/**
	 * XORs each character with the key XORed with a mask that cycles through seven values by
	 * index, so equal characters at different positions change differently. The result is
	 * interned, so identical entries share one String instance.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 120;
				break;
			case 1:
				mask = 13;
				break;
			case 2:
				mask = 30;
				break;
			case 3:
				mask = 72;
				break;
			case 4:
				mask = 109;
				break;
			case 5:
				mask = 104;
				break;
			default:
				mask = 94;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		} while (++index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Created on first use by setTools or replaced by setDocument and null until then, which is
	 * why the render methods check hasRenderView.
	 */
	protected RenderView renderView;
	/**
	 * Created on first use by updateSlots or updateRenderState.
	 */
	protected SlotRegistry slotRegistry;

	/**
	 * One observer instance is shared by counter and progress, so onObserved tells the sources
	 * apart by identity.
	 */
	private final Observer observer = this::onObserved;

	/**
	 * Changes reported by the counter lead to requestRedraw through onObserved; its count is also
	 * the base of totalX.
	 */
	protected final Counter counter = new Counter(observer);

	/**
	 * Also observed, but onObserved reacts only to the counter; it is handed to the SlotRegistry
	 * when that is created.
	 */
	protected final ProgressTracker progress = new ProgressTracker(observer);

	static public int limit = 100_000;
	/**
	 * One scene per viewport key; written by ensureScene and read by nearly every method,
	 * including the background totals loop.
	 */
	private Map<Viewport, ProjectScene> scenes = new HashMap<>();

	private BranchGroup rootGroup = null;
	private TransformGroup rootTransform = null;
	private BranchGroup contentGroup = null;
	private BranchGroup layerGroup = null;
	private TransformGroup layerTransform = null;

	private BranchGroup overlayGroup = null;
	private TransformGroup overlayTransform = null;
	private BranchGroup overlayBranch = null;

	/**
	 * Five highlight transforms, two for hover and three for selection, sit under
	 * overlayTransform, each holding a Switch with a shape at index 0 and a null child at index 1.
	 */
	private TransformGroup hoverTransformA = null;
	private TransformGroup selectedTransformA = null;

	@NonNull
	private final TransformGroup hoverTransformB;
	@NonNull
	private final TransformGroup selectedTransformB;

	private TransformGroup selectedTransformC = null;

	private BranchGroup overlayRoot = null;
	/**
	 * Replaced in the constructor by a named group; onCursor swaps its single child.
	 */
	private TransformGroup overlayRootTransform = new TransformGroup();

	/**
	 * Parent of the per-node groups kept in states; refreshNodeState adds and swaps them and
	 * detachState removes them.
	 */
	private BranchGroup indicatorGroup = null;
	private final BranchGroup cursorBranch;
	private TransformGroup cursorTransform = null;

	/**
	 * displayGroup holds the selector node; sceneGroup, under cursorGroup, holds the branches set
	 * by setSceneGroups and supplies the extra bounds in computeBounds.
	 */
	private BranchGroup displayGroup, cursorGroup;
	private TransformGroup sceneGroup;

	/**
	 * Written by runSyncLoop: totalX adds the counter's count to each scene's x stat, totalY and
	 * totalZ sum the y and z stats, and totalCount sums the node counts.
	 */
	private int totalX = 0, totalY, totalZ, totalCount;

	/**
	 * hasFirst and hasSecond are derived from totalZ and totalCount by runSyncLoop; pending is set
	 * from outside through setPending and read by refreshBounds.
	 */
	private boolean hasFirst, hasSecond, pending = false;

	/**
	 * True while pendingTransforms holds pairs that have not been drained; scheduleTransform sets
	 * it and flushPending clears it.
	 */
	private final AtomicBoolean dirty;

	/**
	 * Gives every scheduler thread the same name from the table.
	 */
	private static final ThreadFactory threadFactory = r -> {
		Thread t = new Thread(r);
		t.setName(strings[27]);
		return t;
	};

	/**
	 * Static, so every instance shares this single thread and the tasks scheduled on it run one
	 * after another, never at once.
	 */
	private static final ScheduledExecutorService scheduler = Executors
			.newSingleThreadScheduledExecutor(threadFactory);

	/**
	 * Queue of transform pairs guarded by its own monitor and swapped for a fresh list on each
	 * drain, so adders never touch a list that is being read.
	 */
	private ArrayList<TransformPair> pendingTransforms = new ArrayList<>();

	/**
	 * Scheduled every 500 ms from the constructor.
	 */
	final Runnable refreshTask = new RefreshTask(this);

	/**
	 * Handle of the last scheduled task; scheduleTransform replaces it with a 50 ms flush task
	 * once it is cancelled or done.
	 */
	private ScheduledFuture<?> refreshFuture;

	/**
	 * Bit set of the event types that onEvent reacts to; events carrying none of these flags are
	 * ignored.
	 */
	final static int eventMask = CommonUtil.toFlags(new EventType[] { EventType.EVT_TYPE_FADED_IN,
			EventType.EVT_TYPE_FOV_CHANGE, EventType.EVT_TYPE_OPEN,
			EventType.EVT_TYPE_CLOSE, EventType.EVT_TYPE_PICK,
			EventType.EVT_TYPE_MOUSEPOS_CHANGE, EventType.EVT_TYPE_FINISHED,
			EventType.EVT_TYPE_ORIENT_CHANGE });

	/**
	 * Per-node pick state, holding the node's group under indicatorGroup and whether that group
	 * must be rebuilt.
	 */
	final Map<Defaults2, PickState2> states = new HashMap<>();

	/**
	 * Set by markStale and consumed by runSyncLoop with compareAndSet, so several requests made
	 * before the next poll cause one recomputation.
	 */
	private AtomicBoolean needsRebuild = new AtomicBoolean(false);

	/**
	 * Runs runSyncLoop, which has no exit, so this thread stays busy for the life of the object.
	 */
	private final ExecutorService executor;

	/**
	 * Asks every scene to pick along the query and keeps the hit whose converted point lies
	 * nearest the ray origin. A hit replaces the current best only when strictly closer, so on a
	 * tie the scene met first in map order wins. The result is null when no scene reports a hit.
	 */
	@Nullable2
	public PickHit pick(RayQuery query) {
		PickHit best = null;
		double tBest = Double.MAX_VALUE;
		PickPath path = new PickPathImpl();
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			ProjectScene scene = entry.getValue();
			PickHit hit = scene.pick(query);
			if (hit != null) {
				// The hit node is converted with the scene's offset before its distance to the ray
				// origin is measured.
				Point32 hitPoint = Viewport.convert(hit.getSceneNode(), scene.getOffset());
				double dist = VectorMath.distance((Positionable) hitPoint, (Positionable) query.ray.origin);
				if (dist < tBest) {
					// The same path object collects the root and point of each closer hit, and
					// each new best PickHit is built on it.
					path.add(hit.getRoot());
					path.add(hitPoint);
					best = new PickHit(hit, path);
					// Payload, path and extra are copied from the scene's hit onto the wrapper.
					best.setPayload(hit.getPayload(), hit.getPath());
					best.extra = hit.extra;
					tBest = dist;
				}
			}
		}
		return best;
	}

	/**
	 * Tries every candidate element of every scene along the ray from nearPt and keeps the one
	 * whose picked end lies closest to the converted near point; the result is null when no
	 * candidate picks.
	 */
	@Nullable2
	public PickHit pickNear(Point32 nearPt, Vector3 rayDir) {
		PickHit pickHit = null;
		double tBest = Double.MAX_VALUE;
		PickPath path = new PickPathImpl();
		for (Viewport node : scenes.keySet()) {
			ProjectScene scene = scenes.get(node);
			for (Element3 candidate : scene.getNodeMap().keySet()) {
				// Both the point and the direction are converted with the scene offset before the
				// candidate is tried.
				Point32 inverse = ActionDispatcher.convert(nearPt, null, scene.getOffset());
				PickPath trial = candidate.pickAlong(inverse,
						ActionDispatcher.convert(rayDir, null, scene.getOffset()));
				if (trial == null)
					continue;
				Point32 end = trial.getEnd();
				// Just measure the distance from the picked point to the anchor point and call
				// that good enough
				double tCandidate = VectorMath.distance((Positionable) end, (Positionable) inverse);
				if (tCandidate == Double.NaN)
					continue;
				// The end is converted back with the offset, and only this point is added to the
				// path.
				Point32 point32 = Viewport.convert(trial.getEnd(), scene.getOffset());
				// Example: candidates at distances 3.0 and then 1.5 each replace the best in turn,
				// while a later 2.0 does not.
				if (tCandidate < tBest) {
					path.add(point32);
					pickHit = new PickHit(path);
					tBest = tCandidate;
				}
			}
		}
		return pickHit;
	}

	public RenderView getRenderView() {
		return renderView;
	}

	public SlotRegistry getSlotRegistry() {
		return slotRegistry;
	}

	/**
	 * Only the counter triggers a redraw; updates from progress reach this method and are ignored.
	 */
	private void onObserved(Observable o, Object arg) {
		if (o == counter)
			requestRedraw();
	}

	/**
	 * Marks the totals stale for runSyncLoop, then posts a 3D view update, but only when an
	 * application context exists.
	 */
	private void requestRedraw() {
		markStale();
		AppContext2 appContext = AppContext2.getInstance();
		if (appContext != null)
			appContext.post(Event.UPDATE_3DVIEW, null);
	}

	@Deprecated
	public void setLegacyEnabled(boolean b) {
	}

	public boolean isAvailable() {
		return true;
	}

	public Counter getCounter() {
		return counter;
	}

	public ProgressTracker getProgress() {
		return progress;
	}

	public void forEachScene(@NonNull Consumer<ProjectScene> handler) {
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			ProjectScene scene = entry.getValue();
			handler.accept(scene);
		}
	}

	/**
	 * Returns true as soon as one scene is visible, and false for an empty map.
	 */
	public boolean anyActive() {
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			if (!entry.getValue().isVisible()) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * An unknown viewport counts as visible; only a known scene that is hidden gives false.
	 */
	public boolean isSceneVisible(Viewport node) {
		ProjectScene scene = scenes.get(node);
		return scene == null || scene.isVisible();
	}

	@Deprecated
	@Nullable2
	public Defaults2 getRootNode() {
		return appearance.getContext();
	}

	@NonNull
	public Appearance2 getAppearance() {
		return appearance;
	}

	/**
	 * Required and checked for null in the constructor; getRootNode and isActive both read it.
	 */
	@NonNull
	private Appearance2 appearance;

	public BranchGroup getRootGroup() {
		return rootGroup;
	}

	public TransformGroup getOverlayRoot() {
		return overlayRootTransform;
	}

	public BranchGroup getIndicatorGroup() {
		return indicatorGroup;
	}

	public TransformGroup getCursorTransform() {
		return cursorTransform;
	}

	public BranchGroup getDisplayGroup() {
		return displayGroup;
	}

	public void clearDisplay() {
		displayGroup.removeAllChildren();
	}

	/**
	 * Clears the branches under sceneGroup, the group filled by setSceneGroups.
	 */
	public void clearCursor() {
		sceneGroup.removeAllChildren();
	}

	/**
	 * Failures to attach are logged with their stack trace and not rethrown, so setSceneGroups
	 * goes on adding the remaining branches.
	 */
	public void addSceneChild(BranchGroup child) {
		try {
			sceneGroup.addChild(child);
		} catch (Exception e) {
			Log.logger.error(strings[36]);
			Log.logger.error(Log.stackTraceOf(e));
		}
	}

	/**
	 * Failures to detach are logged with their stack trace and not rethrown.
	 */
	public void detachGroup(BranchGroup group32) {
		try {
			group32.detach();
		} catch (Exception e) {
			Log.logger.error(strings[14]);
			Log.logger.error(Log.stackTraceOf(e));
		}
	}

	/**
	 * Replaces every branch under sceneGroup and then sets its transform; a null offset leaves the
	 * identity that a new Transform3D holds.
	 */
	public void setSceneGroups(Collection<BranchGroup> args, Matrix4 offset4d) {
		clearCursor();
		for (BranchGroup child : args) {
			addSceneChild(child);
		}
		Transform3D transform = new Transform3D();
		if (offset4d != null) {
			transform.set(offset4d);
		}
		sceneGroup.setTransform(transform);
	}

	public void setPending(boolean flag) {
		pending = flag;
	}

	public int getTotalX() {
		return totalX;
	}

	public int getTotalY() {
		return totalY;
	}

	public int getTotalZ() {
		return totalZ;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public AtomicBoolean getDirty() {
		return dirty;
	}

	/**
	 * Takes the whole queue under its lock and puts a new list in its place, clearing dirty, then
	 * passes only the last pair to onPending outside the lock. Example: with pairs a, b and c
	 * queued, onPending receives c and a and b are dropped. Any throwable is logged, so the
	 * scheduled task keeps running.
	 */
	public void flushPending() {
		try {
			ArrayList<TransformPair> pending = null;
			synchronized (pendingTransforms) {
				if (pendingTransforms.size() > 0) {
					pending = pendingTransforms;
					pendingTransforms = new ArrayList<>();
					dirty.set(false);
				}
			}
			if (!CommonUtil.isNullOrEmpty(pending)) {
				TransformPair latest = pending.get(pending.size() - 1);
				onPending(latest);
			}
		} catch (Throwable t) {
			Log.logger.error(Log.stackTraceOf(t));
		}
	}

	/**
	 * The root node is skipped. put returns any earlier state for the node, and that state's group
	 * is removed, so attaching twice leaves one state and one group. The state is built before
	 * node.attach registers this manager.
	 */
	public void attachNode(Defaults2 node) {
		if (node == getRootNode())
			return;
		detachState(states.put(node, new PickState2(node)));
		refreshNodeState(node);
		node.attach(this);
	}

	/**
	 * Removes the node's state and its group from indicatorGroup, then detaches the node; the root
	 * node is ignored.
	 */
	public void detachNode(Defaults2 node) {
		if (node == getRootNode())
			return;
		detachState(states.remove(node));
		node.detach(this);
	}

	/**
	 * Does nothing for a missing state or for one that has not built a group yet.
	 */
	private void detachState(PickState2 pickState) {
		if (pickState == null || pickState.group == null)
			return;
		BranchGroup group = pickState.group;
		indicatorGroup.removeChild(group);
	}

	/**
	 * Ignores events without one of the eventMask flags. Otherwise marks the source's state for
	 * rebuild and refreshes the root when the source lies under it or already owns an indicator
	 * group.
	 */
	@Override
	public void onEvent(EventContext eventContext) {
		Defaults2 source = eventContext.getSource();
		if (!eventContext.hasFlag(eventMask))
			return;
		PickState2 state = states.get(source);
		if (state != null)
			state.enabled = true;
		boolean isChild = source.isChildOf(getRootNode());
		BranchGroup group = CommonUtil.mapOr(state, pickState -> pickState.group, null);
		if (isChild || group != null)
			getRootNode().refreshAll();
	}

	/**
	 * Called before rendering through matches; rebuilds every marked state except the root's.
	 */
	private void refreshAllStates() {
		states.forEach((node, state) -> {
			if (node == getRootNode())
				return;
			refreshNodeState(node);
		});
	}

	/**
	 * Only marks every state for rebuild on its next refresh; nothing is rebuilt here.
	 */
	public void resetAllStates() {
		states.forEach((node, state) -> {
			if (state != null)
				state.enabled = true;
		});
	}

	/**
	 * Rebuilds a node's group only when its state is marked or has no group, and clears the mark
	 * whatever happens. The node builds the new group from the root and the previous group; when
	 * it returns a different one, the old group is removed from indicatorGroup if still present
	 * and the new one is added unless null. Example: an unmarked state with a group only has its
	 * mark cleared.
	 */
	public void refreshNodeState(Defaults2 node32) {
		PickState2 pickState = states.get(node32);
		if (pickState == null)
			return;
		// Locking the state keeps two callers from swapping the same group at once.
		synchronized (pickState) {
			BranchGroup child = pickState.group;
			if (pickState.enabled || child == null) {
				BranchGroup group32 = node32.buildGroup(getRootNode(), child);
				BranchGroup parent = indicatorGroup;
				if (group32 != child) {
					if (pickState.group != null &&
							parent.indexOfChild(child) != -1) {
						parent.removeChild(child);
					}
					if (group32 != null) {
						parent.addChild(group32);
					}
				}
				pickState.group = group32;
			}
			pickState.enabled = false;
		}
	}

	/**
	 * Only cursors coming from a SceneContext change the overlay; the previous overlay is cleared
	 * first, so a null build leaves it empty.
	 */
	public void onCursor(Cursor3D cursor) {
		if (cursor == null)
			return;
		Defaults2 source = cursor.getCursorSource();
		if (source instanceof SceneContext context) {
			overlayRootTransform.removeAllChildren();
			BranchGroup group = context.buildOverlayGroup();
			if (group == null)
				return;
			overlayRootTransform.addChild(group);
		}
	}

	/**
	 * Order matters: the appearance must be set before projects are loaded, since loadProject
	 * reads the root node through it, and the totals loop starts only after the tree and scenes
	 * exist.
	 */
	public SceneManager(@NonNull Appearance2 appearance) {
		dirty = new AtomicBoolean(false);
		refreshFuture = scheduler.scheduleAtFixedRate(refreshTask, 0L, 500L, TimeUnit.MILLISECONDS);
		this.appearance = Objects.requireNonNull(appearance);
		// rootGroup holds rootTransform, under which contentGroup collects each scene's group and
		// layerGroup holds the overlays, indicators and the cursor subtree.
		rootGroup = SceneGraphUtil.createBranchGroup(strings[16], true);
		rootTransform = SceneGraphUtil.createTransformGroup(strings[10], true);
		rootTransform.setCapability(18);
		rootGroup.addChild(rootTransform);
		contentGroup = SceneGraphUtil.createBranchGroup(strings[33], true);
		rootTransform.addChild(contentGroup);
		layerGroup = SceneGraphUtil.createBranchGroup(strings[3], true);
		rootTransform.addChild(layerGroup);
		overlayBranch = SceneGraphUtil.createBranchGroup(strings[18], false);
		overlayTransform = SceneGraphUtil.createTransformGroup(strings[35], false);
		overlayBranch.addChild(overlayTransform);
		layerGroup.addChild(overlayBranch);
		// Each highlight transform gets a Switch holding its non-pickable shape at index 0 and a
		// null child at index 1; choosing index 1 keeps the shape from being drawn until the
		// selection code switches it.
		hoverTransformA = new TransformGroup(Element3.IDENTITY_TRANSFORM);
		hoverTransformA.setCapability(18);
		overlayTransform.addChild(hoverTransformA);
		Appearance ca = Appearance2.createAppearance2(SelectionState.HOVERED,  strings[24], "", null, null, appearance, false);
		Shape3D shape3DA = new Shape3D();
		shape3DA.setCapability(15);
		NodeUtil.setName(shape3DA, strings[1]);
		shape3DA.setAppearance(ca);
		shape3DA.setPickable(false);
		shape3DA.setUserData(null);
		Switch switchA = new Switch();
		switchA.setCapability(18);
		switchA.addChild(shape3DA);
		switchA.addChild(null);
		switchA.setWhichChild(1);
		hoverTransformA.addChild(switchA);
		selectedTransformA = new TransformGroup(Element3.IDENTITY_TRANSFORM);
		selectedTransformA.setCapability(18);
		overlayTransform.addChild(selectedTransformA);
		Appearance cb = Appearance2.createAppearance2(SelectionState.SELECTED, strings[0], "", null, null, appearance, false);
		Shape3D shape3DB = new Shape3D();
		shape3DB.setCapability(15);
		NodeUtil.setName(shape3DB, strings[37]);
		shape3DB.setAppearance(cb);
		shape3DB.setPickable(false);
		shape3DB.setUserData(null);
		Switch switchB = new Switch();
		switchB.setCapability(18);
		switchB.addChild(shape3DB);
		switchB.addChild(null);
		switchB.setWhichChild(1);
		selectedTransformA.addChild(switchB);
		hoverTransformB = new TransformGroup(Element3.IDENTITY_TRANSFORM);
		hoverTransformB.setCapability(18);
		overlayTransform.addChild(hoverTransformB);
		Appearance cc = Appearance2.createAppearance2(SelectionState.HOVERED, strings[17], "", null, null, appearance, false);
		Shape3D shape3DC = new Shape3D();
		shape3DC.setCapability(15);
		NodeUtil.setName(shape3DC, strings[37]);
		shape3DC.setAppearance(cc);
		shape3DC.setPickable(false);
		shape3DC.setUserData(null);
		Switch switchC = new Switch();
		switchC.setCapability(18);
		switchC.addChild(shape3DC);
		switchC.addChild(null);
		switchC.setWhichChild(1);
		hoverTransformB.addChild(switchC);
		selectedTransformB = new TransformGroup(Element3.IDENTITY_TRANSFORM);
		selectedTransformB.setCapability(18);
		overlayTransform.addChild(selectedTransformB);
		Appearance cd = Appearance2.createAppearance2(SelectionState.SELECTED, strings[28], "", null, null, appearance, false);
		Shape3D shape3DD = new Shape3D();
		shape3DD.setCapability(15);
		NodeUtil.setName(shape3DD, strings[37]);
		shape3DD.setAppearance(cd);
		shape3DD.setPickable(false);
		shape3DD.setUserData(null);
		Switch switchD = new Switch();
		switchD.setCapability(18);
		switchD.addChild(shape3DD);
		switchD.addChild(null);
		switchD.setWhichChild(1);
		selectedTransformB.addChild(switchD);
		selectedTransformC = new TransformGroup(Element3.IDENTITY_TRANSFORM);
		selectedTransformC.setCapability(18);
		overlayTransform.addChild(selectedTransformC);
		Appearance ce = Appearance2.createAppearance2(SelectionState.SELECTED, strings[19], "", null, null, appearance, false);
		Shape3D shape3DE = new Shape3D();
		shape3DE.setCapability(15);
		NodeUtil.setName(shape3DE, strings[11]);
		shape3DE.setAppearance(ce);
		shape3DE.setPickable(false);
		shape3DE.setUserData(null);
		Switch switchE = new Switch();
		switchE.setCapability(18);
		switchE.addChild(shape3DE);
		switchE.addChild(null);
		switchE.setWhichChild(1);
		selectedTransformC.addChild(switchE);
		overlayGroup = SceneGraphUtil.createBranchGroup(strings[30], false);
		layerTransform = SceneGraphUtil.createTransformGroup(strings[6], false);
		overlayGroup.addChild(layerTransform);
		layerGroup.addChild(overlayGroup);
		// Overlay root whose transform receives the group built in onCursor.
		overlayRoot = SceneGraphUtil.createBranchGroup(strings[22], false);
		layerGroup.addChild(overlayRoot);
		overlayRootTransform = SceneGraphUtil.createTransformGroup(strings[15], false);
		overlayRoot.addChild(overlayRootTransform);
		// Receives the per-node groups built by refreshNodeState.
		indicatorGroup = SceneGraphUtil.createBranchGroup(strings[34], true);
		layerGroup.addChild(indicatorGroup);
		// Cursor subtree: cursorTransform holds cursorGroup, which wraps sceneGroup, and
		// displayGroup, which holds the selector node.
		cursorBranch = SceneGraphUtil.createBranchGroup(strings[7], true);
		cursorTransform = SceneGraphUtil.createTransformGroup(strings[31], true);
		cursorBranch.addChild(cursorTransform);
		layerGroup.addChild(cursorBranch);
		cursorGroup = SceneGraphUtil.createBranchGroup(strings[20], true);
		sceneGroup = SceneGraphUtil.createTransformGroup(strings[13], true);
		sceneGroup.setCapability(17);
		sceneGroup.setCapability(18);
		cursorGroup.addChild(sceneGroup);
		cursorTransform.addChild(cursorGroup);
		displayGroup = SceneGraphUtil.createBranchGroup(strings[32], true);
		cursorTransform.addChild(displayGroup);
		// Every ProjectReader already in the registry gets a scene now, without detaching anything
		// or forcing quality.
		for (ProjectReader project : ActionDispatcher.getRegistry().getAll(ProjectReader.class)) {
			loadProject(project, false, false, null);
		}
		executor = Executors.newSingleThreadExecutor();
		executor.submit(this::runSyncLoop);
	}

	// Recomputes the totals whenever a rebuild was requested, polling once per second
	private void runSyncLoop() {
		while (true) {
			try {
				// compareAndSet clears the flag in the same step that reads it, so a markStale
				// arriving during a recomputation is kept for the next round.
				if (!needsRebuild.compareAndSet(true, false)) {
					Thread.sleep(1_000);
					continue;
				}
				// Totals are reset before summing. Example: a counter count of 2 and one scene
				// with stats (1, 4, 0) and 5 nodes give totalX 3, totalY 4, totalZ 0 and
				// totalCount 5, so hasFirst is false and hasSecond true.
				totalX = totalY = totalZ = totalCount = 0;
				if (counter != null) {
					totalX += counter.getCount();
				}
				for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
					ProjectScene scene = entry.getValue();
					Point3i p = scene.getStats();
					totalX += p.x;
					totalY += p.y;
					totalZ += p.z;
					totalCount += scene.getNodeCount();
					scene.tick();
				}
				hasFirst = totalZ > 0;
				hasSecond = totalCount > 0;
			} catch (Exception e) {
				// Exceptions, including an interrupted sleep, are logged and the loop goes on.
				Log.logger.error(strings[4]);
				Log.logger.error(Log.stackTraceOf(e));
			}
		}
	}

	public ProjectScene getSceneFor(Viewport node) {
		return scenes.get(node);
	}

	/** The scene of the project, or null where it is not shown. */
	public ProjectScene getSceneView(ProjectReader project) {
		return scenes.get(project);
	}

	/**
	 * Refreshes the root context's flags when it is a SceneContext, then ensures one project's
	 * scene or, for a null project, refreshes every scene. With detachAll the state of that
	 * project's scene, or of all scenes for null, is cleared afterwards and the slots are
	 * refreshed.
	 */
	public void loadProject(ProjectReader project, boolean detachAll,
			boolean force, List<Quality> quality) {
		Defaults2 node = getRootNode();
		if (node instanceof SceneContext context) {
			context.updateFlags();
		}
		if (project != null) {
			ensureScene(project, force, quality);
		} else
			updateScenes(force, quality);
		if (detachAll) {
			removeScene(project);
		}
	}

	public void resetScenes() {
		for (ProjectScene scene : scenes.values())
			scene.reset();
	}

	/**
	 * With force, each scene gets the quality list before it is refreshed.
	 */
	private void updateScenes(boolean force, List<Quality> quality) {
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			ProjectScene scene = entry.getValue();
			if (force)
				scene.setQuality(quality);
			scene.refresh();
		}
	}

	/**
	 * computeIfAbsent with a function returning null stores nothing, so this only looks up an
	 * existing scene. A new scene is stored, subscribes onModelChange to the project's change sink
	 * once, and adds its group under contentGroup when it has one. Here quality is applied after
	 * the refresh, the reverse of updateScenes.
	 */
	private void ensureScene(ProjectReader project, boolean force,
			List<Quality> quality) {
		ProjectScene scene = scenes.computeIfAbsent(project, r -> null);
		if (scene == null) {
			scene = new ProjectScene(project, this);
			scenes.put(project, scene);
			project.getChangeSink().addListener(this::onModelChange);
			BranchGroup branchGroup = scene.getGroup();
			if (branchGroup != null)
				contentGroup.addChild(branchGroup);
		}
		scene.refresh();
		if (force)
			scene.setQuality(quality);
	}

	/**
	 * A null project clears every scene; afterwards updateRenderState refreshes the slots and
	 * requests a redraw.
	 */
	private void removeScene(ProjectReader project) {
		if (project != null) {
			scenes.get(project).clearState();
		} else {
			for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
				ProjectScene scene = entry.getValue();
				scene.clearState();
			}
		}
		updateRenderState(true);
	}

	public void onPending(TransformPair t) {
	}

	@Override
	public void refresh() {
		flushPending();
	}

	/**
	 * Makes sure a flush task is running, scheduling one at a 50 ms period when the current future
	 * is cancelled or done, then queues the pair and sets dirty. Both steps happen under the queue
	 * lock, so flushPending cannot drain between them.
	 */
	public void scheduleTransform(TransformPair t) {
		synchronized (pendingTransforms) {
			synchronized (refreshFuture) {
				if (refreshFuture == null || refreshFuture.isCancelled() || refreshFuture.isDone()) {
					refreshFuture = scheduler.scheduleAtFixedRate(
							this::flushPending, 0L, 50L, TimeUnit.MILLISECONDS);
				}
			}
			pendingTransforms.add(t);
			dirty.lazySet(true);
		}
	}

	public void paintScenes(Graphics2D g) {
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			ProjectScene scene = entry.getValue();
			scene.paint(g);
		}
	}

	public void refreshScene(Viewport node) {
		if (!isActive())
			return;
		if (node != null) {
			ProjectScene scene = scenes.get(node);
			if (scene == null)
				return;
			scene.update();
		} else {
			for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
				ProjectScene scene = entry.getValue();
				scene.update();
			}
		}
	}

	/**
	 * Returns the first hit in the map's iteration order, or null when no scene finds a node
	 * there.
	 */
	public Element3 findNodeAt(int x, int y) {
		for (ProjectScene scene : scenes.values()) {
			Element3 cand = scene.findNode(x, y);
			if (cand != null)
				return cand;
		}
		return null;
	}

	/**
	 * Merges each scene's valid bounds after transforming them by the matrix of the scene's key,
	 * or by null for a null key, and skips invalid ones. With isVertices the sceneGroup bounds
	 * from computeBounds are merged as well. With nothing valid, the new empty box is returned.
	 */
	public BoundingBox2 getBounds(boolean onlyVisible, boolean isVertices) {
		BoundingBox2 bnd = new BoundingBox2();
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			ProjectScene scene = entry.getValue();
			BoundingBox2 current = scene.getBounds(onlyVisible);
			if (!BoundingBox2.isValid(current))
				continue;
			Viewport node = entry.getKey();
			bnd.merge(current.transform(node != null ? node.getMatrix(false) : null));
		}
		if (isVertices) {
			BoundingBox2 cursorBounds = computeBounds();
			if (BoundingBox2.isValid(cursorBounds))
				bnd.merge(cursorBounds);
		}
		return bnd;
	}

	/**
	 * Returns null when sceneGroup is empty or its bounds cannot be read; otherwise a box spanning
	 * the lower and upper corners of its Java 3D bounds.
	 */
	public BoundingBox2 computeBounds() {
		if (sceneGroup.numChildren() == 0)
			return null;
		BoundingBox2 bnd = null;
		try {
			BoundingBox b = new BoundingBox(sceneGroup.getBounds());
			Point32 p0 = new Point32();
			b.getLower(p0);
			Point32 p1 = new Point32();
			b.getUpper(p1);
			bnd = new BoundingBox2();
			bnd.include(p0);
			bnd.include(p1);
		} catch (Exception e) {
			Log.logger.error(strings[21]);
			Log.logger.error(Log.stackTraceOf(e));
		}
		return bnd;
	}

	/**
	 * Starts with a header and the application name, then appends each scene's non-null text on
	 * its own line.
	 */
	public String describe(boolean full, boolean matrices,
			boolean paddingSize, boolean surfaceArea) {
		String result = strings[8] + getAppearance().getApplicationName();
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			ProjectScene scene = entry.getValue();
			String text = scene.describe(full, matrices, paddingSize, surfaceArea);
			if (text != null)
				result += "\n" + text;
		}
		return result;
	}

	public void updateAll() {
		if (!isActive())
			return;
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			ProjectScene scene = entry.getValue();
			scene.reapplyAll();
		}
	}

	public void addToLayer(BranchGroup group) {
		if (group == null)
			return;
		layerGroup.addChild(group);
	}

	public void addGroup(TriangleData uniqueTriangleData) {
		addToLayer(uniqueTriangleData.getGroup());
	}

	/**
	 * Works as a hook: before rendering it rebuilds marked node states, and it answers false for
	 * every target.
	 */
	@Override
	public boolean matches(PaintTarget target) {
		if (target == PaintTarget.PRE_RENDER)
			refreshAllStates();
		return false;
	}

	/**
	 * The scene of the item's viewport decides; a null item or unknown scene gives false.
	 */
	public boolean matchesItem(Action2 item) {
		if (item == null)
			return false;
		ProjectScene scene = scenes.get(item.getViewport());
		if (scene == null)
			return false;
		return scene.matches(item);
	}

	@Deprecated
	public void applyChange(Element3 node, ChangeType changeType, boolean visible, UpdateMode mode) {
		if (node == null)
			return;
		ProjectScene scene = scenes.get(node.getViewport());
		if (scene == null)
			return;
		Log.logger.debug(strings[29]);
		scene.applyChange(node, changeType, visible, mode);
	}

	/**
	 * Only sets the flag; the totals change when runSyncLoop next polls, within about a second.
	 */
	public void markStale() {
		needsRebuild.set(true);
	}

	/**
	 * Passes the flags to every scene and, when showGroups is set, also hides all five highlight
	 * shapes by choosing each Switch's null child and clearing its user data.
	 */
	public void applyVisualState(boolean selected, boolean showGroups, boolean syncVisible) {
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			ProjectScene scene = entry.getValue();
			scene.applyVisualState(selected, showGroups, syncVisible);
		}
		if (showGroups) {
			if (hoverTransformA.numChildren() > 0 && (Switch) hoverTransformA.getChild(0) != null) {
				Switch child = ((Switch) hoverTransformA.getChild(0));
				child.setWhichChild(1);
				child.setUserData(null);
			}
			if (selectedTransformA.numChildren() > 0 && (Switch) selectedTransformA.getChild(0) != null) {
				Switch child = ((Switch) selectedTransformA.getChild(0));
				child.setWhichChild(1);
				child.setUserData(null);
			}
			if (hoverTransformB.numChildren() > 0 && (Switch) hoverTransformB.getChild(0) != null) {
				Switch child = ((Switch) hoverTransformB.getChild(0));
				child.setWhichChild(1);
				child.setUserData(null);
			}
			if (selectedTransformB.numChildren() > 0 && (Switch) selectedTransformB.getChild(0) != null) {
				Switch child = ((Switch) selectedTransformB.getChild(0));
				child.setWhichChild(1);
				child.setUserData(null);
			}
			if (selectedTransformC.numChildren() > 0 && (Switch) selectedTransformC.getChild(0) != null) {
				Switch child = ((Switch) selectedTransformC.getChild(0));
				child.setWhichChild(1);
				child.setUserData(null);
			}
		}
	}

	/**
	 * All three values come from the last runSyncLoop pass.
	 */
	public boolean needsUpdate() {
		return hasFirst || hasSecond || totalX > 0;
	}

	/**
	 * Fits the appearance to all scene and sceneGroup bounds while holding the scenes lock. Unless
	 * ignorePending is set, it acts only in VIEW3D and, when needsUpdate holds, only if pending is
	 * set and totalZ is exactly 1. Example: pending false with totalCount 3 returns without
	 * fitting, while pending true with totalZ 1 goes on to fit.
	 */
	@Deprecated
	public void refreshBounds(boolean ignorePending) {
		if (!isActive())
			return;
		synchronized (scenes) {
			if (!ignorePending) {
				if (getRootNode().getViewMode() != ViewMode.VIEW3D)
					return;
				if ((!pending || totalZ != 1) && needsUpdate())
					return;
			}
			BoundingBox2 bnd = getBounds(false, true);
			if (BoundingBox2.isValid(bnd))
				getAppearance().fit(bnd, null, true);
		}
	}

	public void highlightNodes(Set<Element3> selNodes, Viewport cache, boolean update) {
		ProjectScene scene = scenes.get(cache);
		if (scene == null) return;
		scene.highlight(selNodes, update);
	}

	public boolean containsNode(@NonNull Element3 node) {
		ProjectScene scene = scenes.get(node.getViewport());
		if (scene == null) return false;
		return scene.contains(node);
	}

	@Deprecated
	public Set<GroupNode> getGroupNodes(Viewport node) {
		ProjectScene scene = scenes.get(node);
		if (scene == null) return null;
		return scene.getGroupNodes();
	}

	/**
	 * Resets each scene's nodes to its own current set without the update flag, then refreshes the
	 * root when one exists.
	 */
	public void reapplyFlags() {
		if (!isActive())
			return;
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			ProjectScene scene = entry.getValue();
			scene.setNodes(scene.getNodes(), false);
		}
		if (getRootNode() != null)
			getRootNode().refreshAll();
	}

	/**
	 * The viewport is not used; a full fitView without the fit check is queued on the event
	 * thread.
	 */
	public void scheduleRefresh(Viewport cache) {
		if (!isActive())
			return;
		SwingUtilities.invokeLater(() -> fitView(false));
	}

	/**
	 * A null or unknown node applies the quality list to every scene.
	 */
	public void updateQuality(Viewport node, List<Quality> list) {
		ProjectScene scene = scenes.get(node);
		if (scene != null)
			scene.applyQuality(list);
		else
			for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet())
				entry.getValue().applyQuality(list);
	}

	public void setFlags(List<Integer> flags) {
		if (!isActive())
			return;
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			ProjectScene scene = entry.getValue();
			scene.setFlagList(flags);
		}
	}

	public synchronized void setVisible(Viewport key, boolean visible) {
		ProjectScene scene = scenes.get(key);
		if (scene == null) return;
		scene.setVisible(visible);
	}

	@Deprecated
	public Tool getSceneTool(Tool3 item, Viewport node) {
		ProjectScene scene = scenes.get(node);
		return scene == null ? null : scene.getTool(item);
	}

	/**
	 * Creates the render view on first use with no tools, then sets the list; a redraw is
	 * requested only with update.
	 */
	public void setTools(List<Tool3> tools, boolean update) {
		if (renderView == null) renderView = new RenderView(null, appearance, counter);
		renderView.setTools(tools, true);
		if (update) requestRedraw();
	}

	public void updateTools(List<Tool3> tools, boolean update) {
		if (renderView != null) renderView.updateTools(tools, update);
		if (update) requestRedraw();
	}

	public void refreshTools() {
		if (!isActive()) return;
		if (renderView == null) return;
		renderView.refresh(true);
		requestRedraw();
	}

	/**
	 * Clears the old render view and builds a new one from the document's root tool, or none for a
	 * null document, then adds the observer to the counter.
	 */
	public void setDocument(Document3 root) {
		if (!isActive()) return;
		if (renderView != null)
			renderView.clear();
		renderView = root != null ? new RenderView(
				Arrays.asList(new Tool3[] { root.getRootTool() }),
				getAppearance(), counter) : null;
		counter.addObserver(observer);
	}

	public void setCount(int frames) {
		counter.setCount(frames);
		SwingUtilities.invokeLater(() -> fitView(false));
	}

	/**
	 * Does nothing in MANUAL render mode; otherwise queues fitView on the event thread and marks
	 * the scenes updated at once, so the marks come before the fit.
	 */
	public void requestRefresh(boolean onlyPending) {
		if (getRootNode().getRenderMode() == RenderMode.MANUAL)
			return;
		SwingUtilities.invokeLater(() -> fitView(onlyPending));
		updateStates();
	}

	public void updateStates() {
		if (!isActive())
			return;
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			ProjectScene scene = entry.getValue();
			scene.markUpdated();
		}
	}

	/**
	 * With checkRH on an unfitted appearance, fits to the merged computed bounds of all scenes,
	 * each moved by its offset matrix. When no fit happens, because checkRH is false, the
	 * appearance is already fitted or no bounds were valid, the render view and slots are
	 * refreshed instead.
	 */
	public void fitView(boolean checkRH) {
		if (!isActive())
			return;

		boolean fitPerformed = false;
		if (checkRH && !appearance.isFitted()) {
			BoundingBox2 bnd = new BoundingBox2();
			for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
				ProjectScene scene = entry.getValue();
				BoundingBox2 current = scene.computeBounds(true);
				if (!BoundingBox2.isValid(current))
					continue;
				bnd.merge(current.transform(scene.getOffsetMatrix()));
			}
			if (BoundingBox2.isValid(bnd)) {
				appearance.fit(bnd, null, false);
				fitPerformed = true;
			}
		}
		if (!fitPerformed) {
			updateRenderView();
			updateSlots();
		}
	}

	/**
	 * Skipped in MANUAL render mode; the registry is created on first use.
	 */
	public void updateSlots() {
		if (!isActive())
			return;
		if (getAppearance().getContext().getRenderMode() == RenderMode.MANUAL)
			return;
		if (slotRegistry == null)
			slotRegistry = new SlotRegistry(getAppearance(), progress);
		slotRegistry.refresh();
	}

	public void updateRenderView() {
		if (!isActive())
			return;
		if (hasRenderView())
			renderView.refresh(isActive());
	}

	public boolean hasRenderView() {
		return renderView != null;
	}

	public boolean hasSlots() {
		return slotRegistry != null;
	}

	public void setRenderIndex(int index) {
		renderView.setRenderIndex(index);
	}

	/**
	 * Returns false when there is no render view.
	 */
	public boolean applyScale(float scale) {
		return hasRenderView() ? renderView.applyScale(scale) : false;
	}

	public void applyAngle(double angle) {
		if (hasRenderView())
			renderView.applyAngle(angle);
	}

	/**
	 * Shows the selected element in the two selected transforms, clears both hover highlights when
	 * something is selected, then shows the hovered element, so a hovered element is still drawn
	 * after the clear. selectedTransformC gets bounds from the selection info or is cleared when
	 * that is null.
	 */
	public void updateSelection(Element3 selected, Element3 hovered, BaseState selectionInfo) {
		SceneGraphUtil.updateView(selected, selectionInfo, selectedTransformA, selectedTransformB, getRootNode());
		if (selected != null) {
			// Clear the hover highlight
			SceneGraphUtil.clearSelection(hoverTransformA);
			SceneGraphUtil.clearSelection(hoverTransformB);
		}
		SceneGraphUtil.updateView(hovered, selectionInfo, hoverTransformA, hoverTransformB, getRootNode());
		if (selectionInfo != null) {
			SceneGraphUtil.applyBounds(selectionInfo.getSelection(), selectionInfo.getViewport(), selectedTransformC, getRootNode(), selectionInfo);
		} else SceneGraphUtil.clearSelection(selectedTransformC);
	}

	/**
	 * A SelectionGroup primary only updates the group bounds highlight and returns; otherwise the
	 * selected item, hovered item and point come from the manager. Without a manager nothing
	 * happens.
	 */
	public void syncSelection() {
		SelectionManager sm = SelectionManager.getInstance();
		if (sm == null)
			return;
		Command2 primary = sm.getPrimarySelectable();
		if (primary instanceof SelectionGroup) {
			SelectionGroup selectionGroup = (SelectionGroup) primary;
			SceneGraphUtil.applyBounds(selectionGroup.combineFormulas(), selectionGroup.getKind(), selectedTransformC, getRootNode(), selectionGroup);
			return;
		}
		updateSelection(sm.getSelectedItem(), sm.getHoveredItem(), sm.getSelectedPoint());
	}

	/**
	 * The same group handling without the fallback to updateSelection; MULTI_SELECTION uses it.
	 */
	private void syncSelectionTo(SelectionManager sm) {
		Command2 primary = sm.getPrimarySelectable();
		if (primary instanceof SelectionGroup) {
			SelectionGroup selectionGroup = (SelectionGroup) primary;
			SceneGraphUtil.applyBounds(selectionGroup.combineFormulas(), selectionGroup.getKind(), selectedTransformC, getRootNode(), selectionGroup);
		}
	}

	public void updateDisplay() {
		for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
			entry.getValue().updateDisplay();
		}
	}

	public boolean isActive() {
		return getAppearance().isReady();
	}

	/**
	 * Sends a node change to the scene of its viewport. The three drawn-on cases act only when the
	 * root's view mode matches and rendering is not MANUAL, while the other cases act in any mode.
	 * An unknown viewport ends the method.
	 */
	@Override
	public void onGroupEvent(GroupEvent e) {
		if (!isActive()) return;
		Element3 node = e.getNode();
		if (node == null)
			return;
		switch (e.getChangeType()) {
		case DRAWN_ON_TOP_VIEW_MODIFIED: {
			if (getRootNode().getViewMode() != ViewMode.TOP_VIEW)
				break;
			if (getRootNode()
					.getRenderMode() == RenderMode.MANUAL)
				break;
			ProjectScene scene = getSceneFor(node.getViewport());
			if (scene == null)
				return;
			// The view-gated cases pass neither a change type nor an update mode.
			scene.applyChange(node, null, false, null);
			break;
		}
		case DRAWN_ON_POV_MODIFIED: {
			if (getRootNode().getViewMode() != ViewMode.POV)
				break;
			if (getRootNode()
					.getRenderMode() == RenderMode.MANUAL)
				break;
			ProjectScene scene = getSceneFor(node.getViewport());
			if (scene == null)
				return;
			scene.applyChange(node, null, false, null);
			break;
		}
		case DRAWN_ON_3D_MODIFIED: {
			if (getRootNode().getViewMode() != ViewMode.VIEW3D)
				break;
			if (getRootNode()
					.getRenderMode() == RenderMode.MANUAL)
				break;
			ProjectScene scene = getSceneFor(node.getViewport());
			if (scene == null)
				return;
			scene.applyChange(node, null, false, null);
			break;
		}
		case SRC_LOCATOR_NAME_MODIFIED:
		case TRANSPARENCY_MODIFIED: {
			ProjectScene scene = getSceneFor(node.getViewport());
			if (scene == null)
				return;
			// These two pass visible as true, the only cases that do.
			scene.applyChange(node, null, true, null);
			break;
		}
		case NAME_MODIFIED:
		case COMMENTS_MODIFIED: {
			ProjectScene scene = getSceneFor(node.getViewport());
			if (scene == null)
				return;
			scene.updateLabel(node);
			break;
		}
		case SELECTED_VERTEX_INDEX_MODIFIED:
		case APPEARANCE_MODIFIED: {
			ProjectScene scene = getSceneFor(node.getViewport());
			if (scene == null)
				return;
			// Only this node's appearance is reapplied, through a one-element set with the update
			// flag.
			Set<Element3> nodes = new HashSet<>();
			nodes.add(node);
			scene.setNodes(nodes, true);
			break;
		}
		case STRUCTURE_MODIFIED:
		case RECALCULATE_SHAPE:
		case SPECIFIC_DATA_MODIFIED: {
			ProjectScene scene = scenes.get(node.getViewport());
			if (scene == null)
				return;
			// These pass UpdateMode.NOP instead of a null mode.
			scene.applyChange(node, null, false,
					UpdateMode.NOP);
			break;
		}
		case ITEM_DELETED: {
			ProjectScene scene = getSceneFor(node.getViewport());
			if (scene == null)
				return;
			// The node is removed from the scene, after which the root refreshes its contents when
			// present.
			scene.updateNode(node, null);
			if (getRootNode() == null)
				return;
			getRootNode().refreshAll();
			break;
		}
		case DISPLAY_DISTANCE_THRESHOLD_MODIFIED: {
			// This change is only logged.
			Log.logger.error(strings[23]);
			break;
		}
		case DISPLAY_OVERLAY_NAME_MODIFIED:
		case DISPLAY_OVERLAY_COMMENTS_MODIFIED:
		case RECALCULATE_OVERLAY_SHAPE: {
			ProjectScene scene = getSceneFor(node.getViewport());
			if (scene == null)
				return;
			scene.refreshOverlay(node);
			break;
		}
		case MATRIX_MODIFIED: {
			ProjectScene scene = scenes.get(node.getViewport());
			if (scene == null)
				return;
			scene.applyChange(node, ChangeType.MATRIX_MODIFIED, false, null);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Handles project model changes while active; any exception inside is logged and not rethrown.
	 * Fits are always queued on the event thread rather than run inline.
	 */
	public void onModelChange(ModelChangeEvent me) {
		if (!isActive() || me == null)
			return;
		try {
			switch (me.getChangeType()) {
			// Additions are applied to the scene and removals passed to updateNode; both are
			// skipped in MANUAL render mode, unlike ITEM_MOVED.
			case ITEM_ADDED:
			case ITEM_REMOVED: {
				Element3 node = me.getNode();
				if (node == null) return;
				if (getRootNode().getRenderMode() == RenderMode.MANUAL) return;
				ProjectScene scene = getSceneFor(node.getViewport());
				if (scene == null) return;
				if (me.getChangeType() == ChangeType.ITEM_ADDED)
					scene.applyChange(node, null, false, null);
				else if (me.getChangeType() == ChangeType.ITEM_REMOVED)
					scene.updateNode(node, null);
				break;
			}
			case ITEM_MOVED: {
				Element3 node = me.getNode();
				if (node == null) return;
				ProjectScene scene = getSceneFor(node.getViewport());
				if (scene == null) return;
				scene.applyChange(node, null, false, null);
				break;
			}
			case GROUP_ADDED:
			case GROUP_REMOVED:
			case GROUP_DRAWN_MODIFIED:
			case GROUPS_REMOVED: {
				if (getRootNode().getRenderMode() == RenderMode.MANUAL)
					return;
				SwingUtilities.invokeLater(() -> fitView(false));
				break;
			}
			// Drives a matrix change through its phases: BEGIN starts it, MIDDLE passes the event
			// to updateNode, END and ABORT finish it, refresh the item and queue a fit, and any
			// other phase only refreshes the item. Selection highlights and the root are then
			// refreshed after every phase.
			case MATRIX_MODIFIED: {
				Document3 operation = me.getDocument();
				if (operation == null)
					return;
				ProjectScene scene = scenes.get(ActionDispatcher.viewportOf(operation));
				if (scene == null)
					return;
				switch (me.getPhase()) {
				case BEGIN:
					// A state check runs first when the root is an EditContext.
					if (getRootNode() instanceof EditContext) {
						Debug.verifyState();
					}
					scene.beginChange(operation.getReader());
					break;
				case MIDDLE:
					scene.updateNode(operation.getReader(), me);
					break;
				case END:
				case ABORT:
					scene.finishChange(operation.getReader());
					scene.refreshItem(operation.getReader());
					SwingUtilities.invokeLater(() -> fitView(false));
					break;
				default:
					scene.refreshItem(operation.getReader());
					break;
				}
				syncSelection();
				if (getRootNode() == null)
					return;
				getRootNode().refreshAll();
				break;
			}
			case GROUP_MODIFIED: {
				Document3 operation = me.getDocument();
				if (operation == null)
					return;
				if (scenes.get(ActionDispatcher.viewportOf(operation)) == null)
					return;
				SwingUtilities.invokeLater(() -> fitView(false));
				syncSelection();
				if (getRootNode() == null)
					return;
				getRootNode().refreshAll();
				break;
			}
			case STRUCTURE_MODIFIED: {
				Document3 operation = me.getDocument();
				if (operation == null)
					return;
				if (scenes.get(ActionDispatcher.viewportOf(operation)) == null)
					return;
				SwingUtilities.invokeLater(() -> fitView(false));
				break;
			}
			case GROUP_COLOR_MODIFIED: {
				// Gathers every element each state reports into one set, so an element named twice
				// is updated once.
				List<BaseState> nodes = me.getNodes();
				if (nodes == null)
					return;
				Set<Element3> largestGroupSet = new HashSet<>();
				for (BaseState node : nodes) {
					node.collect(updated -> largestGroupSet.add(updated));
				}
				if (CommonUtil.isNullOrEmpty(largestGroupSet))
					return;
				// The scene is taken from the first collected node
				Viewport target = null;
				// The first pass sets target and the next one breaks, so only one element's
				// viewport is read.
				for (Element3 node : largestGroupSet) {
					if (target != null)
						break;
					target = node.getViewport();
				}
				ProjectScene scene = scenes.get(ActionDispatcher.viewportOf((Object) target));
				if (scene == null)
					return;
				// The whole set is handed to a task that runs against that single scene.
				new PovPanelTask(this, scene,
						largestGroupSet).execute();
				break;
			}
			case STRUCTURE_RESET:
				SwingUtilities.invokeLater(() -> fitView(false));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.logger.error(strings[9]);
			Log.logger.error(Log.stackTraceOf(e));
		}
	}

	/**
	 * Clears the nodes of a viewport's scene; an inactive manager, a null viewport or an unknown
	 * scene does nothing.
	 */
	private void refreshNode(Viewport node) {
		if (!isActive() || node == null)
			return;
		ProjectScene scene = scenes.get(node);
		if (scene == null)
			return;
		scene.clearNodes();
	}

	@Override
	public void onEventA(AppEvent event) {
	}

	@Override
	public void onEventB(AppEvent event) {
	}

	@Override
	public void onEventC(AppEvent event) {
	}

	@Override
	public void onEventD(AppEvent event) {
	}

	@Override
	public void onEventE(AppEvent event) {
	}

	@Override
	public void onFocus(AppEvent event) {
	}

	@Override
	public void onSelected(AppEvent event) {
		// Like several handlers below, clears the nodes of the scene behind the event's document.
		refreshNode(ActionDispatcher.viewportOf(event.getDocument()));
	}

	@Override
	public void onEventH(AppEvent event) {
	}

	@Override
	public void onEventI(AppEvent event) {
	}

	@Override
	public void onEventJ(AppEvent event) {
		refreshNode(ActionDispatcher.viewportOf(event.getDocument()));
	}

	@Override
	public void onEventK(AppEvent event) {
		refreshNode(ActionDispatcher.viewportOf(event.getDocument()));
	}

	@Override
	public void onEventL(AppEvent event) {
	}

	@Override
	public void onEventM(AppEvent event) {
		refreshNode(ActionDispatcher.viewportOf(event.getDocument()));
	}

	@Override
	public void onEventN(AppEvent event) {
		refreshNode(ActionDispatcher.viewportOf(event.getDocument()));
	}

	@Override
	public void onEventS(AppEvent event) {
		refreshNode(ActionDispatcher.viewportOf(event.getDocument()));
	}

	@Override
	public void onEventT(AppEvent event) {
	}

	@Override
	public void onEventO(AppEvent event) {
	}

	@Override
	public void onEventP(AppEvent event) {
	}

	@Override
	public void onEventQ(AppEvent event) {
	}

	@Override
	public void onEventR(AppEvent event) {
	}

	@Override
	public void onStart(Base base) {
	}

	@Override
	public void onStop(Base base) {
	}

	@Override
	public void onItemAdded(AttributeHolder base) {
	}

	@Override
	public void onItemChanged(OwnedHolder base) {
		if (base == null) return;
		// The scene of the item's owner has its state cleared; a null item or unknown owner is
		// ignored.
		ProjectScene scene = getSceneFor(base.getOwner());
		if (scene == null) return;
		scene.clearState();
	}

	@Override
	public void onItemRemoved(AttributeHolder base) {
	}

	@Override
	public void onItemUpdated(AttributeHolder base) {
		if (!isActive()) return;
		Attributes2 store = base.getStore();
		// Needs a store holding a list under this key; otherwise the method returns early.
		List attr = store != null ? (List) store.get(strings[25]) : null;
		if (attr == null)
			return;
		store.readFlag(strings[26],
				false);
		// Of the three flags read, only this one's value is used: when set, updateRenderState
		// refreshes the slots and redraws before the root updates its groups from the list.
		boolean flagState = store.readFlag(strings[2], false);
		store.readFlag(strings[12], false);
		if (flagState)
			updateRenderState(true);
		getRootNode().updateGroups(attr,
				true);
		requestRedraw();
	}

	public void resetRenderView() {
		if (hasRenderView())
			renderView.rewind();
	}

	/**
	 * Skipped in MANUAL render mode; the registry is created on first use, and reload adds a
	 * redraw request.
	 */
	private void updateRenderState(boolean reload) {
		if (getRootNode().getRenderMode() == RenderMode.MANUAL)
			return;
		if (slotRegistry == null)
			slotRegistry = new SlotRegistry(getAppearance(), progress);
		slotRegistry.refresh();
		if (reload)
			requestRedraw();
	}

	@Override
	public void onModelEvent(ModelEvent e) {
		// Ignored when inactive or in MANUAL render mode.
		if (!isActive()) return;
		if (getRootNode().getRenderMode() == RenderMode.MANUAL)
			return;
		ModelEventType updateType = e.getType();
		switch (updateType) {
		case SELECTION_CHANGED: {
			// A single selection syncs highlights with the hover fallback, then moves every
			// scene's viewport to the event's coordinates and refreshes the root.
			syncSelection();
			for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
				ProjectScene scene = entry.getValue();
				if (scene == null)
					continue;
				scene.setViewport(e.getX(), e.getY());
			}
			if (getRootNode() != null) {
				getRootNode().refreshAll();
			}
			break;
		}
		case MULTI_SELECTION: {
			// A multiple selection only updates the group bounds highlight before the same
			// viewport move and root refresh.
			syncSelectionTo(SelectionManager.getInstance());
			for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
				ProjectScene scene = entry.getValue();
				if (scene == null)
					continue;
				scene.setViewport(e.getX(), e.getY());
			}
			if (getRootNode() != null) {
				getRootNode().refreshAll();
			}
			break;
		}
		case HOVER_CHANGED: {
			// Each scene receives the first element as its selection and the second as hovered,
			// each as a list of at most one.
			syncSelection();
			List<Element3> items = new ArrayList<Element3>();
			if (e.getFirst() != null)
				items.add(e.getFirst());
			List<Element3> hovered = new ArrayList<Element3>();
			if (e.getSecond() != null)
				hovered.add(e.getSecond());
			for (Map.Entry<Viewport, ProjectScene> entry : scenes.entrySet()) {
				ProjectScene scene = entry.getValue();
				if (scene == null)
					continue;
				scene.setSelection(items, hovered);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Leaves the selector node as displayGroup's only child. Finding it already present is logged
	 * as an error, and the replacement still happens.
	 */
	public synchronized void setSelector(@NonNull Selector selector) {
		BranchGroup group = getDisplayGroup();
		BranchGroup toAdd = selector.node;
		if (group.indexOfChild(toAdd) != -1) {
			Log.logger.error(strings[5]
					+ toAdd.getName());
		}
		group.removeAllChildren();
		group.addChild(toAdd);
	}

}
