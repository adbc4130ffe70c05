/*
 * A Swing panel that shows one notification with a bold title, a wrapping message area, a close
 * button and an action button, and keeps a list of item strings. It works with a Dialog2
 * presenter: the close button gets its listener from the presenter, refreshView asks the presenter
 * to refresh, and notifyClosed asks it to remove this panel from its popup. The text setters push
 * changes straight into the components and then call refreshView. Layout constraints, the title
 * font and the icon names come from a static string table that is filled when the class loads.
 */
package unnamed;

import annotations.Nullable2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessagePanel extends JPanel implements EntryListener {

	private static final long serialVersionUID = -6785104035489165107L;

	/**
	 * The constructor calls this presenter for the close listener, so it must be non-null when the
	 * panel is built.
	 */
	private Dialog2 presenter;
	/**
	 * Starts at -1, and getIndex reports any negative value as -1.
	 */
	private int selectedIndex;
	private JLabel titleLabel;
	private JTextArea messageArea;
	private static final NotificationType messageType;
	private JButton actionButton;
	/**
	 * Always this instance; styleFor returns it, and the constructor reads its size.
	 */
	private MessagePanel self;
	private JButton closeButton;
	/**
	 * Starts with two table strings; duplicates are allowed, and List.remove drops only the first
	 * equal entry.
	 */
	private List<String> items;
	private JPanel contentPanel;

	private static final String[] stringTable;

	// decodes the string table from two length-prefixed encoded sources
	static {
		String[] fragments = new String[19];
		int count = 0;
		String text = "";
		int length = text.length();
		int size = 14;
		int index = -1;
		int key = 99;
		boolean second = false;
		while (true) {
			index++;
			char[] chars = text.substring(index, index + size).toCharArray();
			int pos = 0;
			do {
				int val;
				switch (pos % 7) {
					case 0:
						val = 65;
						break;
					case 1:
						val = 112;
						break;
					case 2:
						val = 63;
						break;
					case 3:
						val = 45;
						break;
					case 4:
						val = 87;
						break;
					case 5:
						val = 41;
						break;
					default:
						val = 49;
						break;
				}
				// Each character is XORed with the key combined with one of seven values picked by
				// its position modulo 7, so position 7 reuses the value of position 0.
				chars[pos] = (char) (chars[pos] ^ (key ^ val));
				pos++;
			} while (pos < chars.length);
			fragments[count++] = new String(chars).intern();
			index += size;
			if (index < length) {
				// The character after a chunk gives the next chunk's length; after the first
				// source ends, the loop switches once to the second source with its own key and
				// first size, then stops.
				size = text.charAt(index);
				continue;
			}
			if (second) {
				break;
			}
			second = true;
			text = "";
			length = text.length();
			size = 6;
			index = -1;
			key = 87;
		}
		stringTable = fragments;
		messageType = NotificationType.MESSAGEWITHACTION;
	}

	/**
	 * Create the panel.
	 */
	public MessagePanel(Dialog2 presenter) {
		this.presenter = presenter;
		this.self = this;
		this.selectedIndex = -1;
		this.items = new ArrayList<String>();
		this.items.add(stringTable[15]);
		this.items.add(stringTable[7]);
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));

		setLayout(new MigLayout("", stringTable[8], stringTable[6]));

		contentPanel = new JPanel();
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.setOpaque(false);
		add(contentPanel, stringTable[4]);
		contentPanel.setLayout(new MigLayout(stringTable[13], stringTable[18], stringTable[17]));

		titleLabel = new JLabel(stringTable[11]);
		titleLabel.setFont(new Font(stringTable[16], Font.BOLD, 11));
		contentPanel.add(titleLabel, stringTable[5]);

		closeButton = new JButton("");
		add(closeButton, stringTable[12]);
		// The presenter builds the close listener with this panel as its argument, so closing is
		// handled outside this class.
		closeButton.addActionListener(this.presenter.createRemoveListener(this));

		messageArea = new JTextArea();
		// The minimum height comes from the panel's size at the moment of construction, before any
		// layout pass has run.
		messageArea.setMinimumSize(new Dimension(150, (int) self.getSize().getHeight()));
		messageArea.setWrapStyleWord(true);
		messageArea.setLineWrap(true);
		messageArea.setText(stringTable[14]);
		messageArea.setOpaque(false);
		add(messageArea, stringTable[2]);

		actionButton = new JButton("");
		actionButton.addActionListener(event -> {});
		// If getResource finds no such resource it returns null, and the ImageIcon constructor
		// then fails, which aborts construction.
		actionButton.setIcon(new ImageIcon(MessagePanel.class.getResource(stringTable[3])));
		actionButton.setSelectedIcon(new ImageIcon(MessagePanel.class.getResource(stringTable[10])));
		add(actionButton, stringTable[0]);
	}

	@Override
	public void setIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public int getIndex() {
		// Any negative value given to setIndex, for example -5, comes back as -1, so callers can
		// test for a single sentinel.
		return (selectedIndex < 0 ? -1 : selectedIndex);
	}

	@Override
	public NotificationType getType() {
		return messageType;
	}

	@Override
	public void setMessage(String message) {
		messageArea.setText(message);
		refreshView();
	}

	@Override
	public void setTitle(String title) {
		// A title longer than 25 is shortened by StringHelper.abbreviate and then upper-cased, so
		// getTitle returns this shortened upper-case form, not the original.
		String trimtitle = StringHelper.abbreviate(title, 25);
		titleLabel.setText(trimtitle.toUpperCase());
		refreshView();
	}

	@Override
	public String getTitle() {
		return titleLabel.getText();
	}

	public void addActionListener(ActionListener listener) {
		// The wrapper sets the event's source to this panel before forwarding it, so listeners see
		// the panel as the origin rather than the button.
		ActionListener secondListener = (e) -> {
				e.setSource(this);
				listener.actionPerformed(e);
		};
		actionButton.addActionListener(secondListener);
	}

	@Override
	public JPanel styleFor(DisplayMode mode) {
		// LIST gives the close button an icon at size 16 and no text, HOVER clears both text and
		// icon, and any other mode leaves the button as it is.
		switch (mode) {
			case LIST :
				getCloseButton().setText("");
				getCloseButton().setIcon(IconLoader.loadIconFromNames(stringTable[1], stringTable[9], 16));
				break;
			case HOVER :
				getCloseButton().setText("");
				getCloseButton().setIcon(null);
				break;
			default :
				break;
		}

		getPreferredSize();
		return self;
	}

	@Override
	public void refreshView() {
		// The message area is revalidated and repainted first, then the presenter refreshes, and
		// only then is this panel repainted.
		messageArea.revalidate();
		messageArea.repaint();
		presenter.refreshPanel();
		repaint();
	}

	@Override
	public AbstractButton getCloseButton() {
		return closeButton;
	}

	public AbstractButton getActionButton() {
		return actionButton;
	}

	public void setActionTooltip(String tooltipText) {
		actionButton.setToolTipText(tooltipText);
	}

	public void setActionText(String notificationText) {
		actionButton.setText(notificationText);
	}

	public void setActionContent(String spanishTextKey, Icon buttonIcon) {
		actionButton.setText(spanishTextKey);
		actionButton.setIcon(buttonIcon);
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	@Override
	public void addItem(String guid) {
		items.add(guid);
	}

	@Override
	public void addItems(String[] guids) {
		// Entries are added in array order, including duplicates; a null array throws
		// NullPointerException.
		for (String guid : guids) {
			items.add(guid);
		}
	}

	@Override
	public void removeItem(String guid) {
		items.remove(guid);
	}

	@Override
	public void removeItems(String[] guids) {
		// Each entry removes at most one matching occurrence, and entries that are not in the list
		// are ignored.
		for (String guid : guids) {
			items.remove(guid);
		}
	}

	@Override
	public void setExtra(String key, String value) {

	}

	@Override
	public void doLayout() {
		super.doLayout();
		// After each layout pass the computed preferred size is set explicitly, so later
		// getPreferredSize calls return this fixed value until it is set again.
		setPreferredSize(getPreferredSize());
	}

	@Override
	public void notifyClosed() {
		// The presenter removes this panel from its popup; nothing in this class changes.
		presenter.removeItemFromPopup(this);
	}

	@Override
	@Nullable2
	public LogStore getAction() {
		return null;
	}
}
