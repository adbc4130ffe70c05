package unnamed;

/**
 * The style settings of a layer: its colour, whether it is drawn at all, in the map, in 3D, and its link.
 */
public enum DrawMode2 implements Column2
{
	COLOR,
	DRAWN,
	DRAWN_IN_MAP,
	DRAWN_IN_3D,
	/** The link of the layer; it has no style item of its own. */
	HYPERLINK;

	@Override
	public boolean hasName(String name)
	{
		// Matches the constant name exactly, case included: "COLOR" matches COLOR, "color" does
		// not.
		return name().equals(name);
	}
}
