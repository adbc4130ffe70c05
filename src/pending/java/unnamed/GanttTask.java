package unnamed;

/**
 * A task of a sequence: an {@link Item5} that a data source owns.
 */
public class GanttTask extends Item5 {

	/** The data source that the task was made for. */
	private DataSource2 source;

	public GanttTask(DataSource2 owner) {
		super(owner);
	}

	public void setSource(DataSource2 source) {
		this.source = source;
	}
}
