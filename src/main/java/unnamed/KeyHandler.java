package unnamed;

/**
 * A window or control that takes the keys meant for it while it is registered with
 * {@link AppContext2#addKeyHandler(Object)}; its key methods are those of {@link KeyFilter}.
 */
public interface KeyHandler extends KeyFilter {
}
