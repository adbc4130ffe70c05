package unnamed;

import org.apache.logging.log4j.Level;

/**
 * The severity of a log entry, with the key it is written under.
 */
public enum Severity2 {
	DEBUG(Level.DEBUG), INFO(Level.INFO), WARN(Level.WARN), ERROR(Level.ERROR);

	private final Level level;

	Severity2(Level level) {
		this.level = level;
	}

	/** @return the key under which entries of this severity are written */
	public String getCode() {
		// The code is the log4j level name, so WARN gives "WARN", the same as the constant's name.
		return level.name();
	}

	public Level getLevel() {
		return level;
	}
}
