package unnamed;

/**
 * A notification entry that shows a message alone, with no action.
 */
public class LabelPanel extends MessagePanel {

	private static final long serialVersionUID = 1L;

	public LabelPanel(Dialog2 presenter) {
		super(presenter);
		// Hidden, as this entry offers no action.
		getActionButton().setVisible(false);
	}

	public void setText(String text) {
		setMessage(text);
	}
}
