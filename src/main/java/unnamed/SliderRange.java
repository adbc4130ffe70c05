package unnamed;

/**
 * The range of the sliders that set how many tiles of a view are drawn.
 */
public final class SliderRange {
	/** The highest number of tiles that a slider offers. */
	public static final int maximum = 200;

	/**
	 * Not instantiable; the class only holds the constant.
	 */
	private SliderRange() {
	}
}
