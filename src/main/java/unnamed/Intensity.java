package unnamed;

/**
 * The preset looks of a theme. A preset is a constant: it keeps its values, and a look that
 * changes is copied into an {@link AttributeSet2} first.
 */
public enum Intensity implements Attributes3
{
	/**
	 * The width answers the size and the height the intensity.
	 */
	SMALL(10, -50),
	MEDIUM(25, 0),
	POWERFUL(50, 50);

	private final int size;
	private final int intensity;

	Intensity(int size, int intensity)
	{
		this.size = size;
		this.intensity = intensity;
	}

	@Override
	public int getWidth() { return size; }
	@Override
	public int getHeight() { return intensity; }
	@Override
	public boolean isVisible() { return true; }

	// a preset keeps its values
	@Override
	public void setWidth(int width) { }
	@Override
	public void setHeight(int height) { }
	@Override
	public void setVisible(boolean flag) { }

	@Override
	public String toString() { return Messages.get(name()); }
}
