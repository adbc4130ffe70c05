package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window or a control that takes the keys (and clicks) meant for it before the rest of the application sees them.
 * <p>
 * The classes that implement it name their key method in many ways; each form falls back on the next one down to
 * {@link #acceptsKey(KeyEvent)}, so that a caller of {@link #handleKey(KeyEvent)} reaches the one a class gives. There
 * is no {@code keyPressed} form: some of the classes are also a {@link java.awt.event.KeyListener}.
 */
public interface KeyFilter {

	/** Whether this takes {@code event}: the form to call. */
	default boolean handleKey(KeyEvent event) {
		// Callers use this form; overriding any form below also changes every form above it.
		return handleKeyEvent(event);
	}

	default boolean handleKeyEvent(KeyEvent event) {
		return handleKeyPress(event);
	}

	default boolean handleKeyPress(KeyEvent event) {
		return handleNavKey(event);
	}

	default boolean handleNavKey(KeyEvent event) {
		// isNavigationKey is part of the chain too, so overriding it decides every key, not only
		// navigation keys.
		return isNavigationKey(event);
	}

	default boolean isNavigationKey(KeyEvent event) {
		return onKeyEvent(event);
	}

	default boolean onKeyEvent(KeyEvent event) {
		return processKey(event);
	}

	default boolean processKey(KeyEvent event) {
		return filterKey(event);
	}

	default boolean filterKey(KeyEvent event) {
		return consumeKey(event);
	}

	default boolean consumeKey(KeyEvent event) {
		return consumeKeyEvent(event);
	}

	default boolean consumeKeyEvent(KeyEvent event) {
		return consumesKey(event);
	}

	default boolean consumesKey(KeyEvent event) {
		return isKeyConsumed(event);
	}

	default boolean isKeyConsumed(KeyEvent event) {
		return isActiveOnKey(event);
	}

	default boolean isActiveOnKey(KeyEvent event) {
		return accept(event);
	}

	default boolean accept(KeyEvent event) {
		return acceptKey(event);
	}

	default boolean acceptKey(KeyEvent event) {
		return acceptsKey(event);
	}

	/** The last form: a class that gives none of them takes no key. */
	default boolean acceptsKey(KeyEvent event) {
		// Reached only when no form higher in the chain is overridden.
		return false;
	}

	/** Whether this takes {@code click}. */
	default boolean accepts(ClickEvent click) {
		// Clicks take a separate, shorter chain that ends at handleInput.
		return handleInput(click);
	}

	default boolean handleInput(ClickEvent click) {
		return false;
	}

	/** Whether this lets all keys and clicks pass for now. */
	default boolean ignoresEvents() {
		// A class that overrides isUnlocked to return false lets every key and click pass.
		return !isUnlocked();
	}

	default boolean isUnlocked() {
		return true;
	}
}
