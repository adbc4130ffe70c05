/*
 * Ties each kind of property value to the Java class its values take and the unit they carry, both
 * fixed per constant; only getUnit and isType read them back.
 */
package unnamed;

import java.awt.Color;
import java.util.List;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

/**
 * The kind of value that a property holds: the class of its values and their unit, which choose the control that
 * edits it.
 */
public enum ControlType {
	LENGTH(Double.class, UnitType.LENGTH),
	SURFACE(Double.class, UnitType.NONE),
	VOLUME(Double.class, UnitType.NONE),
	ANGLE(Double.class, UnitType.ANGLE),
	TIME(Double.class, UnitType.NONE),
	INTEGER(Integer.class, UnitType.NONE),
	SCALE(Double.class, UnitType.NONE),
	PERCENTAGE(Double.class, UnitType.NONE),
	PIPE_DIAM(Double.class, UnitType.LENGTH),
	/**
	 * Tuple kinds take their unit from this second argument like scalars do, so POSITION3 reports
	 * LENGTH and ANGLE3 reports ANGLE although both hold a Tuple3d.
	 */
	POSITION3(Tuple3d.class, UnitType.LENGTH),
	DISPLACEMENT3(Tuple3d.class, UnitType.LENGTH),
	ANGLE3(Tuple3d.class, UnitType.ANGLE),
	POSITION3_INVARIANT(Tuple3d.class, UnitType.LENGTH),
	DISPLACEMENT3_INVARIANT(Tuple3d.class, UnitType.LENGTH),
	ANGLE3_INVARIANT(Tuple3d.class, UnitType.ANGLE),
	DISPLACEMENT3_LITERAL(Tuple3d.class, UnitType.LENGTH),
	DISPLACEMENT2_LITERAL(Tuple2d.class, UnitType.LENGTH),
	TUPLE2_LITERAL(Tuple2d.class, UnitType.NONE),
	TUPLE2_INT(Tuple2d.class, UnitType.NONE),
	DIRECTION3(Tuple3d.class, UnitType.NONE),
	DIRECTION3_INVARIANT(Tuple3d.class, UnitType.NONE),
	/**
	 * VERTEX_LIST is the only List kind with a length unit; the other lists report NONE.
	 */
	VERTEX_LIST(List.class, UnitType.LENGTH),
	PROVIDER_LIST(List.class, UnitType.NONE),
	CAMPAIGN_LIST(List.class, UnitType.NONE),
	GENERIC_LIST(List.class, UnitType.NONE),
	BOOLEAN(Boolean.class, UnitType.NONE),
	COLOR(Color.class, UnitType.NONE),
	MATRIX3(Matrix3d.class, UnitType.NONE),
	MATRIX4(Matrix4d.class, UnitType.NONE),
	STRING(String.class, UnitType.NONE),
	STRING_MULTILINE(String.class, UnitType.NONE),
	STRING_LOG(String.class, UnitType.NONE),
	HYPERPATH(String.class, UnitType.NONE),
	PATH(String.class, UnitType.NONE),
	FOLDER_PATH(String.class, UnitType.NONE),
	/**
	 * EMPTY carries Void.class, so isType is true here only for Void and Object.
	 */
	EMPTY(Void.class, UnitType.NONE);

	private final Class<?> valueClass;
	private final UnitType unit;

	ControlType(Class<?> valueClass, UnitType unit) {
		this.valueClass = valueClass;
		this.unit = unit;
	}

	/** The unit of the values, or {@link UnitType#NONE}. */
	public UnitType getUnit() {
		return this.unit;
	}

	/** Whether the values are {@code type}s. */
	public boolean isType(Class<?> type) {
		// True when the value class is type itself or a subclass of it:
		// LENGTH.isType(Number.class) is true because Double extends Number, while
		// POSITION3.isType(Point3d.class) is false because Point3d is narrower than Tuple3d.
		return type.isAssignableFrom(this.valueClass);
	}
}
