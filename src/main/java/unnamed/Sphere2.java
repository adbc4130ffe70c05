/*
 * Models a sphere element with a center and a radius. It is placed with two clicks, first the
 * center and then a radius taken from the screen, and edited by dragging the center or any of
 * eight handles at the corners of its bounding cube. It is saved and loaded through attribute
 * strings and key/value lines, answers geometric queries such as ray hits, containment, distance,
 * area and volume, and scatters sample hits over its surface. It relies on the inherited radius,
 * complete flag and transform. pivotCount tracks how far placement has got, and when mode equals
 * the entry at index 14 of the string table, a PeriodicUpdater runs SurfaceExtractor tasks that
 * the overlay reports on. Point indices are shared by getPoint, pickVertex, onDragPoint and
 * drawOverlay: 0 is the center, 1 is the radius point, and 2..9 are cube corners 0..7.
 */
package unnamed;

import scene.Anchor;
import scene.SegmentLink;

import geometry.Coordinate;
import geometry.Direction;
import geometry.Matrix4;
import geometry.Point2;
import d.Point3;
import geometry.Point32;
import d.Transform3;
import geometry.Vector3;
import geometry.Vector32;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

public class Sphere2 extends MergeResult {
	public static final int TYPE_ID = 3408;
	/**
	 * Number of leading point indices (center and radius point) before the eight corner indices;
	 * corner n is point n + 2.
	 */
	private static final int BASE_COUNT = 2;
	/**
	 * Created lazily by the first updateConstraints call and stopped by release or delete.
	 */
	protected PeriodicUpdater updater;
	/**
	 * Listener that is registered with TransformHandle and the updater together; drawOverlay reads
	 * its progress for the arc.
	 */
	private ConstraintListener updateListener;
	/**
	 * Shared with every SurfaceExtractor task this sphere schedules, and handed to
	 * FeatureSet.releaseAll when constraint mode ends.
	 */
	private Map<Edge,Edge> constraintMap = new HashMap<Edge,Edge>();
	/**
	 * Set only by parseAttributes; compared with table entries to switch constraint behavior on or
	 * off.
	 */
	private String mode;
	/**
	 * 0 before placement, 1 once the center is set, 2 once the radius is set; getPointCount
	 * returns it, so movePoint only accepts indices already placed.
	 */
	private int pivotCount = 0;
	
	/**
	 * These public keys and the private ones below are filled from the decoded table at the end of
	 * the static block.
	 */
	@Deprecated public static final String TYPE_KEY;
	@Deprecated public static final String CENTER_KEY;
	@Deprecated public static final String COLOR_KEY;
	@Deprecated public static final String NAME_KEY;
	@Deprecated public static final String RADIUS_KEY;
	@Deprecated public static final String SIZE_KEY;
	private static final String ORIGIN_KEY;
	private static final String EDIT_MODE;
	private static final String CHILD_KEY;
	private static final String[] strings;

	// decodes the packed string table; each part is xored with its key and a 7-step mask
	static {
		// Sized for every entry that the two packed strings are expected to yield.
		String[] decoded = new String[59];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first part; each later part's length is read from the character just
		// before it.
		char partLength = '\u0010';
		int offset = -1;
		int key = 52;
		boolean lastPart = false;
		while (true) {
			offset++;
			// offset was pre-incremented past the length character, so the substring is exactly
			// the part's body.
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 126;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 110;
					break;
				case 5:
					mask = 66;
					break;
				default:
					mask = 74;
					break;
				}
				// The mask cycles with the position inside the part, so equal characters at
				// positions 0 and 7 get the same mask.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// Skips the body so offset points at the next length character, or runs past the end.
			offset += partLength;
			if (offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastPart)
				break;
			// After the first packed string is used up, the second is read with its own starting
			// length and key; lastPart stops the loop after it.
			packed = "";
			packedLength = packed.length();
			partLength = '\t';
			offset = -1;
			key = 37;
			lastPart = true;
		}
		// Indices used below and throughout the class refer to the order in which the parts were
		// decoded.
		strings = decoded;
		SIZE_KEY = strings[58];
		EDIT_MODE = strings[14];
		RADIUS_KEY = strings[23];
		CENTER_KEY = strings[37];
		ORIGIN_KEY = strings[25];
		COLOR_KEY = strings[24];
		TYPE_KEY = strings[8];
		CHILD_KEY = strings[42];
		NAME_KEY = strings[9];
	}

	public Sphere2() {
		super();
	}
	
	public Sphere2(Application2 app, ProjectReader state) {
		super(app, state);
	}

	@Override
	public int getTypeId(){ return TYPE_ID; };

	@Override
	public int getPointCount() {
		return pivotCount;
	}

	@Override
	public boolean isDefined() {
		// A sphere counts as defined only after placement or loading sets complete and the radius
		// is nonzero.
		if (complete && radius != 0.0F)
			return true;
		return false;
	}

	@Override
	public boolean isClosed(){
		return true;
	}

	@Override
	public String getTypeName() {
		return strings[44];
	}

	@Override
	public List<String> describe(Transform3 tr, String units, String unitCode) {
		List<String> entries = new ArrayList<>();
		// The diameter is twice the drawing-scaled size; for a size of 1.5 it reports 3.0 through
		// the transform's units.
		String diameterString = ReportWriter.formatLength(2.0f*getSize(false), tr);
		String radiusString =ReportWriter.formatLength(getSize(false), tr);
		// Falls back from the label to unitCode and then to the empty string, so colorString never
		// holds null.
		String colorString=""+CollectionUtil.clean(CollectionUtil.isEmpty(getLabel()) ?
				CollectionUtil.isEmpty(unitCode)?"":unitCode : getLabel());
		
		entries.add(strings[26]+units+" "+colorString);
		if (!CollectionUtil.isEmpty(getDescription()))
			entries.add(strings[19]+ReportWriter.cleanText(getDescription()) + "");
		entries.add(strings[29]);
		entries.add(strings[13]+formatPoint(getCenter(), tr, null));
		entries.add(strings[30]+diameterString);
		entries.add(strings[35]+radiusString);
		entries.add(strings[43]);
		entries.add(strings[27]+formatPoint(getCenter(), tr, null));
		entries.add(strings[50]);
		entries.add(strings[49]+diameterString);
		entries.add(strings[31]+radiusString);
		entries.add(strings[38]);
		return entries;
	}

	@Override
	public int getPickMode(){
		return 9;
	}
	
	@Override
	public boolean isPlanar(){ return false; }

	@Override
	public Intersection intersect(Point32 orig, Vector3 dir) {
		// Undefined spheres never report hits, bounds overlap or containment; the other queries
		// below follow the same guard.
		if (!isDefined())
			return null;
		Intersection h = 
			SphereCatalog.intersect(orig, dir, getWorldCenter(), getSize(false));
		if (h == null)
			return null;
		// Hits carry this sphere's RGB, or 0 when it has no color.
		h.setColor(getColor()!=null? getColor().getRGB(): 0);
		return h;
	}

	@Override
	public boolean intersects(BoundingBox2 o) {
		if (!isDefined())
			return false;
		Point3 center =  getCenter();
		return SphereCatalog.intersects(o,center.getX(),center.getY(),center.getZ(), getSize(false));
	}

	@Override
	public Inclusion classify(BoundingBox2 bb) {
		if (!isDefined())
			return Inclusion.EXCLUDED;
		
		Point3 center =  getCenter();
		return SphereCatalog.classify(center.getX(),center.getY(),center.getZ(), getSize(false), bb);
	}

	@Override
	public boolean contains(double x, double y, double z) {
		if (!isDefined())
			return false;
		Point3 center =  getCenter();
		return SphereCatalog.contains(
				center.x, center.y, center.z, 
				getSize(false), x, y, z);
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		// Callers that take a minimum distance never pick an undefined sphere, since it reports
		// the largest double.
		if (!isDefined())
			return Double.MAX_VALUE;
		// Maps the point into the sphere's local frame, where the center is the origin. The local
		// distance minus the radius is signed, negative inside the sphere, and scaling converts it
		// back out of local units; with scale 2, radius 1 and a local distance of 3, the result is
		// 4.
		Matrix4 trInv =getInverseTransform();
		double adjX = CloudUtils.transformX(x, y, z, 1.0, trInv);
		double adjY = CloudUtils.transformY(x, y, z, 1.0, trInv);
		double adjZ = CloudUtils.transformZ(x, y, z, 1.0, trInv);
		double dist = Geometry2.distance(adjX, adjY, adjZ, 0.0, 0.0, 0.0);
		return getScale() * (dist - radius);
	}

	@Override
	public GroupBuilder createGroup() {
		// Three segments gives the coarse mesh used wherever createGroup is called.
		return createGeometry(3);
	}
	
	@Override
	public GroupBuilder createGroup(boolean colorAllowed, boolean textureAllowed,
			double slopeDegrees, int orientation, double correction, 
			boolean containsVertexUVs, boolean containsColors) {
		// Ignores every rendering option and always builds the default mesh.
		return createGroup();
	}

	@Override
	public boolean isSolid() {
		return true;
	}

	@Override
	public boolean isScalable() {
		return true;
	}

	@Override
	public boolean canMove() {
    	// In constraint mode a finished sphere is held in place while its constraints are being
    	// computed.
    	if (strings[14].equals(mode) && isDefined())
    		return false;
    	else
    		return true;
    }

	@Override
	public boolean needsMorePoints(TransformHandle tr, Appearance2 ap) {
		return !complete;
	}

	@Override
	public boolean onRelease(String nativeKey, TransformHandle tr, Appearance2 ap, 
			ClickEvent e, int x, int y, Point32 orig, boolean historyOn, Camera camera2) {
		boolean done = false;
		// A release counts as finishing the gesture only when the click state has reached 2; in
		// constraint mode that release also reschedules the constraint update.
		if (clickState == 2) {
			done = true;
			if (strings[14].equals(mode) && isDefined())
				updateConstraints(false);
		}
		return done;
	}

	@Override
	public boolean onPress(TransformHandle tr, Appearance2 ap, 
			ClickEvent e, int x, int y, Point32 orig, boolean historyOn,
			Camera camera2) {
		// The direction is taken from where the press started; the second conversion's result is
		// not used.
		Vector3 dir = ap.toDirection(e.startX, e.startY, null);
		ap.toDirection(x, y, null);
		addPoint(tr, ap, orig, dir, camera2, false);
		updateBounds();
		return true;
	}
	
	@Override
	public boolean drag(TransformHandle tr, Appearance2 ap, 
			ClickEvent e, int x, int y, Point32 orig, boolean historyOn,
			Camera camera2) {
		// Radius dragging needs both the center and the radius point placed, so it does nothing
		// until pivotCount reaches 2.
		if (getPointCount() <= 1)
			return false;
		radiusFromScreen(ap, x, y);
		updateBounds();
		refresh();
		
		// This check uses the entry at index 33, not the index 14 used by the other constraint
		// checks.
		if (strings[33].equals(mode) && isDefined()){
			updateConstraints(false);
		}
    	return true;
	}

	@Override
	public boolean onDragPoint(TransformHandle tr, Appearance2 ap, 
			ClickEvent e, int x, int y, Point32 orig, boolean historyOn,
			Camera camera2) {
		// Index -1 means nothing is selected, and index 1 has no handle to drag.
		if (getSelectedPoint() == -1){
			return false;
		}
		if (getSelectedPoint() == 1)
			return false;
		// Dragging the center moves the sphere directly; the radius stays as it is.
		if (getSelectedPoint() == 0 && orig != null) {
			Point32 origInObjectCoordinates = 
				Viewport.toObject(orig, getProject());
			setCenterPoint(origInObjectCoordinates);
			updateBounds();
			return true;
		}
		// Indices 2..9 map to cube corners 0..7; index 0 with a null origin also falls through
		// here, as corner 0.
		return scaleRadius(tr, ap, e, x, y, getSelectedPoint() >= 2 ? getSelectedPoint()-2 : 0);
	}

	private boolean scaleRadius(TransformHandle tr, Appearance2 ap, 
			ClickEvent e, int x, int y, int pt) { 
		// Without a value table there is nowhere to keep the drag's starting state, so no scaling
		// happens.
		Attributes2 vs = tr != null ? tr.getValueTable() : null;
		if (vs == null)
			return false;
		ProjectReader state = getProject();
		Point32 lastCp = (Point32)vs.get(strings[0]);
		float lastDrawing = vs.getFloat(strings[5], 0.0f);
		// When no corner has been recorded yet, the corner's world position and the current
		// drawing radius are stored as the reference for this drag.
		if (lastCp == null) {
			lastCp = new Point32(cornerPoint(pt, false));
			vs.put(strings[1], lastCp);
			lastDrawing = getSize(true);
			vs.put(strings[55], Float.valueOf(lastDrawing));
		}
		// The scale is relative to the stored drawing radius: a reference of 2 and a scale of 1.5
		// set the radius to 3. A scale of zero or less leaves the radius unchanged.
		double scale = LineDrawer.dragScale(e.startX, e.startY, x, y, ap, lastCp, new Point32(getCenter()), state);
		boolean radiusChanged = false;
		if (scale > 0) {
			setRadius(scale * lastDrawing, false);
			radiusChanged = true;
			fireValueChanged(Dimension.RADIUS, Float.valueOf(lastDrawing), true, false, false);
		}
		return radiusChanged;
	}

	/**
	 * Sets the radius to the distance from the center to the point that Geometry2.nearestPoint
	 * finds for the center with the eye vector and the ray under the given pixel.
	 */
	private boolean radiusFromScreen(Appearance2 ap, int x, int y) {
		ProjectReader state = getProject();
		Point32 oldPt = new Point32();
		Point32 pt = new Point32();
		Vector3 oldDir = new Vector3();
		Vector3 dir = new Vector3();
		oldPt.set(ap.toWorldPoint(x, y));
		ap.toWorldDirection(x, y, oldDir);
		Vector3 eye = new Vector3();
		Vector3 up = new Vector3();
		ap.getViewFrame(eye, new Point32(), up, state);
		Point32 origin = new Point32(getCenter());
		// A null result leaves the radius unchanged and fires nothing.
		Point32 intersection = 
			Geometry2.nearestPoint(origin, eye, oldPt, oldDir);
		boolean radiusChanged = false;
		if (intersection!=null){
			double oldDrawing = getSize(true);
			setRadius(
					Geometry2.pointDistance((Coordinate)origin,
					(Coordinate)intersection),  false);
			radiusChanged = true;
			// The event carries the drawing radius from before the change.
			fireValueChanged(Dimension.RADIUS, Double.valueOf(oldDrawing), true, false, false);
		}
		return radiusChanged;
	}
	
	// the four corners of the lower (0) or upper (1) face of the bounding cube
	private List<Point3> faceCorners(
			int modulus, boolean notCCTransformed) {
		Matrix4 ltw = getTransform();
		float r = radius;
		// Lower face at z = -r, upper at z = +r; the corners go in the same order as cornerPoint
		// 0..3 and 4..7, so pickVertex offsets match cornerPoint indices.
		float z = modulus == 0? -1: 1;
		Point3 onSphere = new Point3();
		List<Point3> hemisphere = 
			new ArrayList<Point3>();
		onSphere = new Point3(-r, -r, z*r);
		// notCCTransformed keeps local coordinates; otherwise each corner goes through the
		// local-to-world transform when there is one.
		if (!notCCTransformed && ltw != null)
			ltw.transform(onSphere);
		hemisphere.add(onSphere);
		onSphere = new Point3(r, -r, z*r);
		if (!notCCTransformed && ltw != null)
			ltw.transform(onSphere);
		hemisphere.add(onSphere);
		onSphere = new Point3(r, r, z*r);
		if (!notCCTransformed && ltw != null)
			ltw.transform(onSphere);
		hemisphere.add(onSphere);
		onSphere = new Point3(-r, r, z*r);
		if (!notCCTransformed && ltw != null)
			ltw.transform(onSphere);
		hemisphere.add(onSphere);
		return hemisphere;
	}
	
	// corner 0..7 of the bounding cube; other indices give the origin
	private Point3 cornerPoint(
			int modulus, boolean notCCTransformed) {
		Matrix4 ltw = getTransform();
		float r = radius;
		Point3 onSphere = new Point3();
		if (modulus == 0)
			onSphere.set(-r, -r, -r);
		else if (modulus == 1)
			onSphere.set(r, -r, -r);
		else if (modulus == 2)
			onSphere.set(r, r, -r);
		else if (modulus == 3)
			onSphere.set(-r, r, -r);
		else if (modulus == 4)
			onSphere.set(-r, -r, r);
		else if (modulus == 5)
			onSphere.set(r, -r, r);
		else if (modulus == 6)
			onSphere.set(r, r, r);
		else if (modulus == 7)
			onSphere.set(-r, r, r);
		// Corners are local offsets of ±r from the center, moved by the transform unless local
		// coordinates are asked for.
		if (!notCCTransformed && ltw != null)
			ltw.transform(onSphere);
		return onSphere;
	}

	@Override
	public void addPoint(TransformHandle tr, Appearance2 ap,
			Point32 orig, Vector3 dir, Camera camera,
			boolean historyOn){
		// The clicked point is converted once into object coordinates for the center step.
		Point32 origInObjectCoordinates = 
			 Viewport.toObject(orig, getProject());
		boolean debug = UniformGrid.isFlag();
		Log.logger.debug(strings[15]);
		// Without the debug flag, the first call falls through into the radius step below, so one
		// call takes pivotCount from 0 to 2, with the radius measured at the same click.
		if (pivotCount == 0) {
			moveCenterTo(origInObjectCoordinates);
			pivotCount++;
			if (debug)
				return;
		}
		if (pivotCount == 1) {
			// The radius is measured through the screen, so the 3D point is projected back to
			// pixel coordinates first.
			Point2 origInViewCoordinates = 
				ap.toScreen((Coordinate) orig);
			radiusFromScreen(ap, (int)origInViewCoordinates.x, (int)origInViewCoordinates.y);
			pivotCount++;
			refresh();
		}
	}

	@Override
	public void movePoint(TransformHandle tr, Appearance2 ap,
			Point32 orig, int pt, Camera camera,
			boolean historyOn){
		// Only indices already placed can be moved: with pivotCount 1, only the center (0) is
		// accepted.
		if (pt == -1 || pt >= getPointCount())
			return;
		if (orig == null)
			return;
		boolean radiusChanged = false;
		Point32 origInObjectCoordinates = 
			 Viewport.toObject(orig, getProject());
		// Moving the center also sets the flag, so the refresh and constraint update below run for
		// either kind of move.
		if (pt == 0) {
			moveCenterTo(origInObjectCoordinates);
			radiusChanged = true;
		} else if (pt == 1) {
			Point2 origInViewCoordinates = 
				ap.toScreen((Coordinate) orig);
			radiusFromScreen(ap, (int)origInViewCoordinates.x, 
						(int)origInViewCoordinates.y);
			radiusChanged = true;
		}
		if (radiusChanged) {
    		refresh();
    		if (strings[14].equals(mode) && isDefined()){
    			updateConstraints(false);
    		}
		}
	}

    final void updateConstraints(boolean updateless) {
    	Document2 doc = getProject().getDocument();
		// Stops early when there is no document root or the sphere is undefined, so no updater is
		// created in that case.
		if ((doc != null? doc.getRootObject(): null) == null || !isDefined())
			return;
    	ImportSource src = SelectionManager.getInstance().getSelectionModel();
    	TransformHandle handle = TransformHandle.getInstance();
    	// The first call sets up the updater and listener, registers the listener, turns on
    	// snapping and editing, and announces the constraint change; later calls reuse them.
    	if (updater == null) {
    		updater = new PeriodicUpdater();
    		updateListener = new ConstraintListener(this);
    		TransformHandle.getInstance().
    			addListener(updateListener);
    		updater.setListener(updateListener);
    		TransformHandle.getInstance().setSnapping(true);
    		TransformHandle.getInstance().setEditing(true);
    		if (Application2.current() != null)
    			Application2.current().fireEvent(Event.EDIT_CONSTRAINTS_CHANGED, null);
    	}
    	double size = getSize(false);
    	// The step is derived from the world-size radius, so larger spheres get a different
    	// sampling step.
    	double c = PeriodicUpdater.stepFor(size);
    	Point32 origin = new Point32(getCenter());
    	if (PeriodicUpdater.verbose) {
    		Log.logger.error(strings[39]+(int)(100*c)+
    				strings[54]+CollectionUtil.join(origin, " ")+
    				strings[36]+size);
    	}
    	boolean[] axes = new boolean[3];
    	axes[0] = handle.isXEnabled();
    	axes[1] = handle.isYEnabled();
    	axes[2] = handle.isZEnabled();
    	// Null means all axes are enabled; a partial mask is passed through only when at least one
    	// axis is off.
    	if (axes[0] && axes[1] && axes[2])
    		axes = null;
    	SurfaceExtractor task = 
    		new SurfaceExtractor(updater, c, origin, getProject(), size, src, axes,
    				constraintMap);
    	// Each call schedules a fresh task on the same updater, with the shared constraint map.
    	updater.schedule(task, updateless);
	}
    
    @Override
    public void release(Object onObj, AppContext ac) {
		// Teardown runs only in constraint mode; it fires the release event, frees the constraint
		// features, and detaches and stops the updater.
		if (strings[14].equals(mode)) {
			if (Application2.current() != null)
				Application2.current().fireEvent(Event.RELEASE_EDIT_CONSTRAINTS, null);
    		FeatureSet.releaseAll(constraintMap);
			if (updater != null) {
				TransformHandle.getInstance().removeListener(updateListener);
				updater.stop();
				updateListener = null;
			}
		}
    }
    
    @Override
    public boolean delete() {
		// Constraint resources are released before the superclass deletes the element.
		if (strings[14].equals(mode)) {
    		FeatureSet.releaseAll(constraintMap);
			if (updater != null) {
				TransformHandle.getInstance().removeListener(updateListener);
				updater.stop();
				updateListener = null;
			}
		}
    	return super.delete();
    }

	@Override
	public boolean isExportable() {
		return true;
	}

	@Override
	public boolean isOpen() {
		return false;
	}

	@Override
	public Point3 getPoint(
			int locCode, 
			boolean localCoordinates) {
		if (!isDefined())
			return null;
		// Index 0 is the center (the local origin when local coordinates are asked for), index 1
		// has no position, and indices from 2 are cube corners.
		if (locCode == 0)
			return
			localCoordinates? new Point3(): getCenter();
		if (locCode == 1)
			return null;
		return cornerPoint(locCode - BASE_COUNT, localCoordinates);
	}

	@Override
	public Stream<Column2> getPropertyKeys()
	{
		// Adds this class's area and volume measures after the inherited property keys.
		return Stream.concat(super.getPropertyKeys(), Stream.of(Measure.values()));
	}
	
	@Override
	public Map<Column2,String> getPropertyNames()
	{
		Map<Column2,String> attNames = super.getPropertyNames();
		// Adds a dimension label for area and measure labels for area and volume on top of the
		// inherited names.
		attNames.put(Dimension.AREA, Messages.get(strings[20], new Object[0]));
		attNames.put(Measure.AREA, Messages.get(strings[18], new Object[0]));
		attNames.put(Measure.VOLUME, Messages.get(strings[10], new Object[0]));
		return attNames;
	}

	@Override
	public Map<Column2,String> attributeDescriptions(){
		Map<Column2,String> descs = super.attributeDescriptions();
		addDescriptions(descs, new Column2[]{Dimension.AREA, Measure.VOLUME});
		addDescription(Measure.VOLUME,descs);
		return descs;
	}

    @Deprecated
	@Override
	public boolean parseAttributes(String attValue) {
		// Null or empty input counts as success and changes nothing.
		if (attValue == null || "".equals(attValue)) {
			return true;
		}
		boolean success = true;
		Attributes2 atts = LineDrawer.parseAttributes(attValue);
		if (atts != null) {
			Iterator it = atts.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();
				String key = (String)entry.getKey();
				String value = (String)entry.getValue();
				String lowerKey = key.toLowerCase();
				// Keys are matched in lowercase; any key that is not recognized makes the result
				// false, but the remaining entries are still applied.
				if (lowerKey.equals(strings[4])) {
					radius = Float.parseFloat(value);
				} else if (lowerKey.equals(strings[45])) {
					String[] center = value.split(" ");
					// The first value is negated and becomes x, the third becomes y, and the
					// second becomes z.
					setCenterCoordinates((-Float.parseFloat(center[0].trim())),
							Float.parseFloat(center[2].trim()),
							Float.parseFloat(center[1].trim()));
				} else if (lowerKey.equals(strings[22])) {
					mode = value;
				} else {
					success = false;
				}
			}
			refresh();
			// Once any attributes have been parsed, the sphere is marked complete and its bounds
			// are rebuilt, so isDefined then depends only on the radius.
			complete = true;
			updateBounds();
		}
		return success;
	}
	
	/**
	 * The old radius is accepted but not read; only a refresh and an appearance change are fired.
	 */
	private void notifyRadiusChange(double old) {
		refresh();
		fireChange(ChangeType.APPEARANCE_MODIFIED, 
				true);
	}

	void fitToBox(BoxElement box) {
		if (box != null && box.isDefined()) {
			// Does nothing for a missing or undefined box.
			AxisFrame frame = box.getFrame();
			double width = box.getSizeX(false);
			double height = box.getSizeY(false);
			double depth = box.getSize(false);
			if (PeriodicUpdater.verbose) {
				TraceLog.instance.write(strings[46]+width+strings[48]+height+strings[56]+depth);
			}
			// The child frame shares the box origin and x axis but has the opposite z axis.
			AxisFrame childFrame = new AxisFrame();
			childFrame.setOrigin((Tuple3f) frame.getOrigin());
			Vector32 xAxis = frame.getXAxis();
			Vector32 zAxis = frame.getZAxis();
			zAxis.negate();
			childFrame.setAxes(xAxis, zAxis, false, false);
			Element3 child;
			// A child already stored under this key is reused; otherwise a box child is created,
			// finished and stored.
			if (getChild(strings[42]) instanceof Element3) {
				child = (Element3) getChild(strings[42]);
			} else {
				child = BoxElement.create(childFrame, getProject(), width, height, depth, "", getMaterial(), false, false,
						getLineType(), getLineWeight(), getLineColor());
				child.finish();
				putChild(strings[42], child, false);
			}
			if (child instanceof BoxElement childBox) {
				// The bounds are centered on the frame origin: a width of 4 gives -2 to 2 along x.
				childBox.setBounds(childFrame, -0.5 * width, -0.5 * height, -0.5 * depth, 0.5 * width, 0.5 * height, 0.5 * depth);
			} else {
				Log.logger.debug(strings[3]);
			}
			child.updateBounds();
			child.refresh();
			fireChange(ChangeType.STRUCTURE_MODIFIED, true);
		}
	}
	
	public double area(boolean asAreaDrawing){
		if (!isDefined())
			return 0;
		double a = surfaceArea();
		// Divides by the squared scale to return drawing units; with scale 2, a true area of 16π
		// becomes 4π.
		if (asAreaDrawing)
			a /= (getScale()*getScale());
		return a;
	}
	
	public double surfaceArea() {
		if (!isDefined())
			return -1;		
		double r = getSize(false);
		// 4πr² on the world-size radius, so r = 2 gives about 50.27. It returns -1 when undefined,
		// while area returns 0.
		return 4*Math.PI*r*r;
	}
	
	public double volume(boolean asVolumeDrawing){
		if (!isDefined())
			return 0;
		// Always divides by the cubed scale; the flag is not read.
		return computeVolume() / (getScale()*getScale()*getScale());
	}
	
	@Override
	public double computeVolume(){
		if (!isDefined())
			return -1;
		double r = getSize(false);
		// 4πr³/3, so r = 3 gives 36π, about 113.1.
		return 4*Math.PI*r*r*r/3.0;
	}

	public boolean moveCenterTo(Point32 newCenter) {
		if (newCenter == null)
			return false;
		// The old center is captured before it is replaced, so listeners receive the previous
		// position.
		Point3 oldCenter = getCenter();
		setCenterPoint(newCenter);
		notifyMoved(ControlPoint.CENTER, oldCenter);
		return true;
	}
	
	@Override
	public void updateBounds(){
		setTransform(computeTransform());
		minBounds = new BoundingBox2();
		maxBounds = new BoundingBox2();
		// A zero radius is replaced by the default size before any bounds are computed.
		if (radius == 0.0f)
			radius = (float)Defaults.DEFAULT_SIZE;
		// Provisional factor: 1.1 × scale × radius.
		scaleFactor = 1.1F * getScale()*radius;
		if (isDefined()) {
			// minBounds is the local cube of half-width radius; maxBounds is the world cube of
			// half-width equal to the scaled size around the center.
			minBounds.include(-1*radius, -1*radius, -1*radius);
			minBounds.include(radius, radius, radius);
		} else
			return;
		Point3 centroid = getCenter();
		double x = centroid.x; double y = centroid.y; double z = centroid.z;
		float drawingR = getSize(false);
		maxBounds.includePoint(x - drawingR, 
				  y - drawingR, 
				  z - drawingR);
		maxBounds.includePoint(x + drawingR, 
				  y + drawingR, 
				  z + drawingR);
		if (BoundingBox2.isValid(maxBounds)){
			// For a cube, width, height and depth are all 2r, so the factor becomes 1.1 × scale ×
			// 2r; r = 1 at scale 1 gives 2.2.
			scaleFactor = 1.1F * getScale()*
				((float)Math.min(minBounds.getWidth(),
	                    Math.max(minBounds.getHeight(), minBounds.getDepth())));
		}
		boundsChanged();
	}

	@Override
	public boolean setValue(
			Column2 key, Object attValue, boolean ignoreEmpties) {
		Measure measure = key.as(Measure.class);
		if (measure == null)
			return super.setValue(key, attValue, ignoreEmpties);
		boolean debug = UniformGrid.isFlag();
		Object oldValue = getValue(key);
		switch (measure) {
		case AREA:
			// Area is derived from the radius, so it cannot be set directly.
			return false;
		case VOLUME:
			if (attValue instanceof Measure2) {
				Measure2 drawingM = (Measure2)attValue;
				if (drawingM.isOfKind(UnitKind.VOLUME)) {
					// Inverts V = 4πr³/3, where the constant is 4π/3: a volume of 4.18879 m³ gives
					// radius 1.
					setRadius(Math.pow(drawingM.valueIn(VolumeUnit.METRE3).doubleValue()/
							4.1887902047863905, 1.0/3.0), ignoreEmpties);
					// With the debug flag set, the radius is still changed but the call fires
					// nothing and returns false.
					if (!debug) {
						fireValueChanged(key, oldValue, true, ignoreEmpties, ignoreEmpties);
						return true;
					}
				}
				return false;
			} else
				return false;
		default:
			Log.logger.error(strings[40]+this.getClass().getSimpleName()+strings[32]+key+"");
			return false;
        }
	}

	@Override
	public void setRadius(double r, boolean historyOn) {
		// Negative radii are mirrored, then raised to at least half the default size, so setRadius
		// never stores zero.
		if (r < 0.0)
			r = -r;
		if (r < Defaults.DEFAULT_SIZE / 2.0)
			r = Defaults.DEFAULT_SIZE / 2.0;
		// Area and volume are captured before the change so their events carry the old values.
		Measure2<AreaUnit> oldArea = new Measure2<AreaUnit>(AreaUnit.METRE2, area(false));
		Measure2<VolumeUnit> oldVolume = new Measure2<VolumeUnit>(VolumeUnit.METRE3, volume(false));
		super.setRadius(r, historyOn);
		fireValueChanged(Measure.AREA, oldArea);
		fireValueChanged(Measure.VOLUME, oldVolume);
	}

	@Override
	public Object getValue(Column2 key) {
		Measure measure = key.as(Measure.class);
		if (measure == null)
			return super.getValue(key);
		// False makes area and volume report drawing units, divided by powers of the scale.
		boolean realUnits = false;
		switch (measure) {
        default:
        	Log.logger.error(strings[28]+this.getClass().getSimpleName()+strings[53]+key+"");
        	return null;
        case AREA:
            return new Measure2<AreaUnit>(AreaUnit.PIVOT, 
            		area(realUnits));
        case VOLUME:
            return new Measure2<VolumeUnit>(VolumeUnit.PIVOT, 
            		volume(realUnits));

        }
	}
	
	@Override
	public AccessState getAccess(Column2 key, Object proposedValue) {
		Measure measure = key.as(Measure.class);
		if (measure == null)
			return super.getAccess(key, proposedValue);
		// Volume is editable unless the element is read-only; area is always read-only.
		AccessState access = isReadOnly() ? AccessState.READ_ONLY: AccessState.ENABLED;
        switch(measure) {
        default:
            Log.logger.error(strings[40]+
                  this.getClass().getSimpleName() + strings[7]+
                  key+"");
            return AccessState.READ_ONLY;
        case AREA:
            return AccessState.READ_ONLY;
        case VOLUME:
        	return access;
        }
	}
	
	@Override
	public List<String> toLines() {
		List<String> entries = new ArrayList<String>();
		// Writes a header line, then the size line, then the center line, using the origin when
		// there is no center.
		entries.add(strings[41]);
		entries.add(strings[16]+getSize(false));
		Point3 pPt = getCenter();
		Point3 location = pPt != null? 
				pPt: new Point3();
		entries.add(strings[57]+NodeReader.format(location));
		return entries;
	}

	@Override
	public void fromLines(List<String> entries, AppContext ac) {
		// The transform is reset first, so loaded values are read in an identity frame.
		setTransform(CloudUtils.identity());
		
		boolean useDefault = false;
		for (String entry : entries) {
			String[] pair = entry.split(strings[34]);
			String key = pair[0];
			// A line that does not split into exactly two parts is read as having an empty value.
			String value = pair.length == 2? pair[1] : ""; 
			if (key.equals(strings[11])) {
				radius = Float.parseFloat(value.trim());
			} else if (key.equals(strings[52])) {
				// Lines are read in order, so this flag affects only center lines that come after
				// it; an empty value parses the center without the context entry.
				useDefault = "".equals(value.trim());
			} else if (key.equals(strings[2])) {
				setCenterPoint(NodeReader.parsePoint(value, 
						useDefault? null: ac.get(contextKey)));
			}
		}
		// Loading always marks the sphere complete, rebuilds its bounds and flags it dirty.
		complete = true;
		updateBounds();
		setDirty(true);
	}

	@Override
	public void convert() {
		super.convert();
		Object child = getChild(strings[42]);
		// Only an element child is converted: it is detached, takes this sphere's owner, material,
		// style, description, layer and group, is announced to its layer and selected, and then
		// this sphere is removed from the application.
		if (child instanceof Element3 element) {
			removeChild(strings[6], false);
			removeChild(strings[42], false);
			element.setCreated(new Date());
			element.setTitle(element.getTitle(), false);
			element.setKey(strings[42], false);
			Application2 app = getApplication();
			if (app != null)
				element.setOwner(app.getOwner());
			element.setMaterial(getMaterial(), false);
			if (getProject() != null && getModel() != null)
				element.setStyle(getModel().getLayerStyle(true), null, getLineType(), getLineWeight(), getLineColor(), false);
			element.setDescription(getDescription());
			element.setLayerName(getLayerName(), false);
			if (getOwnerPoint() != null)
				element.addToGroup(getOwnerPoint(), true, false);
			Document3 layer = getLayer();
			// Falls back to the model's default layer when this sphere has none.
			if (layer == null)
				layer = getModel().getDefaultLayer();
			element.finish();
			element.refresh();
			layer.getEvents().fire(ChangeType.ITEM_ADDED, layer, false, element);
			SelectionManager.getInstance().select(element);
			if (app != null)
				app.fireEvent(Event.CREATE_ITEM, element);
			if (app != null)
				app.remove(this);
		}
	}

	public Element3 offsetSphere(double offset){
		// The offset is in world units and is scaled to drawing units before being added to the
		// radius.
		double drawingOffset = offset * getScale();
		Sphere2 inner = new Sphere2(null, getProject());
		inner.setSize(radius+drawingOffset, true);
		inner.setTransform(getTransform());
		inner.finish();
		return inner;
	}

	@Override
	public int pickVertex(int mx, int my, Appearance2 ap, Point32 orig, double appScaleFactor) {
		// Returns a point index (2..9) that matches cornerPoint and getPoint, or -1.
		if (!isDefined())
			return -1;			
		int which = -1;
		double dist = Double.POSITIVE_INFINITY;
		Pair pair = 
			Picker.nearest(mx, my, 
			faceCorners(0, false), null, ap, appScaleFactor);
		if (pair != null) {
			// Only a strictly closer upper corner replaces a lower one, so on a tie the lower face
			// wins.
			if ((double)pair.getValue() < dist){
				dist = (double)pair.getValue();
				which = (int)pair.getKey()+BASE_COUNT;
			}
		}
		pair = Picker.nearest(mx, my, 
				faceCorners(1, false), null, ap, appScaleFactor);
		if (pair != null) {
			if ((double)pair.getValue() < dist){
				dist = (double)pair.getValue();
				// Upper corners come after the four lower ones: pair key 2 becomes index 8.
				which = (int)pair.getKey()+BASE_COUNT+4;
			}
		}
		return which;
	}

	@Override
	public float getDrawingRadius() {
		return getSize(true);
	}

	@Override
	public Object getPanes() {
		List<String> panes = new ArrayList<String>();
		// The extra pane is offered only outside constraint mode.
		if (!strings[14].equals(mode)) {
			panes = 
				ListUtil.append(panes, ListUtil.of(strings[47]));
		}
		return panes;
	}

	@Override
	public BranchGroup createSceneGraph(Appearance2 ap) {
		// A scene graph is built only when there is an appearance and an element child under key
		// 17; otherwise the result is null.
		if (ap != null) {
			Object child = getChild(strings[17]);
			if (child instanceof Element3 element) {
				Matrix4 childTransform = element.getLocalTransform();
				// The relative transform is this sphere's inverse local transform times the
				// child's local transform, placing the child under this node.
				Matrix4 inverse = CloudUtils.invert(getLocalTransform());
				Matrix4 relative = CloudUtils.multiply(new Matrix4[]{inverse, childTransform});
				BranchGroup group = new BranchGroup();
				TransformGroup transformGroup = SceneGraphUtil.createShapeTransformGroup(relative, false);
				transformGroup.setUserData(this);
				group.addChild(transformGroup);
				Object geometry = element.getGeometry();
				if (geometry != null) {
					Shape3D shape = new Shape3D();
					ListUtil.setGeometry(shape, geometry);
					shape.setCapability(13);
					shape.setCapability(15);
					shape.setUserData(this);
					shape.setPickable(isPickable());
					boolean wireframe = isWireframe();
					boolean shaded = isShaded();
					shape.setAppearance(Appearance2.create(getAppearanceType(), wireframe, shaded, getMaterial(),
							getTransparency(ap != null ? ap.getView() : null), null, getColor(), ap, true));
					transformGroup.addChild(shape);
				}
				return group;
			}
		}
		return null;
	}

	@Override
	public void drawOverlay(Appearance2 ap, Graphics2D g){
		SelectionManager selection = SelectionManager.getInstance();
		boolean selected = isSelected(ap.getView(), false, true);
		Color pivot = 
			Appearance2.pickColor(SelectionState.SELECTED_VERTEX, "", getColor(), null, ap);
		Color reference = Color.DARK_GRAY;
		Color textColor = 
			Appearance2.pickColor(SelectionState.UNSELECTED, "", getColor(), null, ap);
		TransformHandle handle = TransformHandle.getInstance();
		ProjectReader state = getProject();
		if (isVisible() && isDefined()) {
			if (strings[14].equals(mode)) {
				// in constraint mode only the line from the center to the mouse is drawn
				Point2D mousePt = 
					ap.getMousePosition();
				if (getChild(strings[42]) instanceof Element3 && mousePt != null) {
					Point32 target = Geometry2.rayPoint((Coordinate) ap.getEyePosition(null),
							(Direction) ap.toDirection((int) mousePt.getX(), (int) mousePt.getY(), null));
					Point32 origin = Viewport.toWorld(getCenter(), getProject());
					// The five-unit dash pattern gives a dashed line from the center to the point
					// on the ray under the mouse.
					float[] array = {5.0f};
					Color lineColor = Color.ORANGE;
					BasicStroke lineStroke = 
						new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 
							5f, array, 0f);
					Drawing.drawLine(origin.x, origin.y, origin.z, target.x, target.y, target.z, false, 
		    	    		   false, 0.0,
		    	    		   false, true, lineColor, lineColor, 
		    	    		   null, 
		    	    		   lineStroke, 
		    	    		   null, null,
		    	    		   ap, g);
					if (updater != null && updater.isActive() && updateListener != null) {
						// The arc sweeps the listener's progress times π when the updater is
						// symmetric, and times 2π otherwise.
						Drawing.drawArc(
						   mousePt, 
						   20.0, 
						   updateListener.getProgress()*
						   (updater.isSymmetric()? Math.PI: 2*Math.PI), 
							Color.GREEN, ap, g);
					}
				}
			} else {
				Color outline = reference;
				Color fill = Color.WHITE;
				// When selected, the markers are filled with the sphere's color and outlined in
				// the selected-vertex color.
				if (selected) {
					fill = getColor();
					outline = pivot;
				}
				// Corner markers are hidden while a transform is in progress.
				if (!handle.isTransforming()) {
			    	for (int modVal = 0; modVal < 2; modVal++) {
						int v = 4*modVal;
				    	for (int i = 0; i < 4; i++) {
							Point32 p = 
								Viewport.toWorld(cornerPoint(v+i, false), state);
							// Adding 2 turns the corner number into a point index, so the selected
							// corner is drawn larger and highlighted.
							if (v+i+2 != getSelectedPoint())
								Drawing.drawMarker(p, 6, 
										ap, g, fill, outline, true, true, MarkerShape.PLAIN);
							else
								Drawing.drawMarker(p, 12, 
									ap, g, fill, outline, true, true, MarkerShape.HIGHLIGHT);
							Drawing.formatLocation(p, null, selection.getSelectionModel());
						}
			    	}
				}
				Point32 p = Viewport.toWorld(getCenter(), state);
				Drawing.drawMarker(p, 3, 
							ap, g, reference, textColor, true, true, MarkerShape.PLAIN);
				// The center label with the diameter appears only while a corner handle is
				// selected.
				if (getSelectedPoint() > 1) {
					String centerSt =
						Drawing.formatLocation(p, null, 
								selection.getSelectionModel());
					String label = strings[21]+centerSt+strings[51];
					Drawing.drawLabel(p, 
							label+strings[12]+CollectionUtil.formatNumber((double)(2.0F*getSize(false)), 3, 0),
							true, true, null, null, 0, 0, 5, null, ap, g, true);
				}
			}
		}
		if (Element3.debugDraw)
			drawDebug(ap, g);
		drawHandles(ap, g);
	}

	public GroupBuilder createGeometry(int segments) {
		// The mesh uses the local radius; the sphere's transform places it.
		GroupBuilder gh = GroupFactory.sphere(segments, radius);
		gh.setTransform(new Transform3(getTransform()));
		return gh;
	}

	public SphereCatalog buildCatalog(List<AbstractStore> stores, 
			List<BaseElement> forbiddenVectors, 
			boolean tesselate, int partitionAmount) {
		Sphere2 shell = new Sphere2(null, getProject());
		Point3 center = getCenter();
		double r = getSize(false);
		// The outer shell reaches MARGIN beyond the surface; if MARGIN were 0.5 and r were 5, it
		// would have radius 5.5.
		double y1d = r + Defaults.MARGIN; 
		shell.setCenter(center);
		shell.setRadius(y1d, false);
		shell.finish();
		List<BaseElement> qOrbits = new ArrayList<BaseElement>();
		qOrbits.add(new SegmentLink(shell));
		List<BaseElement> qVec =
			new ArrayList<BaseElement>();
		if (forbiddenVectors != null)
			qVec.addAll(forbiddenVectors);
		// The excluded inner shell sits MARGIN inside the surface but never below the default
		// size, so the catalog collects points in the band between the two shells: 4.5 to 5.5 in
		// that example.
		y1d = Math.max(Defaults.DEFAULT_SIZE,
				r - Defaults.MARGIN);
		Sphere2 missingShell = 
				new Sphere2(null, getProject());
		missingShell.setCenter(center);
		missingShell.setRadius(y1d, false);
		missingShell.finish();
		qVec.add(new SegmentLink(missingShell, Anchor.EXCLUDE));
		// The extents and the tree depth come from the true radius, not from the shell radii.
		double[] rootExtents = SphereCatalog.extents(
			center.x, center.y, center.z,
			r);
		SphereCatalog surroundings = new SphereCatalog();
		surroundings.setExtents(rootExtents);
		surroundings.fill(stores, qOrbits, qVec, tesselate, partitionAmount, SphereCatalog.depthFor(r));
		return surroundings;
	}

	/**
	 * The points of the clouds of {@code projects} that lie about the surface of this sphere, in the shell that
	 * {@link #buildCatalog} looks in, out of {@code excluded} (or null); its score tells how far they lie from the
	 * surface. {@code tesselate} and {@code partitionAmount} are not used: the clouds are read at the depth for the radius.
	 */
	public SphereCatalog findIntersection(java.util.Collection<ProjectReader> projects, List<SegmentLink> excluded,
			boolean tesselate, int partitionAmount) {
		Point3 center = getCenter();
		double r = getSize(false);
		Sphere2 shell = new Sphere2(null, getProject());
		shell.setCenter(center);
		// Same band as buildCatalog: the outer shell is included and the inner one is cut out.
		shell.setRadius(r + Defaults.MARGIN, false);
		shell.finish();
		Sphere2 inner = new Sphere2(null, getProject());
		inner.setCenter(center);
		inner.setRadius(Math.max(Defaults.DEFAULT_SIZE, r - Defaults.MARGIN), false);
		inner.finish();
		List<SegmentLink> cuts = new ArrayList<>();
		if (excluded != null)
			cuts.addAll(excluded);
		cuts.add(new SegmentLink(inner, Anchor.EXCLUDE));
		SphereCatalog catalog = new SphereCatalog();
		catalog.setExtents(SphereCatalog.extents(center.x, center.y, center.z, r));
		// Clouds are read only inside the shell, with the inner sphere and any caller exclusions
		// cut away.
		catalog.add(Archiver.combine(List.of(new SegmentLink(shell)), projects, cuts, getProject(),
				SphereCatalog.depthFor(r), false, 0, null, 0, SampleWrapper::new, null));
		return catalog;
	}

	@Override
	public void sample(@NonNull Exporter exporter, @Nullable2 Progress p,
			double timeInProject){
    	if (!isDefined())
    		return;
    	double spacing = exporter.getSpacing();
    	double jitter = exporter.getJitter();
    	Random rand = exporter.getRandom();
    	// Roughly one sample per spacing² of area: r = 1 with spacing 0.1 gives about 1256
    	// samples.
    	int k = 
    		(int)(surfaceArea()/
    				(spacing*spacing));
    	// Returning here also keeps k from being zero in the per-sample progress step below.
    	if (k == 0)
    		return;
    	double fraction = timeInProject/k;
    	double progress = p != null? p.getProgress(): 0.0F;
    	int ip = (int)(100*progress);
    	double size = getSize(false);
    	Point32 origin = getWorldCenter();
    	Point32 onSphere = new Point32();
    	
    	for (int i = 0; i < k; i++) {
    		// theta covers the full circle and phi runs from -π/2 to π/2; the radius varies by up
    		// to half the jitter either way.
    		double theta = rand.nextDouble()*2*Math.PI;
    		double phi = (rand.nextDouble()-0.5)*Math.PI;
    		double newRadius = size + (rand.nextDouble()-0.5)*jitter;
			CloudUtils.toCartesian(
					new Point2(theta, phi), onSphere);
    		// The normalized direction is both the surface normal and the offset direction from
    		// the world center.
    		Vector32 normal = new Vector32(onSphere);
    		normal.normalize();
    		double originX = origin.x; double originY = origin.y; double originZ = origin.z;
    		double hx = originX + newRadius*normal.x; 
    		double hy = originY + newRadius*normal.y; 
    		double hz = originZ + newRadius*normal.z;
    		Hit hit = new HitPoint();
    		hit.setPoint((float)hx, (float)hy, (float)hz, this.getColor() != null? this.getColor().getRGB(): 0);
    		hit.setNormal(Sampler.encodeNormal(normal.x, normal.y, normal.z, 10));
       		exporter.add(hit);
    		if (p != null) {
    			progress += fraction;
    			// Progress moves by timeInProject/k per sample and is reported only when the whole
    			// percentage goes up.
    			if ((int)(100*progress) > ip) {
    				ip = (int)(100*progress);
    				Progress.update(p, progress);
    			}
    		}
    	}
    }
	
}
