package unnamed;

/**
 * The style settings of a layer: its colour, and whether it is drawn at all, in the map, in 3D.
 */
public enum DrawMode2
{
	COLOR,
	DRAWN,
	DRAWN_IN_MAP,
	DRAWN_IN_3D
}
