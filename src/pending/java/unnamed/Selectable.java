package unnamed;

/**
 * What the selection manager holds as its primary selection.
 */
public interface Selectable {
}
