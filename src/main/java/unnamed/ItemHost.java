package unnamed;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** Shows the tasks of an {@link ItemSource} in a window, and starts them by watching them. */
public class ItemHost implements Runnable, TaskEventHandler {
	private final ItemSource source;
	private JList<Task> list;

	public ItemHost(ItemSource source) {
		this.source = source;
	}

	@Override
	public void run() {
		list = new JList<>(source.getTasks().toArray(new Task[0]));
		JFrame frame = new JFrame();
		frame.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		frame.setSize(500, 400);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
		source.addListener(this);
	}

	@Override
	public void onStatus(StatusEvent event) {
		SwingUtilities.invokeLater(() -> list.repaint());
	}
}
