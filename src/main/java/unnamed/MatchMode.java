package unnamed;

/** Whether a search condition minds the case of letters. */
public enum MatchMode {
	IGNORE_CASE,
	/**
	 * Letters must agree in case as well, so "a" does not match "A".
	 */
	MATCH_CASE
}
