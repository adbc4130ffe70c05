/*
 * Turns mouse input from 3D canvases into picking, selection and context menus, and runs
 * background work on one shared scheduler thread. Events queued by enqueueEvent are coalesced by
 * flushEvents every 50 ms and handed to each event's target through release, while runTasks polls
 * a list of delayed tasks every 100 ms on that same thread. Picking starts in pick, which
 * ray-casts through PickHelper and fills a Selection and PickedPoint.current. pickAndApply,
 * handlePick and pickFromRequest copy hit data into an ElementInfo and end in applyPickToPlugin,
 * which lets the element's plug-in or the transform handle take the pick and moves the 3D cursor.
 */
package unnamed;

import geometry.Coordinate;

import annotations.NonNull;
import annotations.Nullable2;

import unnamed.PointStatus;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jogamp.java3d.Canvas3D;

/**
 * Shared mouse event batching, 3D picking, selection and delayed task scheduling.
 */
public class PickManager {
    /**
     * Indexed table of texts used below: index 3 names the worker thread, 4 and 2 are log
     * messages, 0 prefixes the debug distance log, and 5 and 1 are context menu titles.
     */
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '/';
        int pos = -1;
        int seed = 79;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 97;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 69;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 83;
                        break;
                    default:
                        key = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0018';
            pos = -1;
            seed = 122;
        }
        strings = decoded;
    }

    /**
     * Sets the rate of the first flush job only; the restart in enqueueEvent uses a fixed 50 ms.
     */
    private static long period = 50;
    /**
     * Gives the scheduler's worker thread its name from the string table.
     */
    private static final ThreadFactory threadFactory = r -> {
        Thread t = new Thread(r);
        t.setName(strings[3]);
        return t;
    };
    /**
     * One worker thread runs the event flushes, task ticks and everything passed to submit, one at
     * a time, so a slow job delays mouse event delivery.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(threadFactory);

    // ── Batched ClickEvent dispatch ──
    // Coalesces queued events: consecutive wheel events are summed into one, drags and moves keep only
    // the latest one and hand their position to a pending wheel event; any other event flushes what is
    // pending and is delivered as it is.
    private static final @NonNull List<ClickEvent> pendingEvents = new ArrayList<>();
    /**
     * Started during class initialization with no initial delay. A fixed-rate job whose run throws
     * gets no further runs, so flushEvents catches exceptions and enqueueEvent checks isDone
     * before adding.
     */
    private static ScheduledFuture<?> flushFuture = executor.scheduleAtFixedRate(PickManager::flushEvents, 0L, period, TimeUnit.MILLISECONDS);
    /**
     * Deadlines are only checked on these ticks, so a delayed task can run up to about 100 ms
     * after it falls due.
     */
    private static ScheduledFuture<?> tickFuture = executor.scheduleAtFixedRate(PickManager::runTasks, 0L, 100L, TimeUnit.MILLISECONDS);

    public static int initialLevel = 5;
    public static int maxLevel = 5;

    // ── Task scheduling ──
    private static final ArrayList<DelayedTask> tasks = new ArrayList<>(50);

    /** Most elements outside a group offered in one context menu. */
    public static int maxItems = 1;

    /**
     * Runs the callable on the scheduler thread, after any flush or tick already waiting there;
     * the Future gives its result or exception.
     */
    public static <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    /**
     * Same as the Callable form, for work that returns nothing.
     */
    public static Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /** Called from the scheduler: clones the task list, runs due tasks, removes non-repeating ones. */
    private static void runTasks() {
        // The catch covers Error as well as Exception, so a failing tick is logged and does not
        // end the fixed-rate job.
        try {
            List<DelayedTask> due;
            synchronized (tasks) {
                // Only the copy is taken under the lock. Tasks then run without the lock held,
                // other threads can schedule meanwhile, and tasks added during this loop wait for
                // the next tick.
                due = CollectionUtil.toTypedList((List<DelayedTask>) tasks.clone(), DelayedTask.class);
            }
            // One timestamp per tick, so every task in the snapshot is judged against the same
            // moment.
            long now = System.nanoTime();
            for (DelayedTask t : due) {
                if (t.isDue(now)) {
                    t.run();
                    // Repeating tasks stay in the list. List.remove drops the first entry equal to
                    // the task that just ran.
                    if (!t.isRepeating()) {
                        synchronized (tasks) {
                            tasks.remove(t);
                        }
                    }
                }
            }
        } catch (Error | Exception _ex) {
        	Log.logger.debug(Log.describe(_ex));
        }
    }

    /**
     * Runs every 50 ms on the scheduler thread and delivers the queued events in order, after
     * coalescing them.
     */
    private static void flushEvents() {
        try {
            List<ClickEvent> batch = null;
            // The queue is copied and cleared under its lock, so enqueueEvent can keep adding
            // while this batch is delivered. No release call is made while the lock is held.
            synchronized (pendingEvents) {
                // An empty queue costs one lock and nothing else.
                if (pendingEvents.isEmpty()) return;
                batch = new ArrayList<>(pendingEvents);
                pendingEvents.clear();
            }
            ClickEvent pendingDrag = null;
            ClickEvent pendingWheel = null;
            // Example on one target with the queue [wheel +1, wheel +2, move (10,20), press]. The
            // second wheel takes a delta of 3 and the move gets its position. At the press, the
            // move is released first, then the wheel event at the press position with delta 3,
            // then the press.
            for (ClickEvent e : batch) {
                // Pending events of another target are delivered before this one.
                if (pendingDrag != null && e.target != pendingDrag.target) {
                    pendingDrag.target.release(pendingDrag);
                    pendingDrag = null;
                }
                if (pendingWheel != null && e.target != pendingWheel.target) {
                    pendingWheel.target.release(pendingWheel);
                    pendingWheel = null;
                }
                if (e.type == MouseEventType.MOUSE_WHEEL_MOVED) {
                    if (pendingWheel != null) {
                        // The newer wheel event takes on the earlier total and replaces it, so one
                        // event carries the summed delta.
                        e.wheelDelta += pendingWheel.wheelDelta;
                    }
                    pendingWheel = e;
                } else if (e.type == MouseEventType.MOUSE_DRAGGED || e.type == MouseEventType.MOUSE_MOVED) {
                    if (pendingWheel != null) {
                        // A pending wheel event follows the mouse, so it is delivered where the
                        // pointer ended up.
                        pendingWheel.x = e.x;
                        pendingWheel.y = e.y;
                    }
                    // Only the latest drag or move is kept; earlier ones in the run are replaced
                    // without being released.
                    pendingDrag = e;
                } else {
                    // Any other event type is never merged. The pending drag goes first, then the
                    // pending wheel event, then the event itself, which keeps the order of effects
                    // the user caused.
                    if (pendingDrag != null) {
                        pendingDrag.target.release(pendingDrag);
                        pendingDrag = null;
                    }
                    if (pendingWheel != null) {
                        pendingWheel.x = e.x;
                        pendingWheel.y = e.y;
                        pendingWheel.target.release(pendingWheel);
                        pendingWheel = null;
                    }
                    e.target.release(e);
                }
            }
            // Leftovers at the end of the batch are delivered, drag first, so a lone wheel or move
            // is not held back until the next flush.
            if (pendingDrag != null) pendingDrag.target.release(pendingDrag);
            if (pendingWheel != null) pendingWheel.target.release(pendingWheel);
        } catch (Exception _ignored) {
        	// The batch has already left the queue, so the events after the one that failed are
        	// not delivered on a later flush.
        	Log.logger.error(Log.describe(_ignored));
        }
    }

    /** Enqueue a ClickEvent for deferred dispatch, restarting the flush job if it has stopped. */
    public static void enqueueEvent(ClickEvent _e, MouseEvent _mouse) {
        // Locks are taken in the order pendingEvents, then flushFuture.
        synchronized (pendingEvents) {
	        synchronized (flushFuture) {
                // isDone becomes true once a run of the fixed-rate job has thrown, so the flush
                // job is rescheduled here before the event is queued.
                if(flushFuture == null || flushFuture.isCancelled() || flushFuture.isDone()) {
	        		Log.logger.debug(strings[4]);
	        		flushFuture = executor.scheduleAtFixedRate(
						    () -> flushEvents(),
						    0, 50, TimeUnit.MILLISECONDS);
	        	}
            }
            // The event is delivered by the next flush, at most about 50 ms later, unless it is
            // merged with a later one.
            pendingEvents.add(_e);
        }
    }

    // ── Pick application ──

    /**
     * Applies the selection stored in {@code state} to the plug-in when the plug-in is visible
     * for the current view and camera.
     */
    public static void handlePick(ClickEvent _click, Action2 plugin, Application2 _panel, Appearance2 _proj, ViewMode _type, String _variant, ElementInfo state, boolean paintMode, boolean isEditing, boolean parentMode, boolean isMultiSelect) {
    	// The defaults and pick mode are read before plugin is checked, so _proj must not be null
    	// even when plugin is.
    	Defaults2 _p = _proj.getDefaults();
    	PickMode _pickMode = _proj.getPickMode();
    	Camera _cam = null;
    	if (_pickMode != null) {
    		_cam = _pickMode.getCamera();
    	}
      	// A missing plug-in means there is nothing to apply the stored selection to.
      	if(plugin == null) {
    		return;
    	}
    	boolean _visible;
        // When the appearance has defaults, visibility is judged by them and the view mode is not
        // consulted.
        if(_p != null) {
            _visible = plugin.isVisibleWith(_p);
        } else {
            _visible = plugin.isVisibleInMode(_type);
        }
    	// The plug-in must be visible both from the pick camera, which may be null, and by
    	// defaults or mode. Otherwise the click is ignored.
    	if(!plugin.isVisibleFrom(_cam) || !_visible) {
    		return;
    	}
    	geometry.Point32 _point = state.selection.getShape();
        boolean _onEntityL = state.selection.isOnEntity();
        boolean _onShapeL  = state.selection.onShape;
        boolean _snapL     = state.selection.keepHitPoint;
        String _labelL     = state.selection.label;
        boolean selPick = false;
        boolean addRelative = true;
        boolean hasColumns = true;
        boolean eval = false;
        boolean storeTope = true;
		int _col = -1;
		int _row = -1;
		// When present, indices holds at least a column and a row, in that order; -1 stands for
		// none.
		if(state.indices != null) {
			_col = state.indices[0];
			_row = state.indices[1];
		}
    	// Arguments are matched by position. _onShapeL fills the handle-override slot and
    	// storeTope, which is true, fills the selection-action slot, so this path moves the cursor
    	// whenever the workspace has one.
    	applyPickToPlugin(plugin, selPick, paintMode, _click, _col, _row, _point, _onEntityL, _onShapeL,
                addRelative, hasColumns, eval, storeTope, _snapL, _labelL, _panel, _proj);
    }

    /**
     * Mouse-over detection: marks the vertex or edge of the current element that lies under the
     * cursor and moves the cursor to the hovered edge's distance from the eye.
     */
    public static void updateHover(Application2 _panel, int _x, int _y, Appearance2 _proj, ElementInfo state) {
    	// A null panel leaves the cursor null; hover marking still runs, but the cursor move at
    	// the end is skipped.
    	Cursor3D cur = null;
    	if(_panel != null) { cur = _panel.getCursor(); }
        Action2 plugin = state.action;
    	if(plugin == null) {
        	return;
        }
        PickState currentpoint = state.getTextStyle();
        // tm is the tolerance for hitting an edge and sm the pixel radius for a vertex.
        double tm = _proj.getPickTolerance(Precision.PICK_PRECISE);
        double sm = _proj.getVertexThreshold();
        if(currentpoint.toSelection() != null) {
            // While a selection is active, both radii are fixed at 20.0.
            sm = tm = 20.0;
        }
        // For plug-ins with a handle the hover state is rebuilt from the plug-in's scene index and
        // its overlay on this canvas. Other plug-ins keep the markers they already have.
        if(plugin.hasHandle()) {
        	currentpoint.clear();
	        currentpoint.setCanvas(_proj);
	        currentpoint.setVertexScene(plugin.getSceneIndex());
	        currentpoint.setVertexOverlay(plugin.resolveOverlay(((Canvas3D)_proj)));
        }
        PickState referencefound = state.getTextLayout();
        referencefound.setCanvas(_proj);
        int markedVertex = currentpoint.getVertexOverlay();
        int markedVertexNear = currentpoint.getVertexScene();
        // An overlay vertex takes precedence. When one is marked, the method returns after the
        // vertex test and the edge is never tested.
        if(markedVertex != -1) {
          geometry.Point4 _prevproj = plugin.projectVertex(markedVertex, _proj);
          if(_prevproj != null) {
            // Pixel distance between the projected vertex and the mouse. Example: a vertex at
            // (100,100) and the mouse at (103,104) are 5 apart, a hover when sm is above 5.
            double dist2d = Math.sqrt((_prevproj.x - _x) * (_prevproj.x - _x) + (_prevproj.y - _y) * (_prevproj.y - _y));
            if(dist2d < sm) {
                referencefound.setVertexOverlay(markedVertex);
              return;
            }
          }
          // A miss or a failed projection clears the hovered vertex of the reference state.
          referencefound.setVertexOverlay(-1);
          return;
        }
        if(markedVertexNear != -1) {
            geometry.Point32 _prevproj3 = plugin.getEdgePoint(markedVertexNear);
          // The edge point is tested with isHit using tm. A null edge point counts as a miss.
          if(isHit(_x, _y, _proj, state, plugin, tm, _prevproj3)) {
            referencefound.setVertexScene(markedVertexNear);
              // World distance from the eye to the hovered edge point; the cursor is moved by that
              // amount.
              double dist3d = VectorMath.distance(((Coordinate)_prevproj3), ((Coordinate)_proj.getEyePosition(null)));
              if(cur == null) { return; }
              cur.moveBy(dist3d);
              return;
          }
          // A missed edge clears the hovered edge, and the cursor stays where it is.
          referencefound.setVertexScene(-1);
        }
    }

    /**
     * Test whether the mouse pixel ({@code _px}, {@code _py}) lies within the hit-test region around
     * {@code _mintersector}. For plug-ins with a handle the point is projected onto the view ray and
     * compared with the plug-in's tolerance; otherwise the screen distance is compared with
     * {@code _tolerance}.
     */
    private static boolean isHit(int _px, int _py, Appearance2 _proj, ElementInfo state, Action2 plugin, double _tolerance, geometry.Point32 _mintersector) {
    	// Without a point there is nothing to hit.
    	if(_mintersector == null) {
    		return false;
    	}
        // For handle plug-ins the mouse pixel and _tolerance are not used; the plug-in's own
        // tolerance applies, in world units.
        if(plugin.hasHandle()) {
            double tolerance = plugin.getTolerance();
            geometry.Point32 _eye = _proj.getEyePosition(null);
            // The ray direction runs from the eye to the point itself and is normalized before the
            // projection under the state's transform.
            geometry.Vector3 _vec = new geometry.Vector3(_mintersector.x - _eye.x, _mintersector.y - _eye.y, _mintersector.z - _eye.z);
            geometry.Vector3 _vec2 = new geometry.Vector3();
            _vec2.normalize(_vec);
            double _dist = VectorMath.distance(((Coordinate)VectorMath.projectOnRay(
                _mintersector, _vec2, _eye, state.transform)), ((Coordinate)_mintersector));
            if(_dist < tolerance) {
              return true;
            }
            return false;
        }
        geometry.Point2 ptproj = _proj.project((Coordinate) _mintersector);
        double _curdist = Math.sqrt((_px - ptproj.x) * (_px - ptproj.x) + (_py - ptproj.y) * (_py - ptproj.y));
        // A strict comparison: with a tolerance of 20, a point exactly 20 pixels away is a miss.
        if(_curdist < _tolerance) {
        	return true;
        }
        return false;
    }

    /**
     * Applies a pick to the transform handle's plug-in. When the handle has no plug-in of its own,
     * its parent element is labelled with the nearest camera (top view) or the current camera,
     * registered in the node tree, selected and announced with {@link Event#CREATE_ITEM} before the
     * pick is applied to it.
     */
    private static void applyPick(boolean _addRelative, ClickEvent _click, int[] objectIndices, geometry.Point32 _applyPoint, boolean isDragging, boolean onShape, Application2 _workspace, Appearance2 _appearance, ViewMode _toolType, String _toolName, Action2 currentPlugin, boolean isDragStart, String _pickVariant, Path _parentId, ProjectReader state) {
       // creationPlugin stays null unless one of the branches below settles on a target; a null
       // target ends the method before any pick is applied.
       Action2 creationPlugin = null;
       boolean canApply = true;
    	if(_workspace == null) {
          return;
        }
        // The projected origin is only used for the nearest-camera search in top view.
        geometry.Point32 _intproj = Picker.originFor(_applyPoint, state);
        NodeUtils tree = state.getNodeUtils();
        Defaults2 _p = _appearance.getDefaults();
        TransformHandle handlePlugin = TransformHandle.getInstance();
        // The handle's Z state is handed on to applyPickToPlugin in its parent-found slot.
        boolean handleActive = handlePlugin.isZEnabled();
        Action2 itemH = handlePlugin.getRenderer();
        Element3 handleItem = handlePlugin.getParent();
      if(itemH != null) {
        // With a renderer present, the renderer is used only when the current plug-in has exactly
        // the class of the handle's parent; subclasses do not match.
        if(currentPlugin != null && currentPlugin.getClass().equals(handleItem.getClass())) {
          creationPlugin = itemH;
          PickMode _pickMode = _appearance.getPickMode();
          Camera _cam = null;
          if(_pickMode != null) {
            _cam = _pickMode.getCamera();
          }
          // Visibility from the camera, then by defaults or mode; either one failing blocks the
          // apply but not the choice of target.
          canApply = currentPlugin.isVisibleFrom(_cam);
          if(_p != null ? !currentPlugin.isVisibleWith(_p) : !currentPlugin.isVisibleInMode(_toolType)) {
            canApply = false;
          }
        }
      } else {
        boolean _visible;
        if(_p != null) {
            _visible = handleItem.isVisibleWith(_p);
        } else {
            _visible = handleItem.isVisibleInMode(_toolType);
        }
        if(handleItem == null || !_visible) {
          canApply = false;
        } else if(isDragging || !handleItem.acceptsHandle(handlePlugin, _appearance)) {
                String alist = null;
                if(_toolType == ViewMode.TOP_VIEW) {
                  NodeCommands pAwareness = state.getNodeIndex().find(_parentId);
                  if(pAwareness != null && pAwareness.getCameras() != null) {
                    Camera cam = null;
                    double _curmin = Double.POSITIVE_INFINITY;
                    for(Camera _c : pAwareness.getCameras()) {
                      // Squared distance in the XZ plane only. Example: cameras at x,z (0,0) and
                      // (3,4) against a point at (3,3) give 18 and 1, so the second camera's label
                      // is used.
                      double _dist2 = (_c.getPosition().x - _intproj.x) * (_c.getPosition().x - _intproj.x)
                              + (_c.getPosition().z - _intproj.z) * (_c.getPosition().z - _intproj.z);
                      if(_dist2 < _curmin) {
                        _curmin = _dist2;
                        cam = _c;
                      }
                    }
                    if(cam != null) {
                      alist = cam.getLabel();
                      // Once labelled by a camera the element gets no parent path, because the
                      // path step below is skipped.
                      _parentId = null;
                    }
                  }
        		} else {
        		  // In views other than top view the label comes from the pick camera; without a
        		  // camera it is null.
        		  Camera cam = _appearance.getPickMode() != null ? _appearance.getPickMode().getCamera() : null;
        		  alist = cam != null ? cam.getLabel() : null;
        		}
                handleItem.setLabelText(alist, false);
                handleItem.setCreated(new Date());
                handleItem.setOrigin(handleItem.getDefaultOrigin(), false);
                handleItem.setAxis(handleItem.getDefaultAxis(), false);
                handleItem.setOwner(_workspace.getDefaultOwner());
                // The tree state is taken before the path is set; its handle is where the node is
                // attached below.
                BaseState p = tree.getState(true);
                if(_parentId != null) {
                  handleItem.setPath(_parentId.toString(), true, false);
                }
                boolean fX = true;
                boolean fY = true;
                // Z is enabled only in top view; X and Y always are.
                boolean fZ = _toolType == ViewMode.TOP_VIEW;
                handleItem.setFlagX(fX);
                handleItem.setFlagY(fY);
                handleItem.setFlagZ(fZ);
                // The element is attached to the tree, then selected, announced and added to the
                // workspace, in that order.
                tree.attachNode(handleItem, p.getStateHandle());
                SelectionManager smm = SelectionManager.getInstance();
                smm.selectObject(handleItem);
                _workspace.notifyEvent(Event.CREATE_ITEM, handleItem);
                _workspace.addItem(handleItem);
                creationPlugin = handleItem;
        }
      }
      if(creationPlugin == null) {
      	return;
      }
      if(!canApply) {
        return;
      }
      int _col = -1;
      int _row = -1;
      if(objectIndices != null) {
        _col = objectIndices[0];
        _row = objectIndices[1];
      }
      // Matched by position: isDragging fills the on-entity slot, onShape the handle-override
      // slot, and the selection-action slot gets false, so this path never moves the cursor.
      applyPickToPlugin(creationPlugin, _addRelative, handleActive, _click, _col, _row, _applyPoint, isDragging, onShape,
              false, false, true, false, isDragStart, _pickVariant, _workspace, _appearance);
      // The workspace is redrawn only when the plug-in reports it needs it.
      if(creationPlugin.needsRefresh()) {
          _workspace.refresh(_appearance);
      }
    }

    /**
     * Grabs the current element when it is editable and visible, otherwise updates the element's
     * reference and, if asked, selects the element under the cursor.
     */
    private static boolean pickElement(ClickEvent _e, boolean triggerCreation, boolean windowCheck, boolean dragCheck, ElementInfo state, Application2 _workspace, Appearance2 _appearance, ViewMode _currentViewMode, boolean drawableCheck, double _tolerance) {
    	if(_workspace == null) {
    		return false;
    	}
      Defaults2 _p = _appearance.getDefaults();
    	Action2 plugin = state.action;
        boolean result = false;
      // The appearance's ray is reset before either branch runs.
      _appearance.setRay(new geometry.Vector3(), new geometry.Point32(), new geometry.Vector3(), null);
      boolean _visible = false;
      if(plugin != null) {
      	if(_p != null) {
      		_visible = plugin.isVisibleWith(_p);
      	} else {
      		_visible = plugin.isVisibleInMode(_currentViewMode);
      	}
      }
      // Grabbing needs a request to trigger, plus a plug-in that is visible, editable and not
      // locked; otherwise the click goes to selection.
      if(triggerCreation
      && plugin != null
      && _visible
      && plugin.isEditable()
      && !plugin.isLocked()
      ) {
        // Once a grab is tried, selection is skipped even when grabElement returns false.
        result = grabElement(_e, state, _workspace, _appearance, _currentViewMode, drawableCheck, _tolerance);
        return result;
      }
      // windowCheck comes from applyPickOnly in pickAndApply and decides whether selection runs at
      // all.
      if(windowCheck) {
        selectAt(_e, state, _workspace, _appearance, dragCheck);
      }
      return result;
    }

    /**
     * Ray-casts from the mouse pixel and binds the click to the current element so it can be dragged;
     * a hit at the origin counts as no hit.
     */
    private static boolean grabElement(ClickEvent _e, ElementInfo state, Application2 _panel, @NonNull Appearance2 _proj, ViewMode _curmode, boolean _visible, double _range) {
    	if(_panel == null) {
        	return false;
        }
        Defaults2 _p = _proj.getDefaults();
      if(TransformHandle.getInstance() == null) {
        return false;
      }
      Action2 plug = state.action;
      // Only Element3 plug-ins can be bound to a click, so other actions are never grabbed.
      if(!(plug instanceof Element3)) {
        return false;
      }
      PickMode _pickMode = _proj.getPickMode();
      // The same visibility, editability and lock checks as pickElement are repeated here, so the
      // method can stand on its own.
      if(!plug.isVisibleFrom(_pickMode != null ? _pickMode.getCamera() : null)) {
        return false;
      }
      if(_p != null ? !plug.isVisibleWith(_p) : !plug.isVisibleInMode(_curmode)) {
        return false;
      }
      if(!plug.isEditable()) {
        return false;
      }
      if(plug.isLocked()) {
        return false;
      }
      Selection s = state.selection;
      _proj.unproject(_e.x, _e.y, null);
      _proj.setRay(new geometry.Vector3(), new geometry.Point32(), new geometry.Vector3(), null);
      geometry.Point32 _upper = null;
      if(_proj.isReady()) {
        // Unlike pick, no plug-in is passed, snapping is off and 0.0 takes the place of the 20.0
        // used there; _visible fills the first flag slot.
        _upper = PickHelper.pickAt(_e.x, _e.y, _proj, null, _visible, false, false, 0.0D, _range, _panel.getPointFilter(), true).getShape();
        // A hit at exactly the origin counts as no hit, the same rule pick applies.
        if(_upper != null && _upper.x == 0.0D && _upper.y == 0.0D && _upper.z == 0.0D) {
          _upper = null;
        }
      }
      ((Element3) plug).bindClick(_e, _upper);
      ((Element3) plug).setProcessed(false);
      // True once every check has passed, whether or not the ray hit anything; bindClick may get a
      // null point.
      return true;
    }

    /**
     * Updates the current element's reference; when the element does not take the click and
     * {@code _selectUnder} is set, selects the element under the cursor and moves the cursor to its
     * marked edge.
     */
    private static void selectAt(ClickEvent _e, ElementInfo state, Application2 _panel, Appearance2 _proj, boolean _selectUnder) {
        if(_panel == null) {
            return;
        }
        Action2 plugin = state.action;
        Selection s = state.selection;
        // The ray is reset before the reference is updated.
        _proj.setRay(new geometry.Vector3(), new geometry.Point32(), new geometry.Vector3(), null);
        boolean handled = false;
        if(plugin != null) {
            // The plug-in first updates from the hover state; isHighlighting then tells whether it
            // takes the click.
            plugin.updateReference(state.getTextLayout());
            handled = plugin.isHighlighting();
        }
        if(!handled) {
            // Without _selectUnder an unhandled click changes nothing.
            if(!_selectUnder) {
                return;
            }
            selectUnder(_e, _panel, _proj, s);
            Element3 selected = SelectionManager.getCurrentSelectedItem();
            // A scene index of -1 means the selection has no marked edge, so the cursor stays.
            if(selected == null || selected.getSceneIndex() == -1) {
                return;
            }
            geometry.Point32 _edge = selected.getEdgePoint(selected.getSceneIndex());
            // The cursor jumps to the marked edge of the element just selected.
            _panel.getCursor().setPosition(_edge, null);
            return;
        }
        // A handled click only commits pending changes and reports them as an appearance change.
        if(plugin.isModified()) {
            plugin.applyChanges();
            plugin.notifyChange(ChangeType.APPEARANCE_MODIFIED, false);
        }
    }

    /** Selects the element of the pick, or else the element under the cursor. */
    private static void selectUnder(ClickEvent _e, Application2 _panel, Appearance2 _proj, Selection s) {
        if(_panel == null) {
            return;
        }
        // The element of the current pick wins; a hit test at the pixel is only a fallback.
        Element3 element = PickHelper.elementOf(s, _proj);
        if(element == null) {
            element = _proj.findElementAt(_e.x, _e.y);
        }
        // When no element is found, selectObject is still called, with null. A found element must
        // allow selection in this appearance.
        if(element == null || element.canSelect(_proj)) {
            SelectionManager.getInstance().selectObject(element);
        }
    }

    /**
     * Selects the picked element and optionally shows the context menu for all picked elements.
     * In group mode a group seen from its own camera is not selected itself.
     */
    public static void selectFromPick(int _x, int _y, Application2 _panel, Appearance2 _proj, ElementInfo state, boolean groupMode, boolean showMenu, Selection s) {
        Camera _cam = _proj.getPickMode() != null ? _proj.getPickMode().getCamera() : null;
        Element3 hit = PickHelper.elementOf(s, _proj);
        GroupNode group = null;
        Element3 target = null;
        if(hit != null) {
            target = hit;
            if(target instanceof GroupNode) {
                group = (GroupNode) target;
                // In group mode a group whose scope includes the pick camera is looked at from
                // inside, so it is not made the target.
                if(groupMode && _cam != null && group.getScope().includes(_cam)) {
                    target = null;
                }
            }
        }
        // Runs after that decision, so a group dropped as the target is not remembered either.
        updateGroup(state, groupMode, group, target);
        // A non-group target must be selectable. A null target or a group is always passed to
        // select, and only an unselectable element suppresses the menu.
        if((target != null && !(target instanceof GroupNode)) ? target.isSelectable() : true) {
            SelectionManager.getInstance().select((Object) target);
        } else {
            showMenu = false;
        }
        state.setOwner(target);
        if(showMenu) {
            // The menu is built from all items of the selection, not only the target.
            List<Element3> list = PickHelper.elementsOf(s.getItems());
            showContextMenu(_x, _y, _proj, Defaults2.getCurrentMenu(), list, true);
        }
    }

    /** Remembers the picked group only in group mode and when a target was picked. */
    private static void updateGroup(ElementInfo state, boolean groupMode, GroupNode group, Element3 target) {
        // Cleared first so a group from an earlier pick never lingers.
        state.group = null;
        if(target != null && group != null && groupMode) {
            state.group = group;
        }
    }

    /** Shows a new context menu for the elements, or refreshes the current one if it still fits them. */
    public static void showContextMenu(int _x, int _y, Component component, @Nullable2 ContextMenu menu, @NonNull List<Element3> list, boolean compact) {
        // Filtered before the comparison, so needsNewMenu compares the current menu with the same
        // list the new one would be built from.
        List<Element3> targets = filterMenuTargets(list);
        if(needsNewMenu(menu, targets)) {
            menu = buildMenu(targets, compact);
            Defaults2.showMenu(menu, component, _x, _y);
            return;
        }
        // Refreshing keeps the menu that is already open where it is.
        Defaults2.refreshMenu(menu);
    }

    public static boolean isMenuStale() {
        // Compares the current menu with a null list.
        return needsNewMenu(Defaults2.getCurrentMenu(), null);
    }

    private static boolean needsNewMenu(ContextMenu menu, @Nullable2 List<Element3> list) {
        if(menu == null) {
            return true;
        }
        // A hidden menu is kept while another menu is showing, so it is not rebuilt.
        if(!menu.isVisible() && Defaults2.isMenuShowing()) {
            return false;
        }
        return !menu.matches(list);
    }

    /** Keeps every group and at most {@link #maxItems} other elements. */
    @NonNull
    private static List<Element3> filterMenuTargets(List<Element3> list) {
        // Order is kept. Example with maxItems 1: [A, G, B], where G is a group, gives [A, G].
        int count = 0;
        List<Element3> targets = new ArrayList<>();
        for(int i = 0; i < list.size(); i++) {
            Element3 element = list.get(i);
            if(element instanceof GroupNode) {
                targets.add(element);
            } else if(count < maxItems) {
                count++;
                targets.add(element);
            }
        }
        return targets;
    }

    @NonNull
    private static ContextMenu buildMenu(List<Element3> list, boolean compact) {
        // A list of zero or one element counts as single.
        boolean single = list.size() <= 1;
        ContextMenu menu = new ContextMenu(list).setCompact(compact);
        // Only a non-compact menu for several elements gets a title and a separator.
        if(!single && !compact) {
            menu.addEntry(new TitleMenuItem(new Messages(strings[5])));
            menu.addSeparator(new MenuSeparator());
        }
        for(Element3 element : list) {
            element.contributeTo(menu);
        }
        // A compact menu to which no element contributed gets a placeholder title, so it is never
        // empty.
        if(compact && menu.isEmpty()) {
            menu.addEntry(new TitleMenuItem(new Messages(strings[1])));
        }
        return menu;
    }

    /** Applies a queued pick request: stores its hit data in {@code state} and applies it to its plug-in. */
    public static boolean pickFromRequest(PickRequest requestR, ElementInfo state, Application2 _workspace, Appearance2 _appearance) {
        Action2 plugin = (requestR.action);
      ClickEvent _event = (requestR.click);
      geometry.Point32 _point = (requestR.getPoint());
      boolean _onEntityL = (requestR.isOnEntity());
      boolean _shiftEscape = (requestR.shiftEscape);
      boolean _align = (requestR.align);
      boolean _selPick = (requestR.selPick);
      boolean _prclosePick = (requestR.precisePick);
      boolean _isSelAction = (requestR.selAction);
      boolean _onPathPoint = (requestR.onPathPoint);
      boolean checkpoint = (requestR.checkpoint);
      int _in[] = (requestR.indices);
      Object _nGreater = (requestR.payload);
      boolean _onShapeL  = (requestR.keepHitPoint);
      String _labelL     = requestR.label;
        // The origin is stored only when the request keeps its hit point; otherwise it is cleared.
        state.origin = null;
        if(_onShapeL) {
        	state.origin = (requestR.getPoint());
        }
        state.label     = _labelL;
        state.payload   = _nGreater;
        int i1 = -1;
        int i2 = -1;
        if(_in != null) {
        	i1 = _in[0];
        	i2 = _in[1];
        }
        // Matched by position: shiftEscape fills the handle-override slot and align the next one,
        // while selAction decides the cursor move.
        return applyPickToPlugin(plugin, _onPathPoint, checkpoint, _event, i1, i2, _point, _onEntityL, _shiftEscape, _align, _selPick, _prclosePick, _isSelAction, _onShapeL, _labelL, _workspace, _appearance);
    }

    /**
     * Inner pick endpoint: hands the pick to the plug-in unless the transform handle takes it, then
     * moves the cursor to the picked point or to the point under the mouse.
     */
    private static boolean applyPickToPlugin(Action2 plugin, boolean _alt, boolean parentFound, ClickEvent _event, int _column, int _row, geometry.Point32 point, boolean _onEntityL, boolean _handleOverride, boolean _shiftEscape, boolean _selPick, boolean _prclosePick, boolean _isSelAction, boolean _onShapeL, String _labelL, Application2 _workspace, Appearance2 _appearance) {
        // Stays false when there is no plug-in, no handle, or the handle takes the pick.
        boolean success = false;
    	TransformHandle handle = TransformHandle.getInstance();
        if(plugin != null
        && handle != null) {
	    	// The eye position is given to the handle before the plug-in is asked, in both
	    	// outcomes.
	    	TransformHandle.getInstance().setUserData(_appearance.getEyePosition(null));
    	    // && binds tighter than ||. The plug-in applies the pick itself when it refuses the
    	    // handle, or when override and on-entity are both set.
    	    if(!plugin.acceptsHandle(handle, _appearance) || _handleOverride && _onEntityL) {
    	    	success = plugin.applyToPick(_alt, _appearance, _event, _column, _row, point, _onEntityL, _shiftEscape);
		    }
        }
	    Cursor3D _cursor = null;
	    if(_workspace != null) {
	    	_cursor = _workspace.getCursor();
	    }
	    // The cursor moves only for selection actions: to the picked point when on an entity,
	    // otherwise to the unprojected mouse pixel.
	    if(_cursor != null && _isSelAction) {
	      if(_onEntityL) {
	          _cursor.setPosition(point, null);
	      } else {
	          _cursor.setPosition(_appearance.unproject(_event.x, _event.y, null), null);
	      }
	    }
      return success;
    }

    /**
     * Picks at the click position, stores the hit data in {@code state} and either applies the pick
     * through the transform handle or picks the current element. When the handle is busy, only shows
     * the details of a visible element that has a marked vertex.
     */
    public static boolean pickAndApply(ClickEvent _click, Action2 plugin, Application2 _workspace, Appearance2 _appearance, ViewMode _toolType, String _toolName, ElementInfo state, boolean handleActionPerformed, boolean applyPickOnly, boolean alignment, boolean _snap, Selection s, Path _parentId, double tol, boolean multi, ProjectReader state2) {
        boolean result = false;
        Defaults2 _p = _appearance.getDefaults();
        // Cleared before copying, so nothing from the previous pick remains.
        s.reset();
        // _snap fills pick's first flag slot; the pick always passes true for the drawable type.
        s.copyFrom(pick(_click.x, _click.y, plugin, _workspace, _appearance, _snap, false, tol, true));
        geometry.Point32 _point = s.getShape();
        boolean _onShapeL = s.onShape;
        Object _nGreater = s.payload;
        boolean _keepHit = s.keepHitPoint;
        String _labelL    = s.label;
      	state.origin = null;
      	// Just as in pickFromRequest, the origin is kept only when the hit point is to be kept.
      	if(_keepHit) {
      		state.origin = _point;
      	}
      	state.label     = _labelL;
      	state.payload   = _nGreater;
      	if(Defaults2.debug) {
        	Log.logger.error(strings[2]);
      	}
        PickState ref = state.getTextLayout();
	    ref.setDetail(s.style);
	    TransformHandle handle = TransformHandle.getInstance();
	    boolean creating = handle.isCreating();
      // With flagV clear the normal path runs. With it set, only details are shown, and nothing is
      // applied.
      if(!handle.flagV) {
	      if(creating) {
	        // While creating, nothing happens unless the handle action was performed.
	        if(!handleActionPerformed) {
	          return result;
	        }
	        // Matched by position: the pick's on-entity flag fills the dragging slot and
	        // keepHitPoint the drag-start slot.
	        applyPick(true, _click, null,
	          _point, s.isOnEntity(),
	          _onShapeL, _workspace,
	          _appearance, _toolType,
	          _toolName, state.action, _keepHit, _labelL, _parentId, state2);
	        // True once applyPick was called, whether it applied anything or not.
	        result = true;
	        return result;
	      }
	      // Matched by position: handleActionPerformed triggers grabbing, applyPickOnly enables
	      // selection, alignment enables selection under the cursor, and _snap fills the drawable
	      // check.
	      result = pickElement(_click, handleActionPerformed, applyPickOnly, alignment, state, _workspace, _appearance, _toolType, _snap, tol);
	      return result;
	  }
      Action2 ac = state.action;
      if(!creating && handleActionPerformed && ac != null) {
    	boolean _visible;
        if(_p != null) {
            _visible = ac.isVisibleWith(_p);
        } else {
            _visible = ac.isVisibleInMode(_toolType);
        }
        // Counts as having a vertex when either the scene index or the overlay index is not
        // negative.
        boolean _hasVertex = !(ac.getSceneIndex() < 0 && ac.resolveOverlay((Canvas3D)_appearance) < 0);
		if(_visible && _hasVertex && multi) {
	        ac.showDetails();
	      }
      }
	  // The busy-handle path always returns false.
	  return result;
    }

    /**
     * Ray-cast pick at the mouse pixel. Returns an empty selection when the appearance is not ready;
     * a hit at the origin counts as no hit.
     */
    public static Selection pick(int _x, int _y, @Nullable2 Action2 plugin, Application2 _panel, Appearance2 _proj, boolean _texta, boolean _text, double _tolerance, boolean _drawableType) {
    	Cursor3D _cursor = null;
    	if(_panel != null) {
    		_cursor = _panel.getCursor();
    	}
    	geometry.Point32 _point = null;
    	new ShapeBounds(_proj, new geometry.Point2(_x, _y), new geometry.Point2(_x, _y), null);
    	if(_cursor != null) {
    		try {
    			// A failed cursor update is ignored, and the pick goes on with the cursor as it
    			// was.
    			_cursor.update();
    		} catch(Exception _ex) {
    			// a failed cursor update does not stop the pick
    		}
    	}
    	TransformHandle handle = TransformHandle.getInstance();
        Selection result;
        // An appearance that isn't ready gives an empty selection with a null shape.
        if(!_proj.isReady()) {
        	result = new Selection(_proj);
        } else {
        	// Snapping follows the handle's setting only when a panel is given.
        	boolean _snapping = _panel != null ? handle.isSnapping() : false;
            Allocator alloc;
        	if(_panel != null) {
        		alloc = _panel.getPointFilter();
        	} else {
        		// Without a panel the shared pickable-quality filter is used.
        		alloc = PointStatus.pickableFilterPointQuality;
        	}
        	// The 20.0 fills the same slot that grabElement sets to 0.0.
        	result = PickHelper.pickAt(_x, _y, _proj, plugin, _texta, _text, _snapping, 20.0D, _tolerance, alloc, _drawableType);
        	if(Defaults2.debug && result.hasShape()) {
        		Log.logger.debug(result.toString());
        	}
        	geometry.Point32 _hit = result != null ? result.getShape() : null;
        	// A hit at exactly (0,0,0) is treated as a miss; (0,0,1) is kept.
        	if(_hit != null && (_hit.x != 0.0D || _hit.y != 0.0D || _hit.z != 0.0D)) {
        		_point = _hit;
        		if(Defaults2.debug) {
        			geometry.Point2 _filtered = _proj.project((Coordinate) _hit);
        			if(_filtered != null) {
        				double dist = Math.sqrt((_filtered.x - _x) * (_filtered.x - _x) + (_filtered.y - _y) * (_filtered.y - _y));
        				Log.logger.debug(strings[0] + dist);
        			}
        		}
        	}
        }
        // Overwrites the shape with the filtered point, so an origin hit or an unready appearance
        // leaves a null shape.
        result.setShape(_point);
        // Set on every call, to null as well, so it always holds the last pick.
        PickedPoint.current.set(_point);
        return result;
    }

    public static DelayedTask findTask(Runnable r) {
    	ArrayList<DelayedTask> snapshot;
        synchronized (tasks) {
        	// Searched in a copy taken under the lock, so a tick that removes tasks meanwhile does
        	// not disturb the search.
        	snapshot = CollectionUtil.toTypedList((ArrayList<DelayedTask>) tasks.clone(), DelayedTask.class);
        }
        for (DelayedTask t : snapshot) {
            // Matches by the runnable's equals; the first matching task is returned.
            if (t.task.equals(r)) return t;
        }
        return null;
    }

    public static Long remainingDelay(Runnable r) {
        DelayedTask t = findTask(r);
        // Nanoseconds until the deadline, negative once it has passed; null when no task holds the
        // runnable.
        return t != null ? (t.deadline - System.nanoTime()) : null;
    }

    public static void scheduleDelayed(Runnable r, long delayNs) {
        // Duplicates are not checked, so scheduling a runnable twice gives two entries, and
        // findTask sees only the first.
        DelayedTask t = new ReadyTask(r, delayNs);
        synchronized (tasks) {
            tasks.add(t);
        }
    }

    public static void reschedule(Runnable r, long delayNs, long repeatNs) {
        // An existing task for the runnable is changed in place; otherwise a new repeating one is
        // added.
        DelayedTask t = findTask(r);
        if (t == null) {
            scheduleRepeating(r, delayNs, repeatNs);
            return;
        }
        t.reschedule(delayNs, repeatNs);
    }

    public static long scheduleRepeating(Runnable r, long delayNs, long repeatNs) {
        DelayedTask t = new DelayedTask(r, delayNs, repeatNs);
        synchronized (tasks) {
            tasks.add(t);
        }
        // The deadline is on the same scale remainingDelay subtracts System.nanoTime from.
        return t.deadline;
    }
}
