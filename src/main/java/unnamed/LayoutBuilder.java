package unnamed;

import java.awt.LayoutManager;

import net.miginfocom.swing.MigLayout;

/**
 * Builds a {@link MigLayout} from its layout, column and row constraints, and keeps the constraints that the components
 * laid out in it take.
 */
public class LayoutBuilder extends PanelBuilder {

	/**
	 * Default to empty rather than null, so build() always passes non-null strings to MigLayout.
	 */
	private String layout = "";
	private String columns = "";
	private String rows = "";

	public LayoutBuilder() {
	}

	public LayoutBuilder(String layout, String columns, String rows) {
		this.layout = layout;
		this.columns = columns;
		this.rows = rows;
	}

	public LayoutBuilder(LayoutBuilder other) {
		this(other.layout, other.columns, other.rows);
		// Also copies the components' constraints, which the three-argument constructor leaves
		// alone.
		this.prefix = other.prefix;
	}

	// ---- the layout constraints

	public LayoutBuilder layout(String layout) {
		this.layout = layout;
		return this;
	}

	public LayoutBuilder layoutSpec(String layout) {
		return layout(layout);
	}

	public LayoutBuilder setLayout(String layout) {
		return layout(layout);
	}

	public LayoutBuilder title(String layout) {
		return layout(layout);
	}

	/** Makes the layout fill its container, or not. */
	public LayoutBuilder setFlag(boolean fill) {
		// Removes a "fill" entry wherever it stands, then the comma left when it came first:
		// "insets 0,fill,wrap" gives "insets 0,wrap", and "fill,wrap" gives "wrap". "nofill" is
		// kept, since a comma or the start must come before "fill".
		String without = this.layout.replaceAll("(^|,)\\s*fill\\s*(?=,|$)", "").replaceAll("^,", "");
		// The old entry is always removed first, so calling this twice with true leaves one
		// "fill".
		this.layout = fill ? (without.isEmpty() ? "fill" : without + ",fill") : without;
		return this;
	}

	// ---- the column and row constraints

	public LayoutBuilder columns(String columns) {
		this.columns = columns;
		return this;
	}

	public LayoutBuilder columnSpec(String columns) {
		return columns(columns);
	}

	public LayoutBuilder setColumns(String columns) {
		return columns(columns);
	}

	public LayoutBuilder withHeader(String columns) {
		return columns(columns);
	}

	public LayoutBuilder prefix(String columns) {
		return columns(columns);
	}

	public LayoutBuilder rows(String rows) {
		this.rows = rows;
		return this;
	}

	public LayoutBuilder rowSpec(String rows) {
		return rows(rows);
	}

	public LayoutBuilder setRows(String rows) {
		return rows(rows);
	}

	public LayoutBuilder withFooter(String rows) {
		return rows(rows);
	}

	public LayoutBuilder suffix(String rows) {
		return rows(rows);
	}

	// ---- the constraints of the components

	public LayoutBuilder setConstraints(String constraints) {
		this.prefix = constraints;
		return this;
	}

	/** Adds {@code constraints} to those that the components take. */
	public LayoutBuilder withConstraints(String constraints) {
		// The first entry is taken as is, so no comma leads: "growx" then "wrap" gives
		// "growx,wrap". The prefix must not be null.
		this.prefix = this.prefix.isEmpty() ? constraints : this.prefix + "," + constraints;
		return this;
	}

	public String getConstraints() {
		return this.prefix;
	}

	@Override
	public LayoutManager build() {
		// Makes a new layout each call from the constraints as they are now.
		return new MigLayout(this.layout, this.columns, this.rows);
	}
}
