package unnamed;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An attempt that stands in no notification list: its reports go to the log, and it may keep its messages as its
 * items until it is reset.
 */
public class BasicAttemptEvent implements AttemptEvent {
	private final boolean keepMessages;
	private final List<String> items = new ArrayList<>();
	/**
	 * -1 until an index is set.
	 */
	private int index = -1;
	private String title = "";

	/**
	 * @param keepMessages whether the messages shown are kept as the items
	 */
	public BasicAttemptEvent(boolean keepMessages) {
		this.keepMessages = keepMessages;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setMessage(String message) {
		// Null and empty messages are never kept, and with keepMessages false no message is kept.
		if (keepMessages && message != null && !message.isEmpty()) items.add(message);
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	@Override
	public JPanel styleFor(DisplayMode mode) {
		// One column with as many rows as needed: the title, then each item.
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(new JLabel(title));
		for (String item : items) {
			panel.add(new JLabel(item));
		}
		return panel;
	}

	@Override
	public void reset() {
		// Only the items are cleared; the title and index stay.
		items.clear();
	}
}
