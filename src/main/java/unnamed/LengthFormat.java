package unnamed;

/**
 * The display formats of lengths that the user can set: the unit each is shown in and its number of decimals
 * ({@code null}: as many as the value needs). A change is passed on to the observers of {@link Formats}.
 */
public enum LengthFormat {
	/** small lengths, such as thicknesses */
	LENGTH_SMALL("Small lengths", LengthUnit.MILLIMETER),
	/** pipe diameters */
	PIPE_DIAM("Pipe diameters", LengthUnit.MILLIMETER);

	private final String label;
	/**
	 * Kept on the constant, so one choice holds for the whole program.
	 */
	private Quantity.Unit selected;
	private Integer decimals;

	LengthFormat(String label, LengthUnit unit) {
		this.label = label;
		this.selected = unit;
	}

	/** The kind of quantity this format shows. */
	public UnitKind getKind() {
		// Both formats report LENGTH, so they share one key, and a change to either reaches the
		// same observers.
		return UnitKind.LENGTH;
	}

	/** The key under which the observers of {@link Formats} hear of a change of this format. */
	public String getKey() {
		return getKind().getKey();
	}

	public String getLabel() {
		return label;
	}

	/** The unit that this format shows its values in. */
	public Quantity.Unit getSelected() {
		return selected;
	}

	/** Shows the values in {@code unit} from now on, and tells the observers where {@code notify}. */
	public void setSelected(Quantity.Unit unit, boolean notify) {
		selected = unit;
		// Passing false lets callers change several settings and fire once.
		if (notify) {
			Formats.fireChanged(getKey());
		}
	}

	public void apply(LengthUnit unit, boolean notify) {
		setSelected(unit, notify);
	}

	public Integer getDecimals() {
		return decimals;
	}

	void setDecimals(Integer decimals) {
		this.decimals = decimals;
	}
}
