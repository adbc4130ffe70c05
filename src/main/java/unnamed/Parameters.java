package unnamed;

/**
 * The arc of a {@link Sector}: whether it is open, and its start and end angles.
 */
public record Parameters(boolean open, double startAngle, double endAngle) {
}
