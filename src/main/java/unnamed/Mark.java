package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

import geometry.Bounds;
import geometry.Matrix;
import geometry.ZoneInfo;

/**
 * A region of space that points are kept in or left out by: a shape, or shapes combined. It tests points and
 * classifies boxes, and, as a {@link Predicate}, takes the candidates that lie in it.
 */
public interface Mark extends Predicate<Candidate> {

	boolean contains(double x, double y, double z);

	/** How this holds {@code box}: wholly, in part, or not. */
	Inclusion classify(BoundingBox2 box);

	/** The distance from the surface of this, below zero inside. */
	double signedDistance(double x, double y, double z);

	/** A distance from the bounds of this that is never more than the true distance. */
	double boundDistance(double x, double y, double z);

	ZoneInfo getMaterial();

	void setMaterial(ZoneInfo material);

	ZoneInfo getSurface(Matrix affineTransform, Attributes2 attributes, boolean extendedVolume, boolean wobble,
			boolean antialiased);

	ZoneInfo getSurface(Matrix affineTransform, Attributes2 attributes, boolean extendedVolume, boolean wobble);

	Bounds getBounds();

	/**
	 * orderIndependent is not used here, and the floats are widened to doubles.
	 */
	default boolean isInside(float x, float y, float z, boolean orderIndependent) {
		return contains(x, y, z);
	}

	default boolean intersects(BoundingBox2 box) {
		// A partial overlap counts as intersecting.
		return classify(box) != Inclusion.EXCLUDED;
	}

	default boolean isVisible(BoundingBox2 box) {
		return intersects(box);
	}

	/** Whether the point, given in another frame, lies in this; {@code toThis} takes it into the frame of this. */
	default boolean containsPoint(double x, double y, double z, Matrix4d toThis) {
		Point3d p = new Point3d(x, y, z);
		// Null takes the point as already in the frame of this.
		if (toThis != null) {
			toThis.transform(p);
		}
		return contains(p.x, p.y, p.z);
	}

	@Override
	default boolean test(Candidate candidate) {
		return contains(candidate.getX(), candidate.getY(), candidate.getZ());
	}

	// a region is a leaf of the tree of features unless it says otherwise

	default Feature2 getChildAt(int childIndex) {
		return null;
	}

	default int getChildCount() {
		return 0;
	}

	default Feature2 getChild(int index) {
		return getChildAt(index);
	}

	default int getDepth() {
		return 0;
	}

	default boolean isLeaf() {
		return getChildCount() == 0;
	}

	default boolean isChildEnabled(int index) {
		return false;
	}

	default int getFlags() {
		return 0;
	}

	default void setChild(int flags, Feature2 child) {
		// A region never takes children, so this always throws.
		throw new IllegalStateException("a region has no children to set");
	}

	/** {@code box} taken into another frame by {@code matrix}. */
	static BoundingBox2 projectBox(BoundingBox2 box, Matrix4d matrix) {
		return box.transform(matrix);
	}

	/** The union or the intersection of {@code marks}. */
	static Mark combine(SetOperation operation, Mark[] marks) {
		// Any operation but INTERSECTION gives a union.
		return operation == SetOperation.INTERSECTION ? new IntersectionShape(marks) : new Union(marks);
	}

	/** The space outside {@code mark}. */
	static Mark complement(Mark mark) {
		return new Complement(mark);
	}

	/** The space that any of its marks holds. */
	final class Union implements Mark {

		private final Mark[] marks;

		Union(Mark... marks) {
			// The array is kept, not copied: later changes to it change the union.
			this.marks = marks;
		}

		@Override
		public boolean contains(double x, double y, double z) {
			for (Mark mark : marks) {
				if (mark.contains(x, y, z)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public Inclusion classify(BoundingBox2 box) {
			// An empty union excludes every box; its contains is false and its distances are
			// infinite.
			Inclusion result = Inclusion.EXCLUDED;
			for (Mark mark : marks) {
				Inclusion inclusion = mark.classify(box);
				// One member holding the box wholly is enough; the rest are not asked.
				if (inclusion == Inclusion.INCLUDED) {
					return inclusion;
				}
				if (inclusion != Inclusion.EXCLUDED) {
					// Members that each hold part are reported as partial, even where together
					// they cover the box.
					result = Inclusion.PARTIALLY;
				}
			}
			return result;
		}

		@Override
		public double signedDistance(double x, double y, double z) {
			double min = Double.POSITIVE_INFINITY;
			for (Mark mark : marks) {
				// Inside any member is inside the union: distances 2 and -1 give -1.
				min = Math.min(min, mark.signedDistance(x, y, z));
			}
			return min;
		}

		@Override
		public double boundDistance(double x, double y, double z) {
			double min = Double.POSITIVE_INFINITY;
			for (Mark mark : marks) {
				min = Math.min(min, mark.boundDistance(x, y, z));
			}
			return min;
		}

		@Override
		public ZoneInfo getMaterial() {
			// Material and surface come from the first member only; null for an empty union.
			return marks.length == 0 ? null : marks[0].getMaterial();
		}

		@Override
		public void setMaterial(ZoneInfo material) {
			// Every member gets the material, so reading it from the first one gives it back.
			for (Mark mark : marks) {
				mark.setMaterial(material);
			}
		}

		@Override
		public ZoneInfo getSurface(Matrix affineTransform, Attributes2 attributes, boolean extendedVolume,
				boolean wobble, boolean antialiased) {
			return marks.length == 0 ? null
					: marks[0].getSurface(affineTransform, attributes, extendedVolume, wobble, antialiased);
		}

		@Override
		public ZoneInfo getSurface(Matrix affineTransform, Attributes2 attributes, boolean extendedVolume,
				boolean wobble) {
			// The four-argument form is not antialiased.
			return getSurface(affineTransform, attributes, extendedVolume, wobble, false);
		}

		@Override
		public Bounds getBounds() {
			return marks.length == 0 ? null : marks[0].getBounds();
		}
	}

	/** The space outside its mark. */
	final class Complement implements Mark {

		private final Mark mark;

		Complement(Mark mark) {
			this.mark = mark;
		}

		@Override
		public boolean contains(double x, double y, double z) {
			return !mark.contains(x, y, z);
		}

		@Override
		public Inclusion classify(BoundingBox2 box) {
			switch (mark.classify(box)) {
				case INCLUDED:
					return Inclusion.EXCLUDED;
				case EXCLUDED:
					return Inclusion.INCLUDED;
				// A box that straddles the surface does so either way, so partial stays partial.
				default:
					return mark.classify(box);
			}
		}

		@Override
		public double signedDistance(double x, double y, double z) {
			// Negating swaps inside and outside: 3 outside the mark becomes -3, inside the
			// complement.
			return -mark.signedDistance(x, y, z);
		}

		@Override
		public double boundDistance(double x, double y, double z) {
			// The complement has no bounds to measure from, so 0 stands for the distance to them.
			return 0.0;
		}

		@Override
		public ZoneInfo getMaterial() {
			return mark.getMaterial();
		}

		@Override
		public void setMaterial(ZoneInfo material) {
			mark.setMaterial(material);
		}

		@Override
		public ZoneInfo getSurface(Matrix affineTransform, Attributes2 attributes, boolean extendedVolume,
				boolean wobble, boolean antialiased) {
			return mark.getSurface(affineTransform, attributes, extendedVolume, wobble, antialiased);
		}

		@Override
		public ZoneInfo getSurface(Matrix affineTransform, Attributes2 attributes, boolean extendedVolume,
				boolean wobble) {
			return mark.getSurface(affineTransform, attributes, extendedVolume, wobble);
		}

		/** None: the space outside a mark is unbounded. */
		@Override
		public Bounds getBounds() {
			return null;
		}
	}
}
