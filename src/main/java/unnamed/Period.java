package unnamed;

/**
 * A span of a chart that can be selected on its own; a {@link PaintState} holds the selected ones.
 */
public class Period {
}
