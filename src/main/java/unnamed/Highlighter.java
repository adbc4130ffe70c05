package unnamed;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** A {@link RenderFactory} that marks, with its own icon, the nodes whose item is of the highlighted class. */
public class Highlighter extends RenderFactory {
	private static final long serialVersionUID = 1L;

	private final ImageIcon highlightIcon;

	public Highlighter(DragTreeTable table, Attributes2 iconMap, List<String> columnNames, String highlightClass,
			ImageIcon highlightIcon, int maxWidth) {
		super(table, iconMap, columnNames, highlightClass, maxWidth);
		this.highlightIcon = highlightIcon;
	}

	@Override
	protected Icon iconOf(FlavorTransferable data) {
		// The item's simple class name is matched against pathColumnId, ignoring case. Without a
		// highlight icon, the inherited icon is always used.
		if (highlightIcon != null && data.getSource() != null
				&& data.getSource().getClass().getSimpleName().equalsIgnoreCase(pathColumnId)) {
			return highlightIcon;
		}
		return super.iconOf(data);
	}
}
