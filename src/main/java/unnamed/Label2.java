package unnamed;

import javax.swing.JLabel;

/**
 * A label shown on the label panel of the application, over the views.
 */
public abstract class Label2 extends JLabel {

	private static final long serialVersionUID = 1L;

	/**
	 * Subclasses give the text that the label starts with.
	 */
	protected Label2(String text) {
		super(text);
	}
}
