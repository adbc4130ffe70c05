package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Dialog that shows the progress of a long job with a bar and a message line; it also hands out the guard state that
 * dialogs test before they register with the application.
 */
public class DialogRegistry extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JProgressBar bar = new JProgressBar(0, 100);
	private final JLabel label;

	/**
	 * @param showLabel whether the message line is shown
	 * @param showPercent whether the bar shows the share done as text
	 * @param message the first message
	 */
	public DialogRegistry(Window owner, ModalityType modality, String title, boolean showLabel, boolean showPercent,
			String message) {
		super(owner, title, modality);
		// The close box does nothing, so the job cannot be left from the title bar.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		bar.setStringPainted(showPercent);
		label = new JLabel(message);
		// The label is made and laid out even when hidden, so getLabel never returns null.
		label.setVisible(showLabel);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(bar, BorderLayout.CENTER);
		panel.add(label, BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
		// The window is at least 400 pixels wide, whatever the first message's length.
		setSize(Math.max(getWidth(), 400), getHeight());
		setLocationRelativeTo(owner);
	}

	/**
	 * @param share the share done, from 0 to 1
	 */
	public void setProgress(float share) {
		// 0.5 gives 50. The bar's model clamps values outside 0 to 100, so 1.2 shows as 100.
		bar.setValue(Math.round(share * 100));
	}

	public JLabel getLabel() {
		return label;
	}

	/**
	 * @return the shared guard state; null in a normal run
	 */
	public static Guard[] getActiveGuards() {
		return Guard.getActive();
	}
}
