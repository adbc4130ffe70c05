package unnamed;

/**
 * A task of a sequence: an {@link Item5} that a data source owns.
 */
public class GanttTask extends Item5 {

	public GanttTask(DataSource2 owner) {
		super(owner);
	}
}
