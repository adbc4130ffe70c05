package unnamed;

/** The base of the events that models send to their {@link ModelListener}s and {@link ReportListener}s. */
public class Base {
}
