package unnamed;

/**
 * The licence levels (editions) of the product: each one enables its own set of features
 * (see {@link FeatureManager#applyLicence(EdfType)}). A licence names its level in its text and in the header line of
 * the stored licence file.
 */
public enum EdfType {
	UNDEFINED("Undefined"),
	ADMIN("Admin"),
	DISTRIB("Distributor"),
	MANAGER("Manager"),
	EVAL("Evaluation"),
	STANDARD("Standard"),
	DISCOVERPLUS("Discover Plus"),
	EDFSTANDARD("EDF Standard"),
	EDFAVANCEE("EDF Advanced"),
	DAC("DAC"),
	SWITCH("Switch"),
	EXPERT("Expert"),
	DACVIEWER("DAC Viewer");

	private final String label;

	EdfType(String label) {
		this.label = label;
	}

	/** The name under which a licence names this level. */
	public String getName() {
		return name();
	}

	/** The name shown to the user and written in the header of the licence file. */
	public String getLabel() {
		return label;
	}

	/** The code written for this level in the stored licence file. */
	public String getCode() {
		// Same text as getName: the constant's name, not its label.
		return name();
	}

	/** The level named {@code name}; null where none is. */
	public static EdfType fromName(String name, boolean ignoreCase) {
		for (EdfType type : values()) {
			// With ignoreCase the name is trimmed and must not be null; without it a null name
			// matches no level.
			if (ignoreCase ? type.name().equalsIgnoreCase(name.trim()) : type.name().equals(name)) {
				return type;
			}
		}
		return null;
	}

	/** The level named in the header (first line) of a stored licence file; {@link #UNDEFINED} where it names none. */
	public static EdfType fromContent(String content) {
		// Only the first line is searched; null content counts as an empty header and gives
		// UNDEFINED.
		String header = content == null ? "" : content.split("\\R", 2)[0];
		EdfType found = UNDEFINED;
		int foundLength = 0;
		for (EdfType type : values()) {
			for (String name : new String[] { type.getLabel(), type.getCode() }) {
				// The longest label or code in the header wins, so a header with "EDF Standard"
				// gives EDFSTANDARD rather than STANDARD; on equal length the level declared first
				// is kept.
				if (type != UNDEFINED && name.length() > foundLength && header.contains(name)) {
					found = type;
					foundLength = name.length();
				}
			}
		}
		return found;
	}

	/** Whether {@code type} is a real level. */
	public static boolean isValid(EdfType type) {
		return type != null && type != UNDEFINED;
	}

	/** Whether {@code type} is one of the levels that a licence file of its own can give. */
	public static boolean isSupported(EdfType type) {
		return type == EDFSTANDARD || type == EDFAVANCEE;
	}
}
