package unnamed;

/**
 * A change of the clock of a game, told to its {@link GameListener}s; which change it is, is told by the method
 * called.
 */
public class TimeEvent {
}
