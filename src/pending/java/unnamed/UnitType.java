package unnamed;

/**
 * Unit family of the values shown by a {@link PointEditorPanel}.
 */
public enum UnitType {
	NONE,
	LENGTH,
	ANGLE
}
