package unnamed;

/**
 * A theme look that can change: its size, its intensity in percent and whether it is active.
 */
public class AttributeSet2 implements Attributes3
{
	/**
	 * The width holds the size and the height the intensity.
	 */
	private int width;
	private int height;
	private boolean visible = true;

	public AttributeSet2()
	{
		// Copies the values of the MEDIUM preset; later changes to this look leave the preset as
		// it is.
		this(Intensity.MEDIUM);
	}

	public AttributeSet2(Attributes3 other)
	{
		this(other.getWidth(), other.getHeight(), other.isVisible());
	}

	/**
	 * Size goes to the width and intensity to the height.
	 */
	public AttributeSet2(int size, int intensity, boolean active)
	{
		this.width = size;
		this.height = intensity;
		this.visible = active;
	}

	@Override
	public int getWidth() { return width; }
	@Override
	public int getHeight() { return height; }
	@Override
	public boolean isVisible() { return visible; }

	@Override
	public void setWidth(int width) { this.width = width; }
	@Override
	public void setHeight(int height) { this.height = height; }
	@Override
	public void setVisible(boolean flag) { this.visible = flag; }

	public void setSize(int size) { setWidth(size); }
	public void setIntensity(int intensity) { setHeight(intensity); }
	public void setActive(boolean active) { setVisible(active); }

	/**
	 * @return the preset with the same values, or this look where no preset has them
	 */
	public Attributes3 toPreset()
	{
		// The first preset matching all three values wins; otherwise this look is returned.
		for (Intensity preset : Intensity.values()) {
			if (preset.getWidth() == width && preset.getHeight() == height && preset.isVisible() == visible) {
				return preset;
			}
		}
		return this;
	}

	@Override
	public String toString() { return width + " / " + height + "%"; }
}
