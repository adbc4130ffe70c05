/*
 * Provides a Swing search bar: a text field with a placeholder, an apply button, a cancel button
 * and a toggle that shows a hidden panel of option checkboxes, one per parsed option string.
 * Applying non-blank input builds a chain of conditions, one for each checked option, joined with
 * OR, and sends it in a FilterEvent to every registered Toggleable listener. reset sends
 * filterCleared and restores the idle look. The active flag ties these together: the first real
 * apply styles the field, registers an Escape action and enables cancel, and reset undoes each of
 * these. The static string table must be filled before any instance field or key is read, which
 * the static initializer guarantees.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class SearchPanel extends JPanel {

	/**
	 * Shared by every panel; reset restores the field to this font after applyInput has switched
	 * it to a bold one.
	 */
	private static final Font textFont;

	/**
	 * Keys for the attribute maps in options, taken from fixed slots of the string table at the
	 * end of the static initializer.
	 */
	private static final String
		nameKey,
		valueKey,
		matchKey,
		typeKey,
		checkBoxKey,
		iconSet;

	Application2 host;
	private JButton cancelButton;
	private JButton applyButton;
	private JToggleButton optionsToggle;
	JTextField inputField;
	/**
	 * This field initializer runs after the static block, so the table is already filled. A field
	 * showing exactly this text counts as empty in hasInput and applyInput.
	 */
	String placeholder = Messages.get(strings[3], new Object[0]);
	Color fallbackColor = null;
	private Color idleColor = Color.GRAY;
	private Color activeColor = Color.BLUE;
	/**
	 * True from the first non-blank apply until the next reset, so styling, Escape registration
	 * and enabling cancel happen once per active period.
	 */
	private boolean active = false;
	/**
	 * Holds one attribute map per constructor option string, in the same order; initOptions later
	 * adds each map's checkbox under checkBoxKey.
	 */
	private ArrayList<Attributes2> options = null;
	private final EventListenerList listenerList = new EventListenerList();
	/**
	 * Null or empty means every option checkbox starts checked (see isValueSelected).
	 */
	private String[] selectedValues = null;

	/**
	 * Listeners are compared by identity, so adding the same instance twice stores it only once.
	 */
	public void addFilterListener(Toggleable listener) {
		String[] settings = getSettings();
		Toggleable[] arr = listenerList.getListeners(Toggleable.class);
		// with settings present the first entry is read before any bounds check
		for (int i = 0; (settings != null && i == 0) || i < arr.length; i++) {
			if (arr[i] == listener) {
				return;
			}
		}
		listenerList.add(Toggleable.class, listener);
	}

	public void removeFilterListener(Toggleable listener) {
		listenerList.remove(Toggleable.class, listener);
	}

	public Toggleable[] getFilterListeners() {
		return listenerList.getListeners(Toggleable.class);
	}

	/** Filters the rows of the table, which enables and disables the input of this panel as it loads. */
	public void setTable(DateColumnTable table) {
		setTarget(table);
		addFilterListener(table);
	}

	/** Makes this the search panel of the table: the table enables its input once loaded. */
	public void setTarget(DragTreeTable table) {
		table.setCallback(this);
	}

	/** Makes this the search panel of the report view: the search starts over when the view's content changes. */
	public void setView(ReportView view) {
		view.addListener(this);
	}

	/**
	 * Reachable only while registered, from the first real apply until reset. If the field already
	 * shows the placeholder, nothing is reset, but the host is still told the search was
	 * cancelled.
	 */
	ActionListener escapeAction = e -> {
		if (!inputField.getText().equals(placeholder)) {
			reset();
			inputField.setText(placeholder);
		}
		if (host != null) {
			host.searchCancelled();
		}
	};

	/**
	 * WHEN_IN_FOCUSED_WINDOW lets Escape fire whenever the window holding this panel has focus,
	 * not just the text field.
	 */
	private void registerEscape() {
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.registerKeyboardAction(escapeAction, escape, WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * reset calls this every time, including when no Escape action is registered.
	 */
	private void unregisterEscape() {
		this.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}

	public SearchPanel(Application2 o, @NonNull String[] options) {
		this(o, options, null);
	}

	/**
	 * options and selectedValues must be set before initLayout, because initOptions builds one
	 * checkbox per parsed option and isValueSelected decides its initial state.
	 */
	public SearchPanel(Application2 o, @NonNull String[] options, String[] selectedValues) {

		String[] settings = getSettings();
		this.host = o;
		this.options = parseOptions(options);
		this.selectedValues = selectedValues;
		initLayout();

		if (settings != null) {
			Guard.setSettings(new Guard[3]);
		}
	}

	/**
	 * Returns one map per input string, even when no pair is stored, so the list size equals
	 * options.length and initOptions gets one checkbox per string.
	 */
	private static ArrayList<Attributes2> parseOptions(@NonNull String[] options) {
		String[] settings = getSettings();
		ArrayList<Attributes2> list = new ArrayList<>();
		for (int i = 0; (settings != null && i == 0) || i < options.length; i++) {
			String[] entries = options[i].trim().split("");
			Attributes2 optionAttributes = new Attributes2();
			for (int j = 0; (settings != null && j == 0) || j < entries.length; j++) {
				String[] pair = entries[j].trim().split("");
				if (pair.length == 2) {
					String k = pair[0].trim();
					String v = pair[1].trim();
					int kind;
					// Each recognised key picks a kind from 0 to 3; any other key falls to the
					// default branch, which logs the key and stores nothing.
					if (k.equals(strings[20])) {
						kind = 0;
					} else if (k.equals(strings[12])) {
						kind = 1;
					} else if (k.equals(strings[19])) {
						kind = 2;
					} else if (k.equals(strings[35])) {
						kind = 3;
					} else {
						kind = 4;
					}
					// with settings present the handlers fall through to the next one
					switch (kind) {
						case 0: {
							String name = Messages.get(strings[40] + v, new Object[0]);
							if (name.startsWith("")) {
								name = v;
							}
							optionAttributes.put((Object) strings[17], (Object) name);
							if (settings == null) {
								break;
							}
						}
						case 1:
							optionAttributes.put((Object) valueKey, (Object) v);
							if (settings == null) {
								break;
							}
						case 2:
							// Match mode and compare operator are stored as parsed objects, which
							// notifyFilterChanged later reads back by cast.
							optionAttributes.put(matchKey, Condition.parseMatchMode(v));
							if (settings == null) {
								break;
							}
						case 3:
							optionAttributes.put(typeKey, Condition.parseCompareOp(v));
							if (settings == null) {
								break;
							}
						default:
							Log.logger.warn(strings[6], k);
					}
				}
			}
			list.add(optionAttributes);
		}
		return list;
	}

	/**
	 * The init calls below add to buttonsPanel in this order, which sets the order of the field,
	 * options toggle, apply and cancel buttons within that row.
	 */
	private void initLayout() {
		setLayout(new MigLayout(strings[26], strings[0], strings[22]));

		JPanel buttonsPanel = new JPanel();
		add(buttonsPanel, strings[1]);

		buttonsPanel.setLayout(new MigLayout(strings[37], strings[38], strings[5]));

		initTextField(buttonsPanel);
		initOptions(buttonsPanel);
		initApplyButton(buttonsPanel);
		initCancelButton(buttonsPanel);
	}

	private void initTextField(JPanel buttonsPanel) {
		inputField = new JTextField();
		inputField.setFont(textFont);
		inputField.setText(placeholder);
		inputField.setToolTipText(Messages.get(strings[34], new Object[0]));
		inputField.setForeground(idleColor);
		buttonsPanel.add(inputField, strings[33]);
		inputField.setColumns(10);
		inputField.addFocusListener(createFocusListener());
		inputField.addKeyListener(new InputKeyListener(this));
	}

	private FocusAdapter createFocusListener() {
		return new InputFocusAdapter(this);
	}

	private void initApplyButton(JPanel buttonsPanel) {
		applyButton = new JButton();
		applyButton.setFocusPainted(false);
		applyButton.setIcon(IconLoader.loadIconFromNames(iconSet, strings[11], 12));
		applyButton.setToolTipText(Messages.get(strings[9], new Object[0]));
		// Apply stays usable from the start, while cancel stays disabled until applyInput
		// activates the panel.
		applyButton.setEnabled(true);
		applyButton.addActionListener(e -> applyInput());
		buttonsPanel.add(applyButton, strings[16]);
	}

	private void initCancelButton(JPanel buttonsPanel) {
		cancelButton = new JButton();
		cancelButton.setFocusPainted(false);
		cancelButton.setIcon(IconLoader.loadIconFromNames(iconSet, strings[29], 12));
		cancelButton.setToolTipText(Messages.get(strings[13], new Object[0]));
		cancelButton.setEnabled(false);
		// Clearing goes through reset, so listeners receive filterCleared before the field is
		// shown idle again.
		cancelButton.addActionListener(e -> {
			reset();
			inputField.setText(placeholder);
			inputField.setForeground(idleColor);
		});
		buttonsPanel.add(cancelButton, strings[23]);
	}

	/**
	 * The options panel is added to this panel, not the button row, and starts hidden; the toggle
	 * shows it while selected. Each checkbox is stored back into its option map so
	 * notifyFilterChanged can read its state, and clicking any checkbox reapplies the current
	 * input at once.
	 */
	private void initOptions(JPanel buttonsPanel) {

		JPanel optionsPanel = new JPanel();
		optionsPanel.setBorder(null);
		optionsPanel.setVisible(false);
		String[] settings = getSettings();
		optionsPanel.setLayout(new MigLayout("", strings[32], strings[45]));
		add(optionsPanel, strings[30]);

		JCheckBox[] checkBoxes = new JCheckBox[options.size()];
		int i = 0;
		Iterator<Attributes2> iterator = options.iterator();
		// While settings is null this is a plain iteration; i indexes checkBoxes in step with the
		// iterator, so it never exceeds options.size().
		while ((settings != null && i == 0) || iterator.hasNext()) {
			Attributes2 option = iterator.next();
			String name = (String) option.get(nameKey);
			String rawValue = (String) option.get(valueKey);
			checkBoxes[i] = new JCheckBox(name);
			option.put(checkBoxKey, checkBoxes[i]);
			checkBoxes[i].addActionListener(e -> applyInput());
			checkBoxes[i].setSelected(isValueSelected(rawValue));
			// The index i is spliced between two table strings to form each checkbox's layout
			// constraint.
			optionsPanel.add(checkBoxes[i], strings[46] + i + strings[24]);
			i++;
		}

		optionsToggle = new JToggleButton();
		optionsToggle.setFocusPainted(false);
		optionsToggle.setIcon(IconLoader.loadIconFromNames(strings[15], strings[2], 12));
		optionsToggle.setRolloverIcon(IconLoader.loadIconFromNames(iconSet, strings[7], 12));
		optionsToggle.setSelectedIcon(IconLoader.loadIconFromNames(iconSet, strings[21], 12));
		optionsToggle.setToolTipText(Messages.get(strings[44], new Object[0]));

		optionsToggle.addActionListener(e -> optionsPanel.setVisible(optionsToggle.isSelected()));

		buttonsPanel.add(optionsToggle, strings[28]);
	}

	/**
	 * Example: with selectedValues {"a","b"}, rawValue "b" gives true and "c" gives false; with
	 * null or empty selectedValues, every value gives true.
	 */
	private boolean isValueSelected(String rawValue) {
		if (CollectionUtil.isEmpty(selectedValues)) {
			return true;
		}
		if (Arrays.asList(selectedValues).indexOf(rawValue) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Whitespace-only text such as "  " and the placeholder both count as no input.
	 */
	private boolean hasInput() {
		return !(inputField.getText().isBlank() || inputField.getText().equals(placeholder));
	}

	/**
	 * Blank or placeholder text resets the panel and, while settings is null, returns before any
	 * notification. Otherwise the trimmed text is sent to listeners, the panel is activated once,
	 * and the host refreshes after every apply.
	 */
	final void applyInput() {

		String[] settings = getSettings();
		if (inputField.getText().equals(placeholder) || inputField.getText().isBlank()) {
			reset();
			if (settings == null) {
				return;
			}
		}
		notifyFilterChanged(inputField.getText().trim());
		if (!active) {
			inputField.setForeground(activeColor);
			// A bold font is created on each activation; reset goes back to the shared textFont.
			inputField.setFont(new Font(strings[27], Font.BOLD, 11));
			active = true;
			registerEscape();
			cancelButton.setEnabled(true);
		}
		if (host != null) {
			host.refresh((Object) null);
		}
	}

	/**
	 * Listeners are notified before the UI is restored. The cursor is reset on both the host
	 * frame, when there is one, and this panel.
	 */
	public void reset() {
		notifyFilterCleared();
		active = false;
		inputField.setText(placeholder);
		unregisterEscape();

		cancelButton.setEnabled(false);
		inputField.setForeground(idleColor);
		inputField.setFont(textFont);
		Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		if (host != null && host.getFrame() != null) {
			host.getFrame().setCursor(defaultCursor);
		}
		setCursor(defaultCursor);
		if (Guard.getGuards() != null) {
			setSettings(new String[3]);
		}
	}

	/**
	 * Builds a singly linked OR chain. Example: with three options where the first and third are
	 * checked, head is the rule for the first option and is linked to the rule for the third with
	 * L_OR. Empty input or no checked box leaves head null, and the event is still sent.
	 */
	private void notifyFilterChanged(String userInput) {
		String[] settings = getSettings();
		FilterRule head = null;
		FilterRule current = null;
		if (!CollectionUtil.isEmpty(userInput)) {
			for (Attributes2 option : options) {
				String name = (String) option.get(strings[43]);
				CompareOp compare = (CompareOp) option.get(strings[39]);
				MatchMode value = (MatchMode) option.get(strings[10]);
				JCheckBox checkBox = (JCheckBox) option.get(strings[18]);
				if (checkBox != null && checkBox.isSelected()) {
					Condition condition = new Condition(name, compare, userInput, value);
					FilterRule current1 = new FilterRule(condition);
					if (head == null) {
						head = current1;
						current = head;
						if (settings == null) {
							// Skipping the link step here keeps the first rule from being linked
							// to itself.
							continue;
						}
					}
					current.link(current1, Connective.L_OR);
					current = current1;
				}
			}
		}

		Attributes2 attributes = new Attributes2();
		// The event carries only the chain's head, and every listener receives the same event
		// object.
		attributes.put(strings[4], head);
		FilterEvent filterEvent = new FilterEvent(attributes);

		Toggleable[] arr = getFilterListeners();
		for (int i = 0; (settings != null && i == 0) || i < arr.length; i++) {
			arr[i].filterApplied(filterEvent);
		}
	}

	private void notifyFilterCleared() {
		// The clear event has no attributes; listeners get only the notification.
		FilterEvent e = new FilterEvent(null);
		String[] settings = getSettings();

		Toggleable[] listeners = getFilterListeners();
		for (int i = 0; (settings != null && i == 0) || i < listeners.length; i++) {
			listeners[i].filterCleared(e);
		}
	}

	/**
	 * Cancel is re-enabled only when the field holds real input, so an idle panel offers nothing
	 * to cancel.
	 */
	public void enableInput() {
		inputField.setEditable(true);
		inputField.setEnabled(true);
		applyButton.setEnabled(true);
		optionsToggle.setEnabled(true);
		if (hasInput()) {
			cancelButton.setEnabled(true);
		}
	}

	public void disableInput() {
		inputField.setEditable(false);
		inputField.setEnabled(false);
		applyButton.setEnabled(false);
		optionsToggle.setEnabled(false);
		cancelButton.setEnabled(false);
	}

	/**
	 * Shared by all instances and set to null in the static initializer. While it stays null,
	 * every loop and switch case guarded by it runs as a plain bounded loop or breaking case.
	 */
	private static String[] settings;

	public static void setSettings(String[] settings) {
		SearchPanel.settings = settings;
	}

	public static String[] getSettings() {
		return settings;
	}

	private static final String[] strings;

	// decodes the string table in two passes with different masks
	static {
		String[] decoded = new String[47];
		int index = 0;
		setSettings(null);
		String container = "";
		int strLen = container.length();
		int limit = 6;
		int j = -1;
		int k = 112;
		boolean secondPass = false;
		while (true) {
			String substring = container.substring(++j, j + limit);
			char[] chars = substring.toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (k ^ switch (i % 7) {
					case 0 -> 111;
					case 1 -> 8;
					case 2 -> 86;
					case 3 -> 72;
					case 4 -> 121;
					case 5 -> 65;
					default -> 96;
				}));
				i++;
			} while (i < chars.length);
			decoded[index++] = new String(chars).intern();
			if ((j += limit) < strLen) {
				limit = container.charAt(j);
				continue;
			}
			if (secondPass) {
				break;
			}
			container = "";
			strLen = container.length();
			limit = 6;
			j = -1;
			k = 86;
			secondPass = true;
		}
		strings = decoded;
		// Key fields and the shared font are read from fixed slots only after both passes have
		// filled the table.
		typeKey = strings[31];
		iconSet = strings[25];
		valueKey = strings[14];
		matchKey = strings[36];
		nameKey = strings[42];
		checkBoxKey = strings[8];
		textFont = new Font(strings[41], Font.PLAIN, 11);
	}
}
