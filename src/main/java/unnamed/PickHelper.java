package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import org.jogamp.java3d.Transform3D;

/**
 * Picking of the elements and points of a canvas.
 */
public final class PickHelper {

	private PickHelper() {
	}

	/**
	 * The index of the point nearest to the pixel, if it is near enough.
	 *
	 * @param threshold the largest distance in pixels
	 * @return the index, or -1 when no point is within the threshold
	 */
	public static int pickIndex(int x, int y, List<?> points, Transform3D transform, Appearance2 appearance,
			double threshold) {
		// The 1.0 is handed to Picker as it is; the caller's threshold is applied to the distance
		// it returns.
		Pair<Integer, Double> nearest = Picker.nearest(x, y, points, transform, appearance, 1.0);
		// A point exactly at the threshold is picked.
		return nearest != null && nearest.getValue() <= threshold ? nearest.getKey() : -1;
	}

	/**
	 * Picks at the pixel: what the canvas's view picks there, or else the nearest element that the ray through the
	 * pixel meets, with the point where it meets it as the selection's point.
	 *
	 * @param plugin      the element being edited; it is picked through, not picked
	 * @param groundOnly  handed to the view's pick
	 * @param landmarks   handed to the view's pick
	 * @param snapping    whether the view may snap the point
	 * @param snapRadius  how far, in pixels, the view may snap the point
	 * @param tolerance   how many pixels the pick may miss by
	 * @param filter      the points of clouds that may be picked
	 * @param nearest     whether the view picks the nearest pickable point
	 */
	public static Selection pickAt(int x, int y, Appearance2 canvas, Action2 plugin, boolean groundOnly,
			boolean landmarks, boolean snapping, double snapRadius, double tolerance, Allocator filter,
			boolean nearest) {
		Defaults2 view = canvas.getDefaults();
		// The snap radius is cut to whole pixels; with snapping off it is 0.
		Selection result = view != null
				? view.pick(x, y, filter, groundOnly, landmarks, snapping ? (int) snapRadius : 0, nearest)
				: null;
		// Falls back to a ray pick when there is no view or the view picked nothing.
		if (result == null) {
			// The result is never null: a miss gives an empty selection of the canvas.
			result = new Selection(canvas);
			Element3 element = canvas.findElementAt(x, y);
			// If the element under the pixel is the one being edited, nothing is picked.
			if (element != null && element != plugin) {
				// In orthographic views the ray starts at the pixel's world point, otherwise at
				// the eye.
				Point32 eye = canvas.getProjection() == ProjectionType.ORTHOGRAPHIC ? canvas.toWorldPoint(x, y)
						: canvas.getEyePosition(null);
				Vector3 direction = canvas.toWorldDirection(x, y, null);
				Candidate hit = element.intersect(eye, direction);
				if (hit != null) {
					PickHit entry = new PickHit(hit);
					entry.setPayload(element, element.pickAlong(eye, direction));
					result.getItems().add(entry);
					result.setPrimaryEntry(entry);
					result.origin = eye;
					result.setShape(hit.getPoint());
				}
			}
		}
		// The tolerance is set on every result, the view's included.
		result.tolerance = tolerance;
		return result;
	}

	/** The element of the selection's active entry, or else of its first entry that the canvas shows. */
	public static Element3 elementOf(Selection selection, Appearance2 canvas) {
		PickHit active = selection.getActiveEntry();
		// An active entry whose payload is not an element falls through to the search for a
		// visible element.
		if (active != null && active.getPayload() instanceof Element3 element)
			return element;
		for (Element3 element : elementsOf(selection.getItems()))
			if (element.isVisibleWith(canvas.getDefaults()))
				return element;
		// Null when no hit carries an element that the canvas shows.
		return null;
	}

	/** The elements of the hits, each once, in their order. */
	public static List<Element3> elementsOf(List<PickHit> hits) {
		List<Element3> elements = new ArrayList<>();
		for (PickHit hit : hits)
			if (hit.getPayload() instanceof Element3 element && !elements.contains(element))
				elements.add(element);
		return elements;
	}
}
