package unnamed;

/**
 * Symbols of a rule script that change how a CAD model is converted.
 */
public enum SettingKey {
	/** Whether an assembly passes its properties on to its elements. */
	PULL_UP_ONLY_CHILD
}
