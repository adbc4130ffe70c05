package unnamed;

import geometry.Matrix;
import geometry.Point32;
import geometry.ZoneInfo;

/**
 * A box element: an extent along the axes of a frame, shown in a project as a volume, a section or a marker. Each of
 * its six faces (-x, +x, -y, +y, -z, +z) can be shown or left open. As a {@link Mark} it clips the points of a
 * scene to what lies in it.
 */
public class BoundingBox3 extends Element3 implements Mark {

	private AxisFrame frame = new AxisFrame();
	/**
	 * Lower and upper corner along the three axes of the frame, in its local coordinates;
	 * setBounds keeps min no greater than max on every axis.
	 */
	private final double[] min = new double[3];
	private final double[] max = new double[3];
	/**
	 * Order of the faces: -x, +x, -y, +y, -z, +z. setFaces stores a copy, so later changes to the
	 * caller's array do not reach the box.
	 */
	private boolean[] faces = { true, true, true, true, true, true };
	private ZoneInfo material;

	public BoundingBox3(Application2 application, Viewport viewport) {
		super(application, viewport);
	}

	/** A box of half sizes {@code hx}, {@code hy}, {@code hz} around the origin of {@code frame}. */
	public static BoundingBox3 create(AxisFrame frame, Viewport viewport, double hx, double hy, double hz) {
		// Negative half sizes still give a proper box, since setBounds sorts each pair of
		// coordinates.
		return create(frame, viewport, -hx, -hy, -hz, hx, hy, hz);
	}

	/** A box from ({@code x0}, {@code y0}, {@code z0}) to ({@code x1}, {@code y1}, {@code z1}) in {@code frame}. */
	public static BoundingBox3 create(AxisFrame frame, Viewport viewport, double x0, double y0, double z0, double x1,
			double y1, double z1) {
		BoundingBox3 box = new BoundingBox3(null, viewport);
		box.setBounds(frame, x0, y0, z0, x1, y1, z1);
		return box;
	}

	/** A box of half sizes around the origin of {@code frame}, with its label, its opacity and its state. */
	public static BoundingBox3 create(AxisFrame frame, Viewport viewport, double hx, double hy, double hz, String label,
			float alpha, boolean filled, boolean locked, boolean frozen, boolean hidden, boolean selected) {
		return createBox(frame, viewport, -hx, -hy, -hz, hx, hy, hz, label, alpha, filled, locked, frozen, hidden, selected);
	}

	/**
	 * A box from ({@code x0}, {@code y0}, {@code z0}) to ({@code x1}, {@code y1}, {@code z1}) in {@code frame},
	 * with its label, its opacity (none where negative) and its state.
	 */
	public static BoundingBox3 createBox(AxisFrame frame, Viewport viewport, double x0, double y0, double z0, double x1,
			double y1, double z1, String label, float alpha, boolean filled, boolean locked, boolean frozen,
			boolean hidden, boolean selected) {
		BoundingBox3 box = create(frame, viewport, x0, y0, z0, x1, y1, z1);
		box.setLabelText(label, false);
		// A negative alpha keeps the default opacity.
		if (alpha >= 0) {
			box.alpha = alpha;
		}
		box.filled = filled;
		box.locked = locked;
		box.frozen = frozen;
		box.visible = !hidden;
		box.selected = selected;
		return box;
	}

	/** The box of {@code bounds}, along the axes of the world; null where the bounds hold nothing. */
	public static BoundingBox3 fromBounds(BoundingBox2 bounds, Viewport viewport) {
		if (!BoundingBox2.isValid(bounds)) {
			return null;
		}
		BoundingBox3 box = new BoundingBox3(null, viewport);
		box.setBounds(bounds);
		return box;
	}

	public static BoundingBox3 from(BoundingBox2 bounds, Viewport viewport) {
		return fromBounds(bounds, viewport);
	}

	public static BoundingBox3 fromBox(BoundingBox2 bounds, Viewport viewport) {
		return fromBounds(bounds, viewport);
	}

	/** A box of {@code width} and {@code depth} across {@code frame}, reaching {@code step} along it each way. */
	public static BoundingBox3 fromFrame(AxisFrame frame, Viewport viewport, double width, double depth, double step) {
		// Width and depth are halved, but step is used whole as the half size along the frame's z
		// axis. For example, width 4, depth 2 and step 1 give a box from (-2, -1, -1) to (2, 1,
		// 1).
		return create(frame, viewport, width / 2, depth / 2, step);
	}

	public void setBounds(BoundingBox2 bounds) {
		Point32 lo = bounds.getMin();
		Point32 hi = bounds.getMax();
		setBounds(new AxisFrame(), lo.x, lo.y, lo.z, hi.x, hi.y, hi.z);
	}

	public void setBounds(AxisFrame frame, double x0, double y0, double z0, double x1, double y1, double z1) {
		this.frame = new AxisFrame(frame);
		// The corners may come in any order: x0 = 3 and x1 = 1 give min 1 and max 3.
		min[0] = Math.min(x0, x1);
		min[1] = Math.min(y0, y1);
		min[2] = Math.min(z0, z1);
		max[0] = Math.max(x0, x1);
		max[1] = Math.max(y0, y1);
		max[2] = Math.max(z0, z1);
		vertices.clear();
		// Corner i takes max on x where bit 0 is set, on y for bit 1 and on z for bit 2. Corner 0
		// is the lowest, corner 7 the highest, and corners 1, 2 and 4 each differ from corner 0 on
		// one axis only; BoxElement reads sizes and axes from this order.
		for (int i = 0; i < 8; i++) {
			vertices.add(this.frame.fromLocal((i & 1) == 0 ? min[0] : max[0], (i & 2) == 0 ? min[1] : max[1],
					(i & 4) == 0 ? min[2] : max[2]));
		}
		closed = true;
		computeBounds();
	}

	/** Which of the six faces are shown. */
	public void setFaces(boolean[] faces) {
		this.faces = faces.clone();
	}

	@Override
	public boolean isValid() {
		// A box that is flat on any axis is invalid, even though its volume of zero is still
		// computed.
		return super.isValid() && max[0] > min[0] && max[1] > min[1] && max[2] > min[2];
	}

	@Override
	public double getVolume() {
		return (max[0] - min[0]) * (max[1] - min[1]) * (max[2] - min[2]);
	}

	// ---- as a region

	/** How far the point (x, y, z) lies outside the box along each axis of its frame; negative inside. */
	private double[] offsets(double x, double y, double z) {
		Point32 local = frame.toLocal(new Point32(x, y, z));
		double[] p = { local.x, local.y, local.z };
		double[] d = new double[3];
		for (int i = 0; i < 3; i++) {
			// Positive where the point is outside on that axis, negative by the distance to the
			// nearer face where it is inside. With min 0, max 10 and p 3, this gives max(-3, -7) =
			// -3.
			d[i] = Math.max(min[i] - p[i], p[i] - max[i]);
		}
		return d;
	}

	@Override
	public boolean contains(double x, double y, double z) {
		return signedDistance(x, y, z) <= 0;
	}

	@Override
	public double signedDistance(double x, double y, double z) {
		double[] d = offsets(x, y, z);
		// Only the positive offsets count outside, so offsets (3, 4, -1) give a distance of 5.
		double outside = Math.sqrt(Math.pow(Math.max(d[0], 0), 2) + Math.pow(Math.max(d[1], 0), 2)
				+ Math.pow(Math.max(d[2], 0), 2));
		// Inside, the largest offset is minus the distance to the nearest face. A point on a face
		// gives 0, so contains includes the surface.
		return outside > 0 ? outside : Math.max(d[0], Math.max(d[1], d[2]));
	}

	@Override
	public double boundDistance(double x, double y, double z) {
		return Math.max(0, signedDistance(x, y, z));
	}

	@Override
	public Inclusion classify(BoundingBox2 box) {
		// Missing or empty boxes never meet this one.
		if (!BoundingBox2.isValid(box)) {
			return Inclusion.EXCLUDED;
		}
		Point32 lo = box.getMin();
		Point32 hi = box.getMax();
		int inside = 0;
		// Tests the eight corners of the other box, chosen by the same bit order as the vertices.
		for (int i = 0; i < 8; i++) {
			if (contains((i & 1) == 0 ? lo.x : hi.x, (i & 2) == 0 ? lo.y : hi.y, (i & 4) == 0 ? lo.z : hi.z)) {
				inside++;
			}
		}
		if (inside == 8) {
			return Inclusion.INCLUDED;
		}
		if (inside > 0) {
			return Inclusion.PARTIALLY;
		}
		// With no corner inside, only the world-axis bounds of this box are compared. Boxes that
		// overlap those bounds, but not the box itself in its frame, are still reported as
		// PARTIALLY. Faces that merely touch count as overlapping.
		BoundingBox2 own = getBounds();
		Point32 a = own.getMin();
		Point32 b = own.getMax();
		boolean apart = hi.x < a.x || hi.y < a.y || hi.z < a.z || lo.x > b.x || lo.y > b.y || lo.z > b.z;
		return apart ? Inclusion.EXCLUDED : Inclusion.PARTIALLY;
	}

	@Override
	public ZoneInfo getMaterial() {
		return material;
	}

	@Override
	public void setMaterial(ZoneInfo material) {
		this.material = material;
	}

	/**
	 * The transform that maps the cube from -1 to 1 onto this box, after {@code affineTransform}; where
	 * {@code extendedVolume}, the box is taken one tenth larger.
	 */
	@Override
	public ZoneInfo getSurface(Matrix affineTransform, Attributes2 attributes, boolean extendedVolume, boolean wobble,
			boolean antialiased) {
		// Grows the box about its centre: an extent of 10 gets a half size of 5.5 instead of 5.
		double grow = extendedVolume ? 1.1 : 1.0;
		ZoneInfo surface = new ZoneInfo();
		surface.setIdentity();
		for (int i = 0; i < 3; i++) {
			// The half size goes on the diagonal and the centre in the translation. With min 0 and
			// max 10, that is a scale of 5 and an offset of 5, which maps -1..1 onto 0..10.
			surface.setElement(i, i, grow * (max[i] - min[i]) / 2);
			surface.setElement(i, 3, (max[i] + min[i]) / 2);
		}
		ZoneInfo placed = new ZoneInfo();
		placed.set(frame.toMatrix());
		// Frame times surface: the unit cube is first sized in local coordinates, then placed by
		// the frame.
		placed.mul(surface);
		if (affineTransform != null) {
			ZoneInfo affine = new ZoneInfo();
			affine.setIdentity();
			// Only the rotation and scale of affineTransform are taken, not its translation; they
			// are applied after the placement.
			affine.setRotationScale(affineTransform);
			affine.mul(placed);
			placed = affine;
		}
		return placed;
	}

	@Override
	public ZoneInfo getSurface(Matrix affineTransform, Attributes2 attributes, boolean extendedVolume, boolean wobble) {
		return getSurface(affineTransform, attributes, extendedVolume, wobble, false);
	}
}
