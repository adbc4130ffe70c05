/*
 * Shows the tasks of an ItemSource in a window and keeps that window current. run builds the table
 * from the source's rows, opens it in a frame, then registers for status events. Each event
 * repaints the table.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** Shows the tasks of an {@link ItemSource} in a window, and starts them by watching them. */
public class ItemHost implements Runnable, TaskEventHandler {
	private final ItemSource source;
	private TaskTablePanel panel;

	public ItemHost(ItemSource source) {
		this.source = source;
	}

	@Override
	public void run() {
		panel = new TaskTablePanel(null, new String[] { TaskTablePanel.presetValue }, null);
		panel.loadRows(source);
		JFrame frame = new JFrame();
		frame.getContentPane().add(new JScrollPane(panel), BorderLayout.CENTER);
		frame.setSize(500, 400);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
		// Registers only after the panel exists, so onStatus never finds it null.
		source.addListener(this);
	}

	@Override
	public void onStatus(StatusEvent event) {
		// Posts the repaint to the Swing event thread, whatever thread delivered the status event.
		SwingUtilities.invokeLater(() -> panel.repaint());
	}
}
