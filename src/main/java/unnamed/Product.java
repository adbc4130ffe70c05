package unnamed;

/**
 * The programs that a licence can be issued for.
 */
public enum Product {
	MYSURVEYAPPLICATION,
	MYSURVEYPROJECT,
	MYSURVEYADMIN;

	/** The base name of this program's licence files. */
	public String getBaseName() {
		// This is the constant's name in lower case; toLowerCase() uses the default locale.
		return name().toLowerCase();
	}
}
