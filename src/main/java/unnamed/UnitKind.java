package unnamed;

import java.util.ArrayList;
import java.util.List;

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

	/** The display formats that show quantities of this kind. */
	public List<LengthFormat> getFormats() {
		List<LengthFormat> formats = new ArrayList<>();
		// Keeps only the formats of this kind, in the order of LengthFormat.values(). The list may
		// be empty.
		for (LengthFormat format : LengthFormat.values()) {
			if (format.getKind() == this) {
				formats.add(format);
			}
		}
		return formats;
	}

	/** The key under which the display format of this kind is kept and observed. */
	public String getKey() {
		// Example: SURFACE gives "unit.surface".
		return "unit." + name().toLowerCase();
	}
}
