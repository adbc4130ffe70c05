package unnamed;

/**
 * A report on the state of a job: which work, how far it has come, and the element it produced.
 */
public abstract class BaseReport {

	protected final ReportContext context;
	/**
	 * These fields stay null or 0 until they are set.
	 */
	protected Mode phase;
	protected PhaseState state;
	protected Element3 element;
	protected double progress;
	protected String path;

	protected BaseReport(ReportContext context) {
		this.context = context;
	}

	public ReportContext getContext() {
		return context;
	}

	public void setPhase(Mode phase) {
		this.phase = phase;
	}

	public void setState(PhaseState state) {
		this.state = state;
	}

	public void setElement(Element3 element) {
		this.element = element;
	}

	public Element3 getElement() {
		return element;
	}

	/** @return the text of the report, with its file path when asked */
	public abstract String describe(boolean includePath);

	/** @return the kind of report */
	public abstract int kind();

	@Override
	public String toString() {
		// toString includes the file path; describe(false) gives the text without it.
		return describe(true);
	}
}
