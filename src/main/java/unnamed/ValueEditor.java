package unnamed;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Tells which value types are edited coordinate by coordinate.
 */
public final class ValueEditor {

	private ValueEditor() {
	}

	/** @return {@code true} for the types whose values are 2D or 3D tuples */
	public static boolean isTupleType(ControlType type) {
		// A null type is never a tuple type.
		return type != null && (type.isType(Tuple2d.class) || type.isType(Tuple3d.class));
	}
}
