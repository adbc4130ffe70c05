/*
 * Shows one progress task as a Swing panel: a titled header, a button wired by the owning
 * EventDispatcher2, a wrapping message area and a ProgressPanel, laid out with MigLayout. The
 * title, message and percent setters update their widgets and then call refresh, which asks the
 * owner to update. Optional key/value info goes into a LogStore, and the first setInfo adds a
 * button that opens its dump in a TextViewerDialog. The row also keeps a message list, a stored
 * progress number and a start time for elapsed-time reporting.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ProgressRow implements ProgressListener3 {
    /**
     * Supplies the main button's listener and receives the update and remove calls.
     */
    private @NonNull EventDispatcher2 owner;
    /**
     * Null until the first setInfo, and null again after clearInfo.
     */
    private @Nullable2 LogStore info;
    private JPanel panel = new JPanel();
    private JLabel label;
    private JButton button;
    /**
     * Created by ensureActionButton on the first setInfo and kept from then on; later changes only
     * show or hide it.
     */
    private @Nullable2 JButton actionButton;
    private final @NonNull ProgressPanel progressBar;
    private JTextArea messageArea;

    /**
     * getMessages returns this list itself, so callers see and can change it; the constructor adds
     * one entry.
     */
    private List<String> x = new ArrayList<>();

    /**
     * Wall-clock milliseconds from the last resetTimer; the constructor sets it first.
     */
    protected long startTime;

    /**
     * Fourteen entries filled by the static block, giving label and message texts, layout
     * constraints, icon names, the dialog title and the info button text.
     */
    private static final String[] STRINGS;

    // Decodes the encrypted string table.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Works like the other table: each chunk is XORed per position, and the character after a
        // chunk gives the next length.
        int chunkLength = 8;
        int offset = -1;
        int key = 125;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                // key starts at 125 and becomes 10 for the second string, so the two strings use
                // different key sequences.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // When the first string runs out, the loop switches once to a second string with its
            // own start length and key; the next run-out ends it.
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 5;
            offset = -1;
            key = 10;
        }
        STRINGS = decoded;
    }

    public EventDispatcher2 getOwner() {
        return owner;
    }

    @Override
    public @Nullable2 LogStore getInfo() {
        return info;
    }

    /**
     * Builds every widget once; getPanel later only changes the button and border. owner must be
     * non-null, since its createButtonListener is called here, and resetTimer at the end starts
     * elapsed time at construction.
     */
    public ProgressRow(EventDispatcher2 owner) {
        label = new JLabel(STRINGS[7]);
        this.owner = owner;
        x.add(STRINGS[12]);
        Box headerPanel = Box.createHorizontalBox();
        headerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        headerPanel.add(label);
        panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        messageArea = new JTextArea();
        messageArea.setLineWrap(true);
        messageArea.setMinimumSize(new Dimension(300, 0));
        messageArea.setWrapStyleWord(true);
        messageArea.setText(STRINGS[9]);
        messageArea.setOpaque(false);
        progressBar = new ProgressPanel();
        panel.setLayout(new MigLayout("", STRINGS[5], STRINGS[6]));
        panel.add(headerPanel, STRINGS[2]);
        button = new JButton();
        panel.add(button, STRINGS[10]);
        button.addActionListener(owner.createButtonListener(this));
        panel.add(messageArea, STRINGS[11]);
        panel.add(progressBar, STRINGS[8]);
        resetTimer();
    }

    /**
     * Starts at -1, meaning no progress has been set.
     */
    private int progress = -1;

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int getProgress() {
        // Any negative value reads back as -1, for example setProgress(-5) then getProgress()
        // gives -1; 0 and up pass through.
        return (progress < 0) ? -1 : progress;
    }

    @Override
    public String getTitle() {
        return label.getText();
    }

    private static final StandardListenerType type = StandardListenerType.PROGRESSBAR;

    @Override
    public ListenerType getType() {
        return type;
    }

    @Override
    public void setMessage(@Nullable2 String message) {
        // A null message becomes an empty string, so the text area is cleared.
        if (message == null) {
            message = "";
        }
        messageArea.setText(message);
        refresh();
    }

    public static final int MAX_LABEL_LENGTH = 65;

    @Override
    public void setTitle(String title) {
        // title must not be null. Longer titles are cut to 64 characters, since the end index is
        // MAX_LABEL_LENGTH - 1; a 70-character title shows its first 64.
        if (title.length() > MAX_LABEL_LENGTH) title = title.substring(0, MAX_LABEL_LENGTH - 1);
        label.setText(title);
        refresh();
    }

    /**
     * Returns false and changes nothing for null. A negative value is stored with the bar hidden,
     * and 100 or more is stored as 100, also hidden: 150f stores 100 hidden, while 42.5f stores
     * 42.5 and is shown.
     */
    @Override
    public boolean setPercent(@Nullable2 Float percent) {
        if (percent == null) {
            return false;
        } else {
            boolean visible = true;
            if (percent < 0) {
                visible = false;
            } else if (percent >= 100) {
                percent = 100f;
                visible = false;
            }
            progressBar.setVisible(visible);
            progressBar.setProgress(percent);
            refresh();
            return true;
        }
    }

    @Override
    public float getPercent() {
        return progressBar.getProgress();
    }

    @Override
    public void reset() {
        // Runs the interface's default reset first, then hides the bar. The info button is shown
        // only when info is non-empty, and left unchanged when the button or info is null.
        ProgressListener3.super.reset();
        progressBar.setVisible(false);
        if (actionButton != null && getInfo() != null) {
            actionButton.setVisible(!getInfo().isEmpty());
        }
    }

    /**
     * HOVER clears the button's text and icon, LIST shows a 16-pixel icon with no text, and other
     * modes leave the button alone.
     */
    @Override
    public JPanel getPanel(DisplayMode mode) {
        switch (mode) {
            case HOVER:
                getButton().setText("");
                getButton().setIcon(null);
                break;
            case LIST:
                getButton().setText("");
                getButton().setIcon(IconLoader.loadIconFromNames(STRINGS[3], STRINGS[1], 16));
                break;
            default:
        }
        panel.setBorder(new CompoundBorder(
                BorderFactory.createBevelBorder(BevelBorder.RAISED),
                BorderFactory.createEmptyBorder(1, 5, 0, 5)));
        panel.getPreferredSize();
        // The maximum width is two pixels under the mode's width, and the maximum height is the
        // preferred height, so the panel is not stretched taller.
        panel.setMaximumSize(new Dimension(mode.getWidth() - 2, (int) panel.getPreferredSize().getHeight()));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        return panel;
    }

    @Override
    public void refresh() {
        owner.update();
    }

    @Override
    public AbstractButton getButton() {
        return button;
    }

    @Override
    public List<String> getMessages() {
        return x;
    }

    @Override
    public void addMessage(String msg) {
        x.add(msg);
    }

    @Override
    public void addMessages(String[] strings) {
        Collections.addAll(x, strings);
    }

    @Override
    public void removeMessage(String msg) {
        // List.remove(Object) drops only the first equal entry, so a duplicated message needs one
        // call per copy.
        x.remove(msg);
    }

    @Override
    public void removeMessages(String[] strings) {
        // Removes one occurrence per array element, so listing a string twice removes two copies.
        for (String str : strings) {
            x.remove(str);
        }
    }

    @Override
    public ProgressPanel getProgressBar() {
        return progressBar;
    }

    @Override
    public void remove() {
        owner.remove(this);
    }

    /**
     * Adds the entry to the LogStore, creating it when info is null, and always shows the button;
     * after clearInfo a new LogStore is made and the existing button is reused.
     */
    @Override
    public void setInfo(String key, String value) {
        if (info == null) {
            info = new LogStore();
            ensureActionButton();
        }
        info.addEntry(key, value);
        ensureActionButton();
        actionButton.setVisible(true);
    }

    /**
     * Returns true only on the call that creates and adds the button; later calls return false and
     * change nothing.
     */
    protected boolean ensureActionButton() {
        if (actionButton != null) return false;
        actionButton = new JButton(STRINGS[13]);
        panel.add(actionButton, STRINGS[0]);
        // The handler reads info and the label when clicked, so the dialog shows the info and
        // title current at that moment.
        actionButton.addActionListener(ev -> new TextViewerDialog(AddonManager.getInstance().getMainFrame(), STRINGS[4], label.getText(), info.dump()).setVisible(true));
        return true;
    }

    @Override
    public void clearInfo() {
        // The button stays in the panel and is only hidden, ready for the next setInfo.
        info = null;
        if (actionButton != null) {
            actionButton.setVisible(false);
        }
    }

    /**
     * Being final, it cannot be overridden, so the constructor's call always runs this version.
     */
    @Override
    final public void resetTimer() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    /**
     * Computed from System.currentTimeMillis, so a clock change between calls can make it jump or
     * go negative.
     */
    @Override
    public long getElapsed() {
        return System.currentTimeMillis() - startTime;
    }
}
