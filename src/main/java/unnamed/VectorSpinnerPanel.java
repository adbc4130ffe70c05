/*
 * A titled panel with three unbounded float spinners and an optional lock toggle; the spinners are
 * read and written together as a Point32. Every spinner model is created by createModel with a 0.5
 * step, and each change on any model calls fireChange, which passes the current triple to every
 * registered Consumer. Listeners are kept in a CopyOnWriteArrayList, so they can be added or
 * removed while a notification is iterating. MigLayout constraints, the tooltip and the icon name
 * parts come from a strings table filled once in the static initializer.
 */
package unnamed;

import geometry.Point32;

import java.awt.Insets;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Composite control for setting three float values with labeled spinners
 * and an optional lock toggle.
 */
public class VectorSpinnerPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Increment used by every spinner model; set to 0.5 at the end of the static initializer, so
	 * it is already in place when any constructor runs.
	 */
	private static float step;

    private SpinnerNumberModel createModel() {
        // Starts at 0 with null minimum and maximum, so values are unbounded in both directions.
        SpinnerNumberModel model = new SpinnerNumberModel(0f, null, null, step);
        // Because every model notifies through fireChange, each spinner that changes during
        // setValue triggers its own notification.
        model.addChangeListener(this::fireChange);
        return model;
    }

	private String title = "";
	private EmptyBorder margin = new EmptyBorder(0, 5, 0, 0);
	private TitledBorder border;
	private JSpinner xSpinner;
	private JSpinner ySpinner;
	private JSpinner zSpinner;
	private JToggleButton toggle;
	private JPanel spinnerPanel;

    /**
     * Copy-on-write lets a listener add or remove listeners during fireChange without a
     * ConcurrentModificationException.
     */
    private final List<Consumer<Point32>> listeners;
	
    /**
     * Filled by the static block, which reads length-prefixed segments and XORs each character;
     * the first blob uses key 33, and a second blob, starting with segment length 13, uses key
     * 123.
     */
    private static final String[] strings;
    static {
        String[] strs = new String[19];
        int index = 0;
        String blob = "";
        int blobLength = blob.length();
        char segmentLength = '\u0011';
        int position = -1;
        decode: while (true) {
            int key = 33;
            position++;
            String segment = blob.substring(position, position + segmentLength);
            int stage = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int charIndex = 0;
                // each character is XORed with the segment key and a seven-entry rolling mask
                do {
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 29;
                            break;
                        case 1:
                            mask = 64;
                            break;
                        case 2:
                            mask = 8;
                            break;
                        case 3:
                            mask = 81;
                            break;
                        case 4:
                            mask = 63;
                            break;
                        case 5:
                            mask = 22;
                            break;
                        default:
                            mask = 57;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                } while (charIndex < chars.length);
                String decoded = new String(chars).intern();
                switch (stage) {
                    case 0:
                        strs[index++] = decoded;
                        if ((position += segmentLength) < blobLength) {
                            segmentLength = blob.charAt(position);
                            break;
                        }
                        break decode;
                    default:
                        strs[index++] = decoded;
                        if ((position += segmentLength) < blobLength) {
                            segmentLength = blob.charAt(position);
                            continue decode;
                        }
                        blob = "";
                        blobLength = blob.length();
                        segmentLength = '\r';
                        position = -1;
                        break;
                }
                key = 123;
                position++;
                segment = blob.substring(position, position + segmentLength);
                stage = 0;
            }
        }
        strings = strs;
        step = 0.5f;
    }

	public VectorSpinnerPanel(String title, boolean hasLock) {
        String[] sarr = strings;
        // The border is created before setTitle runs, because setTitle sets its text or removes it
        // from the panel.
        border = new TitledBorder(null, sarr[8], TitledBorder.LEADING, TitledBorder.TOP, null, null);
		listeners = new CopyOnWriteArrayList<>();
		// Set title.
		setTitle(title);
		setLayout(new MigLayout(sarr[3], sarr[13], ""));
		
		spinnerPanel = new JPanel();
		spinnerPanel.setLayout(new MigLayout(sarr[16], sarr[11], sarr[14]));
		add(spinnerPanel, sarr[5]);
		
		JLabel xLabel = new JLabel("");
		spinnerPanel.add(xLabel, sarr[6]);
		// Wrapping the label's own border with margin adds 5 pixels of left padding.
		xLabel.setBorder(new CompoundBorder(xLabel.getBorder(), margin));
		
		xSpinner = new JSpinner();
		spinnerPanel.add(xSpinner, sarr[18]);
		xSpinner.setModel(createModel());
		
		JLabel yLabel = new JLabel("");
		yLabel.setBorder(new CompoundBorder(yLabel.getBorder(), margin));
		spinnerPanel.add(yLabel, sarr[4]);
		
		ySpinner = new JSpinner();
		spinnerPanel.add(ySpinner, sarr[17]);
		ySpinner.setModel(createModel());
		
		JLabel zLabel = new JLabel("");
        boolean flag = Binding.secondaryFlag();
        zLabel.setBorder(new CompoundBorder(zLabel.getBorder(), margin));
		spinnerPanel.add(zLabel, sarr[12]);
		
		zSpinner = new JSpinner();
		spinnerPanel.add(zSpinner, sarr[2]);
		zSpinner.setModel(createModel());
		
		// The toggle is always created, but it gets a tooltip and icons and is added only when
		// hasLock is true.
		toggle = new JToggleButton("");
		boolean bool = flag;
		if (hasLock) {
			toggle.setToolTipText(sarr[9]);
			int ICON_SIZE = 16;
            String imgName = sarr[0];
			
			// 给锁设置状态图标
			String iconFileName = new StringBuilder(imgName).append(sarr[1]).toString();
			URL url = ResourceLocator.getPrefixedUrl(iconFileName);
			toggle.setIcon(Drawing.createIcon(url, ICON_SIZE));
			
			iconFileName = new StringBuilder(imgName).append(sarr[15]).toString();
			url = ResourceLocator.getPrefixedUrl(iconFileName);
			toggle.setSelectedIcon(Drawing.createIcon(url, ICON_SIZE));

			iconFileName = new StringBuilder(imgName).append(sarr[10]).toString();
			url = ResourceLocator.getPrefixedUrl(iconFileName);
			toggle.setRolloverIcon(Drawing.createIcon(url, ICON_SIZE));
			
			// Negative top and bottom insets shrink the button vertically to fit the spinner row.
			toggle.setMargin(new Insets(-2, 0, -2, 0));
			spinnerPanel.add(toggle, sarr[7]);
		}
		// When the secondary flag is false, Guard states are replaced by an array of five null
		// entries.
		if (!bool) {
			Guard.setStates(new Guard[5]);
		}
	}
	
	public boolean addListener(Consumer<Point32> listener) {
		// A CopyOnWriteArrayList accepts duplicates, so a consumer added twice is notified twice
		// per change.
		return listeners.add(listener);
	}
	
	public boolean removeListener(Consumer<Point32> listener) {
		// Removes only the first occurrence of the consumer.
		return listeners.remove(listener);
	}
	
	private void fireChange(ChangeEvent e) {
        boolean flag = Binding.secondaryFlag();
        Iterator<Consumer<Point32>> iter = listeners.iterator();
		
		// With flag true, hasNext is checked before every call and the method returns once all
		// listeners have run; with flag false, the first pass skips that check.
		boolean skipCheck = !flag;
		while (true) {
			if (!skipCheck && !iter.hasNext()) {
				return;
			}
			
			Consumer<Point32> listener = iter.next();
			// getValue is read again for each listener, so every listener sees the spinners'
			// current values.
			listener.accept(getValue());
			skipCheck = false;
		}
	}
		
	public VectorSpinnerPanel(String title) {
		// The single-argument form always shows the lock toggle.
		this(title, true);
	}
	
	/**
	 * Sets the title shown in the border.
	 * @param name the title; {@code null} is treated as empty
	 */
	private void setTitle(String name) {
        boolean flag = Binding.secondaryFlag();
        title = (name == null) ? "" : name;
		// An empty title removes the border when flag is true; when flag is false, the border is
		// set back with an empty title.
		if (title.equals("")) {
			title = "";
			setBorder(null);
            if (!flag) {
				border.setTitle(title);
				setBorder(border);
			}
		} else {
			border.setTitle(title);
			setBorder(border);
		}
		// Revalidating lets the layout account for the added or removed border.
		revalidate();
	}
	
	/**
	 * Returns a spinner's value as a float, or 0 for a missing spinner.
	 * @param spinner
	 */
	private float getSpinnerValue(JSpinner spinner) {
		float result = 0.0f;
		if (spinner != null) {
			result = ((Number)spinner.getValue()).floatValue();
		}
		return result;
	}
	
	public Point32 getValue() {
		// Builds a new Point32 from the three spinners on every call.
		return new Point32(getSpinnerValue(xSpinner), getSpinnerValue(ySpinner), getSpinnerValue(zSpinner));
	}
	
	public void setValue(Point32 v) {
		// A null point sets all three spinners to zero.
		Point32 value = (v != null) ? v : new Point32(0.0, 0.0, 0.0);
		
		// Each changed spinner fires separately, so listeners see partial updates: setting (1, 2,
		// 3) over (0, 0, 0) reports (1, 0, 0), then (1, 2, 0), then (1, 2, 3).
		xSpinner.setValue(value.getX());
		ySpinner.setValue(value.getY());
		zSpinner.setValue(value.getZ());
	}
}
