package unnamed;

/**
 * Makes the jobs that file converters run.
 */
final class JobFactory {

    private JobFactory() {
    }

    /** a report exporter with the default settings, to be given its source and project */
    static ReportExporter2 createExporter() {
        // A new exporter on each call.
        return new ReportExporter2();
    }
}
