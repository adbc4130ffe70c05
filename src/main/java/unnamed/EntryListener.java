package unnamed;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * An entry of the notification list: a titled message with its close button, tags and optional action.
 */
public interface EntryListener extends AttemptEvent {

	/**
	 * The position of the entry; getIndex reads back what this sets.
	 */
	void setIndex(int index);

	int getIndex();

	NotificationType getType();

	void setMessage(String message);

	void setTitle(String title);

	String getTitle();

	/** Styles the entry for the place it is shown in, and gives its panel. */
	JPanel styleFor(DisplayMode mode);

	/**
	 * Redraws the entry after its title, message or items change.
	 */
	void refreshView();

	AbstractButton getCloseButton();

	List<String> getItems();

	/**
	 * Items are named by their guid strings; the array forms add or remove several at once.
	 */
	void addItem(String guid);

	void addItems(String[] guids);

	void removeItem(String guid);

	void removeItems(String[] guids);

	void setExtra(String key, String value);

	/** Called when the entry was closed by its user. */
	void notifyClosed();

	LogStore getAction();
}
