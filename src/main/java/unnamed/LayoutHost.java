/*
 * Builds a grid with one label and one number spinner per requested value, inside a scroll pane,
 * and rebuilds the whole content pane on each call to askValues. The entries are returned only
 * when OK hid the dialog; Cancel, closing the window, or a non-modal dialog give null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog that asks for a row of bounded integer values.
 */
class LayoutHost extends JDialog
{
	private static final long serialVersionUID = 1L;

	final JPanel content = new JPanel(new GridLayout(0, 2, 8, 4));
	final JScrollPane container;
	private final String message;
	/**
	 * Set only by OK.
	 */
	private boolean accepted;

	LayoutHost(String title, boolean modal, String message, Frame owner)
	{
		super(owner, title, modal);
		this.message = message;
		ResizingPanel panel = new ResizingPanel(this);
		panel.add(content);
		container = new JScrollPane(panel);
	}

	/**
	 * Shows one spinner per label, bounded by the given values.
	 * @return the entered values, or null if the dialog was cancelled
	 */
	Integer[] askValues(String[] labels, Integer[] defaults, Integer[] minValues, Integer[] maxValues)
	{
		content.removeAll();
		JSpinner[] spinners = new JSpinner[labels.length];
		for (int i = 0; i < labels.length; i++)
		{
			// The default is clamped because SpinnerNumberModel rejects a start value outside its
			// bounds; for example, default 30 with bounds 0 to 24 starts at 24. The defaults and
			// both bound arrays need at least as many entries as the labels.
			int value = Math.max(minValues[i], Math.min(maxValues[i], defaults[i]));
			spinners[i] = new JSpinner(new SpinnerNumberModel(value, (int) minValues[i], (int) maxValues[i], 1));
			content.add(new JLabel(labels[i]));
			content.add(spinners[i]);
		}
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			accepted = true;
			setVisible(false);
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().removeAll();
		getContentPane().setLayout(new BorderLayout());
		if (message != null && !message.isEmpty())
		{
			getContentPane().add(new JLabel(message), BorderLayout.NORTH);
		}
		getContentPane().add(container, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		// This is reset before showing, so an OK from an earlier call cannot count again.
		accepted = false;
		pack();
		setLocationRelativeTo(getOwner());
		// This blocks until OK or Cancel hides the dialog only when it is modal.
		setVisible(true);

		if (!accepted)
		{
			return null;
		}
		Integer[] results = new Integer[spinners.length];
		for (int i = 0; i < spinners.length; i++)
		{
			results[i] = (Integer) spinners[i].getValue();
		}
		return results;
	}
}
