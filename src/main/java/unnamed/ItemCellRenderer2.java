/*
 * Renders each list cell as a centered text field in a vertical box, showing a BinaryContent
 * value's label and, when borders are on, a matte border in that value's color.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

class ItemCellRenderer2 extends JPanel implements ListCellRenderer
{
		private static final long serialVersionUID = 1L;

		public ItemCellRenderer2(ItemListOwner owner, boolean border)
		{
			this.owner = owner;
			showBorder = border;
			textField = new JTextField();
			textField.setHorizontalAlignment(JTextField.CENTER);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			add(textField);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// Null and non-BinaryContent values skip every update, so the field keeps whatever
			// text and border the previous cell set.
			if (value instanceof BinaryContent)
			{
				if (value != null)
				{
					BinaryContent couple = (BinaryContent)value;
					if (showBorder)
					{
						// Selection widens the side borders from 2 to 10 pixels, giving insets
						// 2/10/2/10 instead of 2/2/2/2.
						int spacing = isSelected ? 10 : 2;
						textField.setBorder(BorderFactory.createMatteBorder(2, spacing, 2, spacing, couple.getColor()));
					}
					textField.setText(couple.getLabel());
				}
			}

			// The same panel is returned for every cell and repainted once per cell.
			return this;
		}
		
		private JTextField textField;
		private boolean showBorder;
		final ItemListOwner owner;
	}
