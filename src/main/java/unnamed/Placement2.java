package unnamed;

/**
 * The placement properties of a project.
 */
public class Placement2 {

	public Placement2() {
	}
}
