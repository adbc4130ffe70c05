package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class FilterPopup {
    JPopupMenu popupMenu;
    private final Set<String> entries;
    private JPanel listPanel;
    private JComboBox<String> comboBox;
    Resources view;
    final NotificationButton owner;

    FilterPopup( NotificationButton owner ) {
        this.owner = owner;
        entries = new TreeSet<String>();
        view = new Resources();
        owner.screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        NotificationButton.popupSize = owner.computePopupSize();

        comboBox = view.getComboBox();

        listPanel = view.getListPanel();
        view.getClearButton().addActionListener(e -> {

            owner.itemsById.clear();
            entries.clear();
            comboBox.removeAll();
            listPanel.removeAll();

            owner.refreshPanel();
        });
        entries.add("");
        entries.add( labels[1] );
        String[] items = new String[entries.size()];
        entries.toArray(items);

        comboBox.removeAllItems();

        for (String item : items) {
            comboBox.addItem(item);
        }

        comboBox.setEditable(true);

        comboBox.setEditor(
                new BasicComboBoxEditor());
        comboBox.addActionListener(e -> {
            owner.currentFilter = comboBox.getSelectedItem().toString();
            owner.refreshPanel();
        });
        rebuild(owner.currentFilter);
    }

    /**
     * create the popup and place it on the screen.
     */
    void rebuild(String filter) {
        listPanel.removeAll();
        entries.clear();
        int x = owner.button.getWidth() - (int) NotificationButton.popupSize.getWidth();
        int y = (int) -NotificationButton.popupSize.getHeight();

        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
        }
        popupMenu.add(view.createContent(NotificationButton.popupSize));
        popupMenu.setPopupSize(NotificationButton.popupSize);
        popupMenu.show(owner.button, x, y);
        int width = view.getScrollPane().getViewport().getWidth();

        Component glue = Box.createVerticalGlue();
        for (Map.Entry<?, AttemptEvent> entry : owner.itemsById.entrySet()) {
            AttemptEvent value = entry.getValue();
            addTags(value);
            if (!"".equals(filter)) {
                if (containsSelected(value)) {
                    if (listPanel.getComponentCount() > 0) {
                        listPanel.add(Box.createVerticalStrut(2));
                    }
                    Component c = ((AttemptEvent) entry.getValue()).createComponent(DisplayMode.LIST);
                    c.setMaximumSize(new Dimension(width, (int) c.getPreferredSize().getHeight()));
                    listPanel.add(c);
                    view.validate();
                    listPanel.add(glue);
                    c.repaint();
                } else {
                }
            } else {
                if (listPanel.getComponentCount() > 0) {
                    listPanel.add(Box.createVerticalStrut(2));
                }
                Component c = ((AttemptEvent) entry.getValue()).createComponent(DisplayMode.LIST);
                c.setMaximumSize(new Dimension(width, (int) c.getPreferredSize().getHeight()));
                listPanel.add(c);
                view.validate();
                listPanel.add(glue);
                c.repaint();
            }
        }
        entries.add("");
        entries.add( labels[0] );
        String[] items = new String[entries.size()];
        entries.toArray(items);
        comboBox.setModel(new DefaultComboBoxModel<String>(items));
        comboBox.setEditable(true);
        view.revalidate();
        view.repaint();
        comboBox.setSelectedItem(owner.currentFilter);
        view.revalidate();
        view.repaint();
    }

    private void addTags(AttemptEvent ae) {
        for (String tag : ae.getTags()) {
            entries.add(tag);
        }
    }

    private boolean containsSelected(AttemptEvent ae) {
        for (String item : ae.getTags()) {
            if (item.equals(owner.currentFilter)) {
                return true;
            }
        }
        return false;
    }

    private static final String[] labels;
	static {
		String[] temp = new String[2];
		int currentIndex = 0;
		String data = "";
		int chunkLength = '\u0003';
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 82;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 33;
						break;
					case 4:
						mask = 51;
						break;
					case 5:
						mask = 17;
						break;
					default:
						mask = 35;
						break;
				}
				chars[i] = (char) (chars[i] ^ (90 ^ mask));
			}
			temp[currentIndex++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= data.length())
				break;
			chunkLength = data.charAt(pos);
			pos++;
		}
		labels = temp;
		
	}
}
