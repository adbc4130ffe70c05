package unnamed;

/**
 * The kinds of quantities that the settings give a display unit for, with the enum of their units.
 */
public enum UnitKind {
	LENGTH(LengthUnit.class),
	ANGLE(AngleUnit.class),
	SURFACE(AreaUnit.class),
	VOLUME(VolumeUnit.class),
	TIME(DurationUnit.class);

	private final Class<? extends Enum<?>> enumClass;

	UnitKind(Class<? extends Enum<?>> enumClass) {
		this.enumClass = enumClass;
	}

	/** The enum whose constants are the units of this kind. */
	public Class<? extends Enum<?>> getEnumClass() {
		return enumClass;
	}

	/** The key under which the display format of this kind is kept and observed. */
	public String getKey() {
		return "unit." + name().toLowerCase();
	}
}
