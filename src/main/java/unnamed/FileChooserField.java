/*
 * A text field that holds a file or folder path, paired with a "..." button that opens a Swing
 * chooser starting from the typed text. Pressing Enter in the field, or approving a choice, passes
 * the field's current text to every registered listener. Setting the value through accept or
 * setValue changes the text without notifying anyone.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field for the path of a file or a folder, with a button that opens a file chooser.
 */
public class FileChooserField extends JPanel implements Holder
{
    public final JTextField textField = new JTextField();
    private final JButton browse = new JButton("...");
    private final List<Consumer<String>> listeners = new ArrayList<>();

    /**
     * A null path leaves the field empty; folder decides whether the chooser offers folders or
     * files.
     */
    public FileChooserField(ChangeSource path, String toolTip, boolean folder)
    {
        super(new BorderLayout());
        textField.setText(path == null ? "" : path.toPath().toString());
        textField.setToolTipText(toolTip);
        textField.addActionListener(e -> fireChanged());
        browse.addActionListener(e -> choose(folder));
        add(textField, BorderLayout.CENTER);
        add(browse, BorderLayout.EAST);
    }

    private void choose(boolean folder)
    {
        JFileChooser chooser = new JFileChooser(textField.getText());
        chooser.setFileSelectionMode(folder ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File file = chooser.getSelectedFile();
            textField.setText(file.getPath());
            fireChanged();
        }
    }

    /**
     * Listeners run in the order they were added, and each receives the same current text.
     */
    private void fireChanged()
    {
        for (Consumer<String> listener : listeners)
            listener.accept(get());
    }

    /** Tells {@code listener} of each path chosen or entered. */
    public void addChangeListener(Consumer<String> listener)
    {
        listeners.add(listener);
    }

    /**
     * Disabling the button too keeps the path from being changed through the chooser while the
     * field is read-only.
     */
    public void setEditable(boolean editable)
    {
        textField.setEditable(editable);
        browse.setEnabled(editable);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        browse.setEnabled(enabled);
    }

    public void setValue(Object value)
    {
        accept(value == null ? "" : value.toString());
    }

    /**
     * Listeners are not told of this change; only Enter or an approved choice fires them.
     */
    @Override
    public void accept(String value)
    {
        textField.setText(value);
    }

    @Override
    public String get()
    {
        return textField.getText();
    }
}
