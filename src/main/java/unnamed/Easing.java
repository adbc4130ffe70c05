package unnamed;

/**
 * How the opacity of a black overlay changes while a view fades in or out.
 */
public enum Easing
{
	/** The overlay clears: the view appears. */
	FADE_IN,
	/** The overlay darkens: the view disappears. */
	FADE_OUT;

	/**
	 * @param progress the elapsed part of the animation, from 0 to 1
	 * @return the opacity of the overlay, from 0 to 1
	 */
	public float apply(float progress)
	{
		// Progress outside 0 to 1 is clamped, so the opacity stays in range.
		float p = Math.min(Math.max(progress, 0f), 1f);
		// smooth start and end
		float eased = p * p * (3f - 2f * p);
		// E.g. progress 0.25 eases to 0.15625, so FADE_IN gives 0.84375.
		return this == FADE_IN ? 1f - eased : eased;
	}
}
