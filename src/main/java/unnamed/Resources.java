package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * View of the notification popup: a filter box with its clear button above the scrolled list of entries.
 */
public class Resources extends JPanel {
    private static final long serialVersionUID = 1L;

    private static String[] state;

    private final JComboBox<String> comboBox = new JComboBox<>();
    private final JButton clearButton = new JButton("X");
    private final JPanel listPanel = new JPanel();
    /**
     * The horizontal scroll bar is never shown, so entries wider than the view are cut off.
     */
    private final JScrollPane scrollPane = new JScrollPane(listPanel,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    public Resources() {
        super(new BorderLayout());
        // Entries stack top to bottom in the order they are added.
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        JPanel top = new JPanel(new BorderLayout());
        // The box takes the spare width, and the clear button keeps its preferred width on the
        // right.
        top.add(comboBox, BorderLayout.CENTER);
        top.add(clearButton, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    public static String[] getState() {
        return state;
    }

    public JComboBox<String> getComboBox() {
        return comboBox;
    }

    public JPanel getListPanel() {
        return listPanel;
    }

    public JButton getClearButton() {
        return clearButton;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /** Sizes the view for a popup of the given size and gives it back to be shown. */
    public Component createContent(Dimension size) {
        // Returns this panel itself, so each call resizes the one shared view.
        setPreferredSize(size);
        return this;
    }
}
