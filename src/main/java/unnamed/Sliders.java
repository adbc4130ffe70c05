/*
 * Builds the small labelled Swing rows that make up the forms, and keeps the shared sizes and
 * fonts they use. Each create method puts a label-like component, an input widget and sometimes a
 * hidden square button into a one-row GridBagLayout panel placed by createConstraints. It then
 * stores every part in the caller's Attributes2 under a prefix from the strings table joined to
 * the caller's key, so later code can find the parts by prefix and key. The static fields set up
 * in the order they are written, so strings is decoded before fontName reads from it. The rest of
 * the class refills a vertex table and a structure table, scrolls a table row into view and puts
 * the custom SliderUI on sliders.
 */
package unnamed;

import geometry.Coordinate;
import geometry.Point3f;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class Sliders {

	public Sliders() {
		super();
	}

	/**
	 * Public, mutable layout values shared by every row builder; rowHeight (23) is the preferred
	 * height of each label column and the side of each square trailing button.
	 */
	public static int
	offset = 0,
	rowSpacing = 55,
	rowHeight = 23,
	buttonSize = 22,
	padding = 8;

	/**
	 * labelInsets gives column 0 two pixels on the left and five on the right; every other column
	 * gets noInsets through createConstraints.
	 */
	private static final Insets
	labelInsets = new Insets(0, 2, 0, 5),
	noInsets = new Insets(0, 0, 0, 0),
	fieldInsets = new Insets(5, 0, 5, 5),
	rightInsets = new Insets(5, 5, 5, 0);

	/**
	 * Base width of the label column; the label-pair row uses 1.5 times this (87) and the progress
	 * row 3 times it (174).
	 */
	private static final int labelWidth = 58;

	/**
	 * Must stay above fontName and every other field that indexes into strings, because static
	 * initialisers run in the order they are written.
	 */
	private static final String[] strings = decodeStrings();

	private static final String fontName = strings[16];
	private static final int defaultFontSize = 11;

	static Color highlightColor = null;

	public static int gap = 5;
	/**
	 * Worked out once when the class loads (5 * 2 = 10); changing gap later leaves it as it is.
	 */
	public static int doubleGap = gap * 2;

	// Sizes

	public static Dimension smallSize = new Dimension(150, 200);
	public static Dimension windowSize = new Dimension(600, 500);
	public static Dimension panelSize  = new Dimension(315, 445);
	public static Dimension formSize;
	public static Dimension dialogSize;
	/**
	 * Also fixed when the class loads: 315 wide and 445 - 5 = 440 high; later changes to panelSize
	 * or gap do not reach it.
	 */
	public static Dimension panelInnerSize = new Dimension(panelSize.width, panelSize.height - gap);

	// The texts are stored in two encoded blocks; each block is a run of chunks, the first
	// one 3 chars long and every following one prefixed by a char holding its length.
	private static String[] decodeStrings() {
		// Holds 27 slots; the two blocks together must not yield more chunks than that, or the
		// write in decodeBlock throws ArrayIndexOutOfBoundsException.
		String[] decoded = new String[27];
		int count = 0;
		// The second block goes on from the index the first block returns, so the order of the two
		// calls sets each text's index.
		count = decodeBlock("", 23, decoded, count);
		decodeBlock("", 6, decoded, count);
		return decoded;
	}

	/**
	 * Walks the block chunk by chunk and returns the next free index in out. For example, a 6-char
	 * block whose fourth char has code 2 yields chunk 0..3, reads the length at 3, yields chunk
	 * 4..6 and stops at pos 6, adding two entries. The block must hold at least three chars, and
	 * each length char must fit in what is left, or substring throws.
	 */
	private static int decodeBlock(String block, int seed, String[] out, int count) {
		int length = block.length();
		int chunkLength = 3;
		int pos = 0;
		while (true) {
			out[count++] = decodeChunk(block.substring(pos, pos + chunkLength), seed);
			pos += chunkLength;
			// Stops as soon as a chunk ends at or past the end, so a trailing length char is never
			// read.
			if (pos >= length) {
				return count;
			}
			chunkLength = block.charAt(pos);
			pos++;
		}
	}

	// XOR with the block seed and a mask that cycles every 7 chars
	private static String decodeChunk(String chunk, int seed) {
		// The mask index starts again at 0 for every chunk, so position inside the chunk picks the
		// mask; index 8 uses index % 7 == 1, mask 107.
		char[] chars = chunk.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 107;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 81;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 29;
					break;
			}
			// XOR with seed ^ mask undoes itself, so applying the same step twice gives back the
			// input.
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
		}
		// Interning makes equal texts share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Lays the label out with a horizontal BoxLayout, not GridBagLayout, and registers only the
	 * panel (strings[10]) and the label (strings[19]).
	 */
	public static JPanel createBoxLabelRow(Attributes2 attrib, String key, String text) {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		final StyledLabel label = new StyledLabel(text, SwingConstants.LEFT);
		label.setLabelFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		p.add(label);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		// Wrapping the label's current border in a compound one keeps that border and adds 5
		// pixels of space on the right.
		label.setBorder(BorderFactory.createCompoundBorder(
				label.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
				

		attrib.put(strings[10] + key, p);
		attrib.put(strings[19] + key, label);
		return p;
	}
	
	/**
	 * Column 1 holds an empty JLabel that stretches, since createConstraints(1) gives it all the
	 * extra width. Callers fill it in later through the strings[25] entry, the same prefix other
	 * rows use for their input field.
	 */
	public static JPanel createGridLabelRow(Attributes2 attrib, String key, String text) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final StyledLabel label = new StyledLabel(text, SwingConstants.LEFT);
		label.setLabelFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		p.add(label, createConstraints(0));
		c = createConstraints(1);

		JLabel label2 = new JLabel("", SwingConstants.LEFT); //$NON-NLS-1$
		label2.setHorizontalAlignment(SwingConstants.LEFT);
		label2.setBorder(BorderFactory.createCompoundBorder(
				label2.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));

		p.add(label2, c);

		attrib.put(strings[10] + key, p);
		attrib.put(strings[25] + key, label2);
		attrib.put(strings[19] + key, label);
		return p;
	}
	
	/**
	 * Same layout as createGridLabelRow, except that the label is a plain JLabel fixed at 1.5
	 * times labelWidth and rowHeight.
	 */
	public static JPanel createLabelPairRow(Attributes2 attrib, String key, String text) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final JLabel label = new JLabel(text, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension((int)Math.round(labelWidth * 1.5), rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		p.add(label, createConstraints(0));
		c = createConstraints(1);

		JLabel label2 = new JLabel("", SwingConstants.LEFT); //$NON-NLS-1$
		label2.setHorizontalAlignment(SwingConstants.LEFT);
		label2.setBorder(BorderFactory.createCompoundBorder(
				label2.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));

		p.add(label2, c);

		attrib.put(strings[10] + key, p);
		attrib.put(strings[25] + key, label2);
		attrib.put(strings[19] + key, label);
		return p;
	}
	
	public static JPanel createRowWithWidgets(Attributes2 attrib, String key, String label, ProgressPanel progressPanel) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		// A ProgressPanel passed in is reused as is; with null a new one is made, and either way
		// it is registered under strings[6] so callers can drive it.
		final ProgressPanel pp = (progressPanel != null) ? progressPanel : new ProgressPanel();
		final JLabel label1 = pp.getStatusLabel();
		label1.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label1.setPreferredSize(new Dimension(Math.round((float)(labelWidth * 3F)), rowHeight));
		label1.setMinimumSize(label1.getPreferredSize());
		label1.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		// The status label, progress bar and action button take columns 0, 1 and 2; only the bar
		// in column 1 grows with the panel.
		p.add(label1, createConstraints(0));
		c = createConstraints(1);

		p.add(pp.getProgressBar(), c);
		
		c = createConstraints(2);

		p.add(pp.getActionButton(), c);
		
		attrib.put(strings[10] + key, p);
		attrib.put(strings[6] + key, pp);
		attrib.put(strings[19] + key, label1);
		attrib.put(strings[0] + key, pp.getActionButton());
		return p;
	}

	/**
	 * Passes selectable = true to createTextField, so the field always gets the focus listener.
	 * The selectable argument here only decides the copy menu, and the field is read-only.
	 */
	public static JPanel createTextFieldRow(Application2 frame, Attributes2 attrib, String key, String text, boolean selectable) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final JLabel label = new JLabel(text, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		// Setting the maximum as well as the preferred and minimum size keeps the label at
		// labelWidth by rowHeight.
		label.setMaximumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		p.add(label, createConstraints(0));
		c = createConstraints(1);

		JTextField field = Sliders.createTextField(frame, true, false, selectable, 11, null);
		p.add(field, c);

		attrib.put(strings[10] + key, p);
		attrib.put(strings[25] + key, field);
		attrib.put(strings[19] + key, label);
		return p;
	}

	public static JPanel createOptionRow(Application2 frame, Attributes2 attrib, String key,
			String text, boolean selectable) {
		final JPanel p = new JPanel();
		final GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final JLabel label = new JLabel(text, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		p.add(label, createConstraints(0));
		c = createConstraints(1);

		// Column 1 holds a PositionedControl in place of a text field; it is stored under the
		// strings[22] prefix.
		final PositionedControl control = new PositionedControl(Messages.label, false,
				ControlType.POSITION3,
				AccessState.ENABLED, null);
		p.add(control, c);

		attrib.put(strings[10] + key, p);
		attrib.put(strings[22] + key, control);
		attrib.put(strings[19] + key, label);
		return p;
	}

	/**
	 * Makes a 15-column field. The focus listener is attached only when selectable is true, and
	 * the copy menu is built only when copyMenu is true. The field keeps the look-and-feel font
	 * unless font is non-null.
	 */
	public static JTextField createTextField(Application2 frame, boolean selectable, boolean editable, boolean copyMenu, 
			int alignment, Font font) {
		final JTextField field = new JTextField(15);
		if (selectable) {
			field.addFocusListener(new FieldFocusListener(field, frame));
		}
		field.setHorizontalAlignment(alignment);
		if (font != null) {
			final Font core = (font != null) ? font : new Font(
					 fontName, Font.BOLD, 12);
			field.setFont(core);
		}
		// Adds 5 pixels of right padding inside the field's current border, so trailing text does
		// not touch the edge.
		field.setBorder(BorderFactory.createCompoundBorder(
				field.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		field.setEditable(editable);
		if (copyMenu) {
			final CopyMenu menu = new CopyMenu(field, Messages2.getString(
					strings[26]), ""); //$NON-NLS-1$
		}
		return field;
	}

	public static JPanel createFieldWithHiddenButton(Attributes2 attrib, String key, String text,
			boolean selectable) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel(text, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		p.add(label, createConstraints(0));
		c = createConstraints(1);

		final Application2 frame = Application2.getContext();
		// The focus listener is off here (selectable false); the caller's selectable only decides
		// the copy menu. The field is read-only.
		final JTextField field = createTextField(frame, false, false, selectable, 11, null);
		p.add(field, c);

		c = createConstraints(2);

		// The trailing square button starts hidden and is stored under strings[12], so callers can
		// give it an action and show it later.
		final JButton button = new JButton(""); //$NON-NLS-1$
		button.setPreferredSize(new Dimension(rowHeight, rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		p.add(button, c);

		attrib.put(strings[10] + key, p);
		attrib.put(strings[25] + key, field);
		attrib.put(strings[19] + key, label);
		attrib.put(strings[12] + key, button);
		return p;
	}

	public static JPanel createFieldWithToggle(Attributes2 attrib, String key, String text,
			boolean selectable) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final JLabel label = new JLabel(text, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		p.add(label, createConstraints(0));
		c = createConstraints(1);

		final Application2 frame = Application2.getContext();
		// Unlike createFieldWithHiddenButton, selectable turns on both the focus listener and the
		// copy menu.
		final JTextField field = createTextField(frame, selectable, false, selectable, 11, null);
		p.add(field, c);

		c = createConstraints(2);
		
		final JToggleButton button = new JToggleButton(""); //$NON-NLS-1$
		button.setPreferredSize(new Dimension(rowHeight, rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		p.add(button, c);
		
		attrib.put(strings[10] + key, p);
		attrib.put(strings[25] + key, field);
		attrib.put(strings[19] + key, label);
		attrib.put(strings[12] + key, button);
		return p;
	}

	public static JPanel createSpinnerRow(Attributes2 attrib, String key, String text,
			int initial, int min, int max, int step) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final JLabel label = new JLabel(text, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		p.add(label, createConstraints(0));
		c = createConstraints(1);

		final JSpinner spinner = new JSpinner();
		// A new JSpinner comes with a DefaultEditor subclass, so this cast holds for the default
		// editor.
		final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)spinner.getEditor();

		editor.getTextField().setHorizontalAlignment(SwingConstants.CENTER);
		spinner.setModel(new SpinnerNumberModel(initial, min, max, step));
		p.add(spinner, c);

		c = createConstraints(2);

		final JToggleButton button = new JToggleButton(""); //$NON-NLS-1$
		button.setPreferredSize(new Dimension(rowHeight, rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		p.add(button, c);

		attrib.put(strings[10] + key, p);
		attrib.put(strings[25] + key, spinner);
		attrib.put(strings[19] + key, label);
		attrib.put(strings[12] + key, button);
		return p;
	}

	/**
	 * Uses the spinner's default number model, and registers the spinner and label under
	 * strings[20] and strings[18] rather than the strings[25] and strings[19] used by most rows.
	 */
	public static JPanel createSpinnerOnlyRow(Attributes2 attrib, String key, String text) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final JLabel label = new JLabel(text, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		p.add(label, createConstraints(0));
		c = createConstraints(1);

		final JSpinner spinner = new JSpinner();
		final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner
				.getEditor();

		editor.getTextField().setHorizontalAlignment(SwingConstants.CENTER);
		p.add(spinner, c);

		attrib.put(strings[10] + key, p);
		attrib.put(strings[20] + key, spinner);
		attrib.put(strings[18] + key, label);
		return p;
	}

	public static JPanel createSliderRow(Attributes2 attrib, String key,
			String text) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final JLabel label = new JLabel(text, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		p.add(label, createConstraints(0));
		c = createConstraints(1);

		// JSlider(1, 10) starts at the midpoint (1 + 10) / 2 = 5.
		final JSlider slider = new JSlider(1, 10);
		p.add(slider, c);

		attrib.put(strings[10] + key, p);
		attrib.put(strings[25] + key, slider);
		attrib.put(strings[19] + key, label);
		return p;
	}
	
	public static JPanel createCustomSliderRow(Attributes2 attrib, String key,
			String text, int updateFrequency) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final JLabel label = new JLabel(text, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		p.add(label, createConstraints(0));
		c = createConstraints(1);

		// Range 1 to 100, starting at 50; the custom SliderUI replaces the look-and-feel UI before
		// the slider is added.
		final JSlider slider = new JSlider(1, 100);
		SliderUI sliderUI = new SliderUI(slider);
		slider.setUI(sliderUI);
		p.add(slider, c);

		// Here the strings[10] entry holds the boxed updateFrequency instead of the panel; the
		// panel is only returned.
		attrib.put(strings[10] + key, Integer.valueOf(updateFrequency));
		attrib.put(strings[25] + key, slider);
		attrib.put(strings[19] + key, label);
		return p;
	}
	
	/**
	 * Column 0 is a flat JToggleButton that carries the label text inside its own BorderLayout, so
	 * it looks like a label but keeps a selected state. It is stored under strings[2].
	 */
	public static JPanel createToggleTextRow(Attributes2 attrib, String key, String text,
			String tooltip, boolean selectable) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		try {
			GridBagConstraints c = new GridBagConstraints();
			final JToggleButton button = new JToggleButton("");
			button.setIconTextGap(0);
			button.setLayout(new BorderLayout());
			
			final JLabel label = new JLabel(text);
			label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
			button.add(label, strings[8]);
			p.add(button, createConstraints(0));
			c = createConstraints(1);
			button.setHorizontalAlignment(SwingConstants.RIGHT);
			button.setToolTipText(tooltip);
			button.setMargin(new Insets(0, 0, 0, 0));
			// Turning off the border, focus ring and content fill leaves only the embedded label
			// visible.
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.setContentAreaFilled(false);
			button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			button.setPreferredSize(new Dimension(labelWidth, rowHeight));
			button.setMinimumSize(button.getPreferredSize());

			// The field is editable, and selectable turns on both the focus listener and the copy
			// menu.
			final JTextField field = createTextField(Application2.getContext(), selectable, true, selectable, 11, null);
			p.add(field, c);

			attrib.put(strings[10] + key, p);
			attrib.put(strings[25] + key, field);
			attrib.put(strings[2] + key, button);
		} catch (Exception e) {
			Log.logger.error(e.getLocalizedMessage());
		}
		return p;
	}
	
	/**
	 * The rowHeight parameter hides the static field of the same name: the parameter sets how many
	 * grid rows the text area spans, while Sliders.rowHeight sets the pixel sizes.
	 */
	public static JPanel createTextAreaRow(Attributes2 attrib, String key, String text,
			String tooltip, int rowHeight, boolean selectable) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final JToggleButton button = new JToggleButton("");
			button.setIconTextGap(0);
			button.setLayout(new BorderLayout());

			final JLabel label = new JLabel(text);
			// The label font name comes from strings[15] rather than fontName.
			label.setFont(new Font(strings[15], Font.PLAIN, defaultFontSize));
			button.add(label, strings[7]);
			button.setHorizontalAlignment(SwingConstants.RIGHT);
			button.setVerticalAlignment(SwingConstants.TOP);
			button.setVerticalTextPosition(SwingConstants.TOP);
			button.setToolTipText(tooltip);
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.setContentAreaFilled(false);
			// The 8-pixel top border pushes the embedded label down from the top of the button.
			button.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
			button.setPreferredSize(new Dimension(labelWidth, Sliders.rowHeight));
			button.setMinimumSize(button.getPreferredSize());
		// The button spans one grid row, while the scroll pane below spans rowHeight grid rows in
		// column 1.
		p.add(button, createConstraintsWithHeight(0, 1));
		c = createConstraintsWithHeight(1, rowHeight);
			final JTextArea area = new JTextArea();
			area.setFont(new Font(fontName, Font.PLAIN, 12));
			area.setWrapStyleWord(true);
			area.setLineWrap(true);
		final JScrollPane textArea = new JScrollPane(area);
			// With line and word wrapping on, long lines break at word boundaries, so a horizontal
			// scroll bar is never needed.
			textArea.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			// Preferred size is labelWidth by two row heights (46); fill BOTH and weightx 1 in
			// column 1 still let it grow.
			textArea.setPreferredSize(new Dimension(labelWidth, Sliders.rowHeight + Sliders.rowHeight));

			area.setEditable(true);
		p.add(textArea, c);

		// The copy menu is attached to the area only when selectable is true.
		final CopyMenu menu = (selectable) ? new CopyMenu(area, Messages2.getString(
				strings[3]), "") : null;

		// All three parts use prefixes of their own (strings[13], strings[9], strings[21]), so
		// lookups made for the other rows will not find them.
		attrib.put(strings[13] + key, p);
		attrib.put(strings[9] + key, area);
		attrib.put(strings[21] + key, button);
		return p;
	}

	public static JPanel createButtonFieldRow(Attributes2 attrib, String key,
			String buttonLabel, String tooltip, boolean selectable) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();

		// A flat, borderless JButton takes the place of the label in column 0, so the label itself
		// can be clicked; it is stored under strings[2].
		final JButton button = new JButton(buttonLabel);
		button.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		button.setHorizontalAlignment(SwingConstants.RIGHT);
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		button.setPreferredSize(new Dimension(labelWidth, rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		p.add(button, createConstraints(0));
		c = createConstraints(1);

		final JTextField field = createTextField(Application2.getContext(), selectable, true, selectable, 10, null);
		p.add(field, c);

		c = createConstraints(2);

		// The trailing square button starts hidden, as in createFieldWithHiddenButton, and is
		// stored under strings[12].
		final JButton rbutton = new JButton(""); //$NON-NLS-1$
		rbutton.setPreferredSize(new Dimension(rowHeight, rowHeight));
		rbutton.setMinimumSize(rbutton.getPreferredSize());
		rbutton.setMaximumSize(rbutton.getPreferredSize());
		rbutton.setVisible(false);
		p.add(rbutton, c);

		attrib.put(strings[10] + key, p);
		attrib.put(strings[25] + key, field);
		attrib.put(strings[2] + key, button);
		attrib.put(strings[12] + key, rbutton);
		return p;
	}

	public static JPanel createEditableFieldRow(Attributes2 attrib, String key,
			String text, String tooltip, boolean editable) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final JLabel label = new JLabel(text, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		p.add(label, createConstraints(0));

		c = createConstraints(1);

		// The field is always editable; the editable argument only turns on the focus listener and
		// the copy menu.
		final JTextField field = createTextField(Application2.getContext(), editable, true, editable, 0, null);
		p.add(field, c);

		c = createConstraints(2);

		final JButton rbutton = new JButton(""); //$NON-NLS-1$
		rbutton.setPreferredSize(new Dimension(rowHeight, rowHeight));
		rbutton.setMinimumSize(rbutton.getPreferredSize());
		rbutton.setMaximumSize(rbutton.getPreferredSize());
		rbutton.setVisible(false);
		p.add(rbutton, c);

		attrib.put(strings[10] + key, p);
		attrib.put(strings[25] + key, field);
		attrib.put(strings[12] + key, rbutton);
		return p;
	}

	public static JPanel createComboRow(Attributes2 attrib, String key, String text) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final JLabel label = new JLabel(text, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		p.add(label, createConstraints(0));

		c = createConstraints(1);

		// The five choices come from the strings table in this order, and the first is selected at
		// the start.
		final String[] items = { strings[1],
				strings[24],
				strings[23],
				strings[4],
				strings[11],
				};
		JComboBox box = new JComboBox(items);
		box.setSelectedIndex(0);
		box.setFont(new Font(fontName, Font.BOLD, 12));
		p.add(box, c);

		attrib.put(strings[10] + key, p);
		attrib.put(strings[14] + key, box);
		attrib.put(strings[19] + key, label);
		return p;
	}
	
	/**
	 * Builds its field directly rather than through createTextField, so it has no focus listener,
	 * no copy menu and no extra right padding: a bold, centred, read-only value display.
	 */
	public static JPanel createReadOnlyRow(Attributes2 attrib, String key, String text) {
		JPanel p = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		p.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		final JLabel label = new JLabel(text, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		p.add(label, createConstraints(0));
		c = createConstraints(1);

		final JTextField field = new JTextField();
		final Font core = new Font(fontName, Font.BOLD, 12);
		field.setFont(core);
		field.setHorizontalAlignment(SwingConstants.CENTER);
		field.setEditable(false);
		p.add(field, c);

		attrib.put(strings[10] + key, p);
		attrib.put(strings[25] + key, field);
		attrib.put(strings[19] + key, label);
		return p;
	}

	/**
	 * Places a component in column x of grid row 0. Only column 1 gets weightx 1.0, so all extra
	 * width goes to the input while the label and trailing button keep their preferred widths.
	 * weighty 1.0 and fill BOTH let every cell fill the row height.
	 */
	public static GridBagConstraints createConstraints(int x) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipady = 0;
		c.ipadx = 0;
		c.anchor = (x == 1) ? GridBagConstraints.EAST
				: GridBagConstraints.WEST;
		c.fill = (x == 1) ? GridBagConstraints.BOTH
				: GridBagConstraints.BOTH;
		// Column 0 gets labelInsets (2 pixels left, 5 right) to separate the label from the input;
		// the other columns sit flush.
		c.insets = x == 0 ? labelInsets : noInsets;
		c.weightx = (x == 1) ? 1.0 : 0;
		c.weighty = 1.0;
		return c;
	}

	/**
	 * Same as createConstraints, but with a chosen gridheight, so the text-area row can make
	 * column 1 span several grid rows.
	 */
	public static GridBagConstraints createConstraintsWithHeight(int x, int height) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = height;
		c.ipady = 0;
		c.ipadx = 0;
		c.anchor = (x == 1) ? GridBagConstraints.EAST
				: GridBagConstraints.WEST;
		c.fill = (x == 1) ? GridBagConstraints.BOTH
				: GridBagConstraints.BOTH;
		c.insets = x == 0 ? labelInsets : noInsets;
		c.weightx = (x == 1) ? 1.0 : 0;
		c.weighty = 1.0;
		return c;
	}

	/**
	 * Refills the table with the selected measure's end vertices. The first row always shows a
	 * distance of 0. When a second vertex exists, a second row shows the distance from the first,
	 * for example 0 and then 5 for two points 5 apart. The method then resizes the output panel
	 * and scroll pane and restores the measure's selected row.
	 */
	public static float refreshSelectionTable(RawMeasure selected, JTable view, Attributes2 attrib) {
		int[] shared = PanelBuilder.getSharedArray();
				final DefaultTableModel table = (DefaultTableModel)view.getModel();
		int i=0, x=0; 
		float dist = 0F, max = 0F;
		int count = table.getRowCount();
		// Rows are removed from the last to the first, so removing one never shifts the index of a
		// row still to be removed.
		i = count - 1;
		while (i >= 0) {
			table.removeRow(i);
			--i;
		}
		selected.reset();
		
		// With no first vertex the table stays empty, and the second vertex is not looked at.
		Point3f p1 = selected.getEndVertex(0, false);
		if (p1 != null) {
			final SelectionManager sm = SelectionManager.getInstance();			

			String v1s = Drawing.format(p1, selected.getUnit(), sm.getSelectionModel());
			x = 1;
			String xs = String.valueOf(x);
			String dis = CollectionUtil.toText(dist);
			
			table.addRow(new Object[] { xs, v1s, dis});
		
			Point3f p2 = selected.getEndVertex(1, false);
			if (p2 != null) {
			
				String v2s = Drawing.format(p2, selected.getUnit(), sm.getSelectionModel());
			
				dist = (float)Geometry2.distance((Coordinate) p1, (Coordinate) p2);
				
				dis = CollectionUtil.toText(dist);
						
				table.addRow(new Object[] { xs, v2s, dis });

			}
		}
		
		// These two lookups use fixed keys with no key suffix. Both entries must be in attrib, or
		// getBounds below throws NullPointerException.
		JScrollPane scrollPane = (JScrollPane)attrib.get(
				strings[17]);
		JPanel outputPanel = (JPanel)attrib.get(strings[5]);
		final int width = 20;
		final int height = 34;
		// Height is 34 + 20 * 2 = 74 pixels, whatever the row count.
		int hh = height + width * 2;
		Rectangle d = outputPanel.getBounds();
		
		// The preferred width of Integer.MAX_VALUE lets a stretching parent give the panel all its
		// width, while the height stays at 74.
		Dimension size = new Dimension(Integer.MAX_VALUE, hh);
		outputPanel.setPreferredSize(size);
		outputPanel.setMaximumSize(new Dimension(outputPanel.getPreferredSize()));
		// Keeps the current position and width and changes only the height, so the panel and
		// scroll pane resize in place before the next layout pass.
		outputPanel.setBounds(d.x, d.y, d.width, hh);

		scrollPane.setBounds(d.x, d.y, d.width, hh);
		
		// getSelectedRow returning -1 means nothing is selected, and the table selection is left
		// cleared.
		if ((i = selected.getSelectedRow()) > -1) {
			view.setRowSelectionInterval(i, i);
			// Visual Adjust
			scrollCellIntoView(view, i, 0);
		}
		return max;
	}

	/**
	 * Refills structTable with one row per entry in root's node map, in the map's iteration order.
	 * Keys must be Strings and values SurfaceModels, or the casts throw ClassCastException.
	 */
	public static void populateTable(EntryNode root, final JTable structTable) {
		int[] shared = PanelBuilder.getSharedArray();
		// A null table returns at once, and root is not read.
		if (structTable == null) return;
		
		final DefaultTableModel table = (DefaultTableModel)structTable.getModel();
		int i=0;
		table.setRowCount(0);
		i = 0;
		Iterator it2 = root.getNodes().entrySet().iterator();
		while (it2.hasNext()) {
			
			// i goes up before the skip check, so row numbers count skipped entries too: entries A
			// (valid), B (null model) and C (valid) give rows "1" and "3".
			Map.Entry me2 = (Map.Entry)it2.next(); i++;
			String key = (String)me2.getKey();
			SurfaceModel model = (SurfaceModel)me2.getValue();
			if (model == null || model.describe() == null) continue;
			String name = key;
			String xs = String.valueOf(i);
			
			table.addRow(new Object[] { xs, name, "" });
		}
		
	}
	
	/**
	 * Does nothing unless the table sits directly in a JViewport, as it does inside a JScrollPane,
	 * since scrolling is carried out by that viewport.
	 */
	public static void scrollCellIntoView(JTable table, int row, int column) {
	    if (table.getParent() instanceof JViewport == false) {
	    	return;
	    }
	    // This rectangle is relative to the table where the
	    // northwest corner of cell (0,0) is always (0,0).
	    Rectangle rect = table.getCellRect(row, column, true);
	     
	    rect.setLocation(rect.x, rect.y);
	     
	    // Scroll the area into view
	    table.scrollRectToVisible( rect );
	}
	
	/**
	 * Same as installSliderWithLabels with a null label function.
	 */
	public static void installSlider(JSlider slider) {
		installSliderWithLabels(slider, null);
	}
	
	/**
	 * Each call puts a new SliderUI on the slider and then hands the label function to that UI, so
	 * a later call replaces both the UI and its labels.
	 */
	public static void installSliderWithLabels(JSlider slider, Function<Integer, String> getLabel) {
		SliderUI sliderUI = new SliderUI(slider);
		slider.setUI(sliderUI);
		sliderUI.setLabels(getLabel);
	}

}
