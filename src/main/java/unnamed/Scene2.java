package unnamed;

import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Vector3;

/**
 * The scene that a projection sees from a point: it samples the nodes by how large they look from there. The size
 * factor is the angle that one pixel of the projection spans; a node smaller than that is not seen.
 */
public class Scene2 implements PatchBehavior {

	protected final Point32 viewPoint;
	protected final double sizeFactor;
	/** Whether nodes deeper than the levels of their document are left out. */
	protected boolean depthLimited;
	private final Viewport viewport;

	public Scene2(Point32 viewPoint, Viewport viewport, double sizeFactor) {
		// Copied so that moving the caller's point does not move the scene.
		this.viewPoint = new Point32(viewPoint);
		this.viewport = viewport;
		this.sizeFactor = sizeFactor;
	}

	public Viewport getViewport() {
		return viewport;
	}

	@Override
	public BoundingMode getCullingMode() {
		return Sampler.defaultMode();
	}

	/** @return the angles that the scene spans; here all around */
	public Point2 getSize() {
		// The full sphere: 2π around and π from pole to pole.
		return new Point2(2 * Math.PI, Math.PI);
	}

	/** Sets the scene up again, e.g. after its source moved; {@code is} tells whether it grows or shrinks. */
	public void update(boolean is) {
	}

	/** @return this scene with the context and mode of culling; a scene that looks all around keeps its own */
	public Sampler withSettings(ViewContext context, BoundingMode mode) {
		return this;
	}

	/** @return this scene seen in {@code viewport}, moved by {@code matrix} */
	public Sampler transformed(Viewport viewport, Matrix4d matrix) {
		// The given matrix and the transform from this scene's viewport to the new one are
		// combined, and the view point is moved by the result.
		final Matrix4d transformation = CloudUtils.multiply(new Matrix4d[] { matrix,
				ActionDispatcher.getInstance().getTransform(getViewport(), viewport) });
		// A copy, so this scene's own view point stays where it is.
		final Point32 point = new Point32(viewPoint);
		transformation.transform(point);
		return new Scene2(point, viewport, sizeFactor);
	}

	@Override
	public boolean test(Edge edge) {
		// Casts without a check, so every Edge passed here must also be a BaseNode.
		return test((BaseNode) edge);
	}

	public boolean test(BaseNode node) {
		return isVisible(node) && applyAsDouble(node) > 0;
	}

	/** @return whether the node looks at least as large as one pixel */
	protected boolean isVisible(BaseNode node) {
		final BoundingBox2 bb = node.getBounds(true);
		if (!BoundingBox2.isValid(bb)) {
			return false;
		}
		// Distance to the nearest point of the node's bounding sphere; at 0 or less the viewer is
		// inside it and the node counts as seen.
		final double distance = distanceTo(bb.getCenter()) - bb.getRadius();
		// The diameter over the distance approximates the angle spanned: diameter 1 at distance
		// 100 spans 0.01, seen when sizeFactor is 0.01 or less.
		return distance <= 0 || bb.getDiameter() / distance >= sizeFactor;
	}

	/** @return the measure of the node, with the weight of a node that is seen */
	@Override
	public Sample2 sample(BaseNode node) {
		final double value = applyAsDouble(node);
		// Weight 1 for any node of positive measure, else 0; a node that is not an edge gets a
		// null edge.
		return new Sample2(node instanceof Edge ? (Edge) node : null, value, value > 0 ? 1 : 0);
	}

	/** @return how many pixels across the node looks, as a part of one: 1 for a node of a pixel or more */
	public double applyAsDouble(BaseNode node) {
		final BoundingBox2 bb = node.getBounds(true);
		if (!BoundingBox2.isValid(bb)) {
			return 0;
		}
		final double distance = distanceTo(bb.getCenter()) - bb.getRadius();
		if (distance <= 0) {
			return 1;
		}
		// The ratio to one pixel, clamped: a node half a pixel across gives 0.5, anything a pixel
		// or larger gives 1.
		return CollectionUtil.clamp(bb.getDiameter() / distance / sizeFactor, 0, 1);
	}

	private double distanceTo(Point32 p) {
		return Geometry2.distance(viewPoint.x, viewPoint.y, viewPoint.z, p.x, p.y, p.z);
	}

	/** @return how large the node looks from {@code viewer}, looking along {@code direction} */
	protected ScreenFootprint computeFootprint(Point32 viewer, BaseNode node, Vector3 direction) {
		return new ScreenFootprint(viewer, direction, node.getBounds(true), node.getBounds(true).getDiameter());
	}
}
