/*
 * Renders each list Item as a new JLabel showing its text, ignoring the selection and focus flags,
 * so selected rows look unselected.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ItemCellRenderer implements ListCellRenderer<Item> {
   @Override
   public Component getListCellRendererComponent(JList<? extends Item> list, Item value, int index, boolean isSelected, boolean cellHasFocus) {
      String s = value.getText();
      return new JLabel(s);
   }
}
