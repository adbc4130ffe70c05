package unnamed;

import java.util.Collections;
import java.util.List;

/** A {@link RenderFactory} that looks the icon columns up in the order of their names. */
public class SortedRenderFactory extends RenderFactory {
	private static final long serialVersionUID = 1L;

	public SortedRenderFactory(DragTreeTable table, Attributes2 iconMap, List<String> columnNames,
			String pathColumnId, int maxWidth) {
		super(table, iconMap, columnNames, pathColumnId, maxWidth);
		// The sort happens only after the superclass constructor has run.
		Collections.sort(this.columnNames);
	}
}
