package unnamed;

import java.awt.Image;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Renders the tree column of a tree table without icon map: the icon of a node is the image that its item gives
 * under the icon columns, at the given size.
 */
public class TreeRenderer extends RenderFactory {
	private static final long serialVersionUID = 1L;

	private final int iconSize;

	public TreeRenderer(List<String> iconColumns, String pathColumnId, int maxWidth, int iconSize) {
		super(null, null, iconColumns, pathColumnId, maxWidth);
		this.iconSize = iconSize;
	}

	@Override
	protected Icon iconOf(FlavorTransferable data) {
		// The first column whose value is an icon wins; without one, there is no icon.
		for (String column : columnNames) {
			Object value = valueOf(data, column);
			if (value instanceof ImageIcon) {
				Image image = ((ImageIcon) value).getImage();
				// Only ImageIcons are scaled, to iconSize square. Other icons keep their own size.
				return new ImageIcon(image.getScaledInstance(iconSize, iconSize, Image.SCALE_SMOOTH));
			}
			if (value instanceof Icon) {
				return (Icon) value;
			}
		}
		return null;
	}
}
