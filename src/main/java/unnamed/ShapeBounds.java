/*
 * Holds two rays, first with third and second with fourth, built either from two Positionables or
 * by projecting screen corners through a renderer. firstAxis and secondAxis combine a pair only
 * when both halves are set. transformedBy returns a new instance, while transform changes this one
 * in place.
 */
package unnamed;

import geometry.Coordinate;
import geometry.Curve;
import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Positionable;
import geometry.Vector3;

import annotations.CheckReturnValue;
import annotations.NonNull;
import annotations.Nullable2;

public class ShapeBounds
{
	public Point32 first = null;
	public Point32 second = null;
	public Vector3 third = null;
	public Vector3 fourth = null;

 	public Point32 firstAxis()
	{
		if((first != null) && (third != null))
		{
			// Returns null if either the origin or the direction is missing.
			return Geometry2.combine((Coordinate) first, (Curve) third);
		}

		return null;
	}

	public Point32 secondAxis()
	{
		if((second != null) && (fourth != null))
		{
			return Geometry2.combine((Coordinate) second, (Curve) fourth);
		}

		return null;
	}

	/**
	 * Sets only the first ray; the second stays null, so secondAxis returns null.
	 */
	public ShapeBounds(@NonNull Positionable p1, @NonNull Positionable p2)
	{
		first = p1.toPoint();
		third = p2.toVector();
	}

	public ShapeBounds(@Nullable2 Appearance2 renderer, Point2 leftUp, Point2 downRight, Viewport transformer)
	{
		if(renderer == null)
		{
			// With no renderer, all four fields stay null.
			return;
		}

		switch(renderer.getProjection())
		{

			case ORTHOGRAPHIC:
				// Orthographic case: both rays share the view direction, and only their origins
				// differ by corner.
				Vector3  dir = new Vector3();
				Vector3 up = new Vector3();
				renderer.getViewVectors(dir, new Point32(), up, null);
				// All rays share the view direction
				third = dir;
				fourth = new Vector3(dir);
				if(leftUp != null)
					second = renderer.toWorldPoint((int) leftUp.x, (int) leftUp.y);
				// downRight is required while leftUp is optional; casting to int truncates
				// fractional pixel coordinates.
				first = renderer.toWorldPoint((int) downRight.x, (int) downRight.y);
				break;
			// Perspective case: both rays start at the eye and differ in direction; first is a
			// separate Point32, so transforming one point does not move the other.
			default:
				if(leftUp != null)
					fourth = renderer.toWorldDirection((int) leftUp.x, (int) leftUp.y, null);
				third = renderer.toWorldDirection((int) downRight.x, (int) downRight.y, null);
				second = renderer.getEyePosition(null);
				first = new Point32(second);
				break;
		}

		// The viewport transform is applied only when it has one, and missing second-ray halves
		// stay null.
		if((transformer != null) && transformer.hasTransform())
		{
			first = Viewport.transformPoint(first, transformer);
			second = (second != null) ? Viewport.transformPoint(second, transformer) : null;
			third = Viewport.transformVector(third, transformer);
			fourth = (fourth != null) ? Viewport.transformVector(fourth, transformer) : null;
		}
	}

	@CheckReturnValue
	public ShapeBounds transformedBy(@Nullable2 ProjectReader transformer)
	{
		ShapeBounds dims = new
				ShapeBounds(Viewport.transformPoint(first, transformer), Viewport.transformVector(third, transformer));
		dims.second	= Viewport.transformPoint(second, transformer);
		dims.fourth	= Viewport.transformVector(fourth, transformer);
		return dims;
	}

	public void transform(@Nullable2 Matrix4d transform)
	{
		if(transform == null)
		{
			return;
		}

		if(first != null)
		{
			transform.transform(first);
		}

		if(second != null)
		{
			transform.transform(second);
		}

		if(third != null)
		{
			// Directions are renormalized after the matrix because it may scale them; points are
			// left as transformed.
			transform.transform(third);
			third.normalize();
		}

		if(fourth != null)
		{
			transform.transform(fourth);
			fourth.normalize();
		}
	}
}
