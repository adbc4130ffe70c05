package unnamed;

import javax.swing.JLabel;

/**
 * A label that shows the value of a cell of a task table.
 */
public class CellLabel extends JLabel {
}
