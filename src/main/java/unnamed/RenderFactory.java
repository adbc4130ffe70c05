package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the tree column of a {@link DragTreeTable}: the text of a node is its item's value under the path column,
 * and its icon the first that the icon map gives for the item's values under the icon columns.
 */
public class RenderFactory extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	/**
	 * Read once when the class loads, so a later change of look and feel does not reach it. Falls
	 * back to a 12-point dialog font.
	 */
	public static final Font defaultFont = UIManager.getFont("Tree.font") != null ? UIManager.getFont("Tree.font")
			: new Font(Font.DIALOG, Font.PLAIN, 12);
	public static final Color defaultColor = UIManager.getColor("Tree.textForeground") != null
			? UIManager.getColor("Tree.textForeground") : Color.BLACK;

	protected final DragTreeTable table;
	/** For each icon column, the icons by the values of the column. */
	protected final Attributes2 iconMap;
	protected final List<String> columnNames;
	protected final String pathColumnId;
	/** The widest that a rendered node may be, in pixels. */
	protected final int maxWidth;

	public RenderFactory(DragTreeTable table, Attributes2 iconMap, List<String> columnNames, String pathColumnId,
			int maxWidth) {
		this.table = table;
		this.iconMap = iconMap;
		// Copied, so later changes to the caller's list do not change the icon columns. Null gives
		// no icon columns.
		this.columnNames = columnNames != null ? new ArrayList<>(columnNames) : new ArrayList<>();
		this.pathColumnId = pathColumnId;
		this.maxWidth = maxWidth;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Only TreeNodeWrapper values carry item data; any other value is rendered as it is.
		FlavorTransferable data = value instanceof TreeNodeWrapper ? ((TreeNodeWrapper) value).getNode() : null;
		Object text = data != null && pathColumnId != null ? valueOf(data, pathColumnId) : value;
		// Null text is passed on as an empty string.
		JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, text == null ? "" : text, selected,
				expanded, leaf, row, hasFocus);
		// The one label is reused for every row, so the font and width cap are set again each
		// time.
		label.setFont(defaultFont);
		Icon icon = data != null ? iconOf(data) : null;
		// Without an icon from the map, the label keeps the default leaf or folder icon set above.
		if (icon != null) {
			label.setIcon(icon);
		}
		// The size is cleared first, so the label measures its new text rather than the width
		// capped for an earlier row.
		label.setPreferredSize(null);
		Dimension size = label.getPreferredSize();
		// Only the width is capped: a 500-pixel label with a maxWidth of 300 is laid out 300 wide,
		// its height kept.
		if (size.width > maxWidth) {
			label.setPreferredSize(new Dimension(maxWidth, size.height));
		}
		return label;
	}

	/** @return the icon of the first icon column whose value has one, or {@code null} */
	protected Icon iconOf(FlavorTransferable data) {
		if (iconMap == null) {
			return null;
		}
		// Columns are tried in the order given, and the first icon found wins.
		for (String column : columnNames) {
			Object icons = iconMap.get(column);
			if (icons instanceof Attributes2) {
				// Values are looked up by their string form, so a missing or failed value looks up
				// "null".
				Object icon = ((Attributes2) icons).get(String.valueOf(valueOf(data, column)));
				if (icon instanceof Icon) {
					return (Icon) icon;
				}
			}
		}
		return null;
	}

	protected static Object valueOf(FlavorTransferable data, String key) {
		try {
			return data.getData(key);
		} catch (Exception e) {
			return null;
		}
	}
}
