/*
 * Holds two pairs of nullable 3D points, a Point3f and a Point3 for each of first and second.
 * Every setter stores a new point built from its argument, so later changes to the caller's object
 * don't reach this state, and the copy constructor goes through those setters. copyFrom merges
 * only the non-null points of another state, whereas the copy constructor copies nulls too. equals
 * compares all four points by value.
 */
package unnamed;

import annotations.Nullable;
import geometry.Point3;
import geometry.Point3f;

import java.util.Objects;

public class PairState {
    @Nullable
    Point3f firstX;
    @Nullable
    Point3 firstU;

    @Nullable
    Point3f secondX;
    @Nullable
    Point3 secondU;

    public PairState() {
        // The fields already default to null; reset makes the empty starting state explicit.
        this.reset();
    }

    /**
     * Copy constructor
     *
     * @param pairState state to copy data from
     */
    public PairState(PairState pairState) {
        // Throws NullPointerException for a null argument.
        this.setFirstX(pairState.firstX);
        this.setFirstU(pairState.firstU);
        this.setSecondX(pairState.secondX);
        this.setSecondU(pairState.secondU);
    }

    public void reset() {
        this.firstX = null;
        this.firstU = null;
        this.secondX = null;
        this.secondU = null;
    }

    @Override
    public boolean equals(final Object o) {
        // Also false for null, since instanceof fails.
        if (!(o instanceof PairState)) {
            return false;
        }
        final PairState that = (PairState) o;
        if (!Objects.equals(this.firstX, that.firstX) ||
                !Objects.equals(this.firstU, that.firstU) ||
                !Objects.equals(this.secondX, that.secondX) ||
                !Objects.equals(this.secondU, that.secondU)) {
            return false;
        }
        return true;
    }

    public void setFirstX(Point3f firstX) {
        // A null argument clears the field.
        this.firstX = (firstX == null) ? null : new Point3f(firstX);
    }

    public void setFirstU(Point3 firstU) {
        this.firstU = (firstU == null) ? null : new Point3(firstU);
    }

    public void setSecondX(Point3f secondX) {
        this.secondX = (secondX == null) ? null : new Point3f(secondX);
    }

    public void setSecondU(Point3 secondU) {
        this.secondU = (secondU == null) ? null : new Point3(secondU);
    }

    public void copyFrom(final PairState data) {
        // Null fields in data keep the current value instead of clearing it: merging a state that
        // has only secondU set changes just secondU.
        if (data.firstU != null) {
            this.setFirstU(data.firstU);
        }
        if (data.firstX != null) {
            this.setFirstX(data.firstX);
        }
        if (data.secondU != null) {
            this.setSecondU(data.secondU);
        }
        if (data.secondX != null) {
            this.setSecondX(data.secondX);
        }
    }

}
