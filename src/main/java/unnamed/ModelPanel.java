package unnamed;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The tab of the options window that shows the custom rule file of a {@link RuleLoader}:
 * whether the rules are in use, the loaded file and its rules.
 */
public class ModelPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final RuleLoader loader;
    private final JLabel fileLabel = new JLabel();
    private final DefaultListModel<Property> items = new DefaultListModel<>();

    public ModelPanel(RuleLoader loader) {
        this.loader = loader;
        setLayout(new BorderLayout(0, 5));
        // Toggling the box turns the custom rules on or off and shows the loader's file and rules
        // again at once.
        JCheckBox enabledBox = new JCheckBox(RuleLoader.label, loader.isEnabled());
        enabledBox.addActionListener(event -> {
            loader.setEnabled(enabledBox.isSelected());
            reload();
        });
        JPanel top = new JPanel(new BorderLayout());
        top.add(enabledBox, BorderLayout.NORTH);
        top.add(fileLabel, BorderLayout.SOUTH);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(new JList<>(items)), BorderLayout.CENTER);
        // Any change the loader reports refreshes the label and the list, so they follow loads
        // made elsewhere.
        loader.addListener(event -> reload());
        reload();
    }

    /**
     * Shows the file and the rules that the loader holds now.
     */
    private void reload() {
        File file = loader.getFile();
        // With no file loaded, the label is blank.
        fileLabel.setText(file == null ? "" : file.getPath());
        // The list is emptied first, so rules dropped from the loader do not stay shown.
        items.clear();
        loader.getItems().forEach(items::addElement);
    }
}
