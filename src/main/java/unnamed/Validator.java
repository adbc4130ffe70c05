package unnamed;

/**
 * A property that decides whether a value may be written to its owner, and how its owner may use it.
 *
 * @param <P> the object to which this property belongs
 * @param <V> the type of the property
 */
public interface Validator<P, V> extends Column2 {

	ControlType getValueType();

	/** Whether {@code newValue} may be written to {@code owner}. */
	default boolean canWrite(P owner, V newValue, boolean programmatically) {
		// By default the access mode is READ_ONLY, never ENABLED, so a property refuses every
		// write unless it overrides one of these methods.
		return getAccessMode(owner) == AccessState.ENABLED;
	}

	default AccessState getAccessMode(P owner) {
		return AccessState.READ_ONLY;
	}

	/** Checks {@code value} for {@code owner}: true where it may be written. */
	default boolean validate(P owner, V value, boolean commit) {
		// A check that does not commit counts as a programmatic write.
		return canWrite(owner, value, !commit);
	}

	/** The text that describes this property. */
	default Messages getMessages() {
		return getLabel();
	}

	default AccessState accessFor(Command2 domain) {
		return domain == null ? AccessState.READ_ONLY : domain.getAccessState(this);
	}

	default boolean writeValue(Command2 domain, Object value, boolean force) {
		return domain != null && domain.setValue(this, value, force);
	}

	default AccessState accessForScope(Scope scope) {
		// The scope is ignored; the result is READ_ONLY, as with accessFor(null).
		return accessFor(null);
	}

	default Object readScopeValue(Scope scope) {
		return null;
	}
}
