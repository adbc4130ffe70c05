package unnamed;

import geometry.Point32;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.PickInfo;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.utils.pickfast.PickCanvas;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

/**
 * Scene branch that draws the overlays of the element shown in a model view, and picks points on them.
 */
public class OverlayGroup extends BranchGroup
{
	/** key of the pick result: whether a point was hit */
	public static final String HIT = "hit";
	/** key of the pick result: the hit point */
	public static final String POINT = "point";

	private Element2 element;
	private String view;
	private boolean ready;

	public OverlayGroup()
	{
		// The children capabilities let update replace the overlays while the group is live.
		setCapability(ALLOW_CHILDREN_EXTEND);
		setCapability(ALLOW_CHILDREN_WRITE);
		setCapability(ALLOW_DETACH);
		// Pickable so that pick can hit the overlays.
		setPickable(true);
	}

	/**
	 * @return whether the overlays were configured for an element
	 */
	public boolean isReady()
	{
		return ready;
	}

	/**
	 * Redraws the overlays of the element for the view.
	 */
	public void update(Element2 element, String view, boolean axes, boolean bounds, boolean labels, boolean locked)
	{
		this.element = element;
		this.view = view;
		// Every update clears all overlays first, so they never pile up.
		removeAllChildren();
		if (element != null && axes)
		{
			BranchGroup child = new BranchGroup();
			// Lets removeAllChildren take this child off again while the group is live.
			child.setCapability(ALLOW_DETACH);
			child.addChild(new Shape3D(createAxes()));
			addChild(child);
		}
	}

	/**
	 * Redraws the overlays and makes them ready for picking.
	 */
	public void configure(Element2 element, String view, boolean axes, boolean bounds, boolean labels, boolean locked)
	{
		update(element, view, axes, bounds, labels, locked);
		// update alone keeps the ready state; only configure sets it, false for a null element.
		ready = element != null;
	}

	/** unit axes: x red, y green, z blue */
	private static Geometry createAxes()
	{
		// Six vertices: one line of two per axis.
		LineArray lines = new LineArray(6, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		Color3f[] colors = { new Color3f(1f, 0f, 0f), new Color3f(0f, 1f, 0f), new Color3f(0f, 0f, 1f) };
		for (int i = 0; i < 3; i++)
		{
			double[] end = new double[3];
			// Unit vector along axis i: (1,0,0), then (0,1,0), then (0,0,1).
			end[i] = 1.0;
			lines.setCoordinate(2 * i, new Point3d(0, 0, 0));
			lines.setCoordinate(2 * i + 1, new Point3d(end));
			lines.setColor(2 * i, colors[i]);
			lines.setColor(2 * i + 1, colors[i]);
		}
		// Geometry picking needs this capability to intersect the lines.
		lines.setCapability(Geometry.ALLOW_INTERSECT);
		return lines;
	}

	/**
	 * Picks the overlay closest to the screen position.
	 * @return {@link #HIT} and, when hit, {@link #POINT}
	 */
	public PropertyBag pick(Canvas3D canvas, int x, int y)
	{
		PropertyBag result = new PropertyBag();
		// HIT is always present, false unless a point is found.
		result.put(HIT, false);
		// Not ready, not live or not yet given an element and view: the result says no hit.
		if (!ready || !isLive() || element == null || view == null)
		{
			return result;
		}
		PickCanvas picker = new PickCanvas(canvas, this);
		picker.setMode(PickInfo.PICK_GEOMETRY);
		picker.setFlags(PickInfo.CLOSEST_INTERSECTION_POINT);
		// The tolerance lets thin lines be hit near the cursor.
		picker.setTolerance(4f);
		picker.setShapeLocation(x, y);
		PickInfo info = picker.pickClosest();
		if (info != null && info.getClosestIntersectionPoint() != null)
		{
			result.put(HIT, true);
			result.put(POINT, new Point32(info.getClosestIntersectionPoint()));
		}
		return result;
	}
}
