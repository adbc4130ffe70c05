package unnamed;

/**
 * Gathers what a {@link BugReporter} sends; the report itself is put together when it is sent.
 */
public class ReportCollector {
}
