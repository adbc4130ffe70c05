package unnamed;

/**
 * The look of a theme: its width (the size), its height (the intensity, in percent) and
 * whether it is visible (active).
 */
public interface Attributes3
{
	/**
	 * The defaults below read through these, so setting the width also changes the size.
	 */
	int getWidth();
	int getHeight();
	boolean isVisible();

	void setWidth(int width);
	void setHeight(int height);
	void setVisible(boolean flag);

	/** @return the size, which is the width */
	default int getSize() { return getWidth(); }
	/** @return the intensity in percent, which is the height */
	default int getIntensity() { return getHeight(); }
	/** @return whether the theme is active, which is whether it is visible */
	default boolean isActive() { return isVisible(); }
}
