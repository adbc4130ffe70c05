package unnamed;

/**
 * The job that a {@link BaseReport} tells about.
 */
public interface ReportContext {

	/** @return true once the job was aborted */
	boolean isAborted();
}
