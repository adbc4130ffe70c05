package unnamed;

/**
 * The licence system that guards the program: none yet, a licence file, or a licence server account.
 */
public enum LicenceType {
	UNDEFINED,
	LICENSE4J,
	CRYPTLEX;

	/** The system named in {@code value} (as stored in the licence mode file); {@link #UNDEFINED} where none is. */
	public static LicenceType fromValue(String value) {
		// Matching ignores case and surrounding blanks, so " license4j " names LICENSE4J.
		if (value != null) {
			for (LicenceType type : values()) {
				if (type.name().equalsIgnoreCase(value.trim())) {
					return type;
				}
			}
		}
		return UNDEFINED;
	}
}
