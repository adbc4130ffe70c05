// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

import java.util.EnumMap;
import java.util.Map;

/** The settings of the library. */
public final class Base_Settings {
	/** The setting names. */
	public enum Id {
		UseExceptions
	}

	private static final Base_Settings DEFAULT = new Base_Settings();

	private final Map<Id, Object> values = new EnumMap<>(Id.class);

	public static Base_Settings Default() {
		return DEFAULT;
	}

	public void SetValue(Id id, Object value) {
		// Stored only; unlike the library, changes no behaviour.
		values.put(id, value);
	}
}
