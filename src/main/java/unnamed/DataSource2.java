package unnamed;

/**
 * A sequence of tasks, as the editors of the sequence take it: a {@link FileNode2} under a name.
 */
public class DataSource2 extends FileNode2 {

	public DataSource2(String name) {
		super(null);
		setName(name);
	}
}
