/*
 * A ButtonFactory instance holds the description of one button: label, tool tip, icons, size,
 * access state, cursor and action. build() creates a button of the stored class and passes it
 * through setUp. The static createButton, createToggleButton and createRadioButton methods use
 * that same setUp routine to build a button straight away. Icons are given either as one resource
 * name or as a list that mixes Icon objects and names; toIcons turns either form into Icons, where
 * the first is the normal icon and the second the selected one. Many static list helpers do
 * nothing more than gather the non-null names through names().
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Makes the buttons of the tool bars and panels: from a label, a tool tip, icons (resource names or icons; the first is
 * the normal, the second the selected one), a size, an action and the access state. An instance describes one button
 * that {@link #createComponent()} builds; the static methods build a button at once.
 */
public class ButtonFactory {
	public AccessState access = AccessState.ENABLED;
	private Messages label;
	private Messages tooltip;
	private Object icons;
	private String name;
	private int size;
	private boolean visible;
	private Class<? extends AbstractButton> type;
	private Cursor cursor;
	private Action action;

	public ButtonFactory(Messages label, Messages tooltip, Object icons, int size, Object state, boolean visible,
			Class<? extends AbstractButton> type) {
		// This short form leaves the name, cursor, command and action null, so the button built
		// from it has no action until withAction or setAction supplies one.
		this(label, tooltip, null, icons, size, state, visible, type, null, null, null);
	}

	public ButtonFactory(Messages label, Messages tooltip, String name, Object icons, int size, Object state,
			boolean visible, Class<? extends AbstractButton> type, Cursor cursor, String command, Action action) {
		this.label = label;
		this.tooltip = tooltip;
		this.name = name;
		this.icons = icons;
		this.size = size;
		this.visible = visible;
		this.type = type;
		this.cursor = cursor;
		this.action = action;
		// A Visibility of SHOWN or DEBUG maps to ENABLED, and any other Visibility maps to the
		// AccessState with the same name. A null state, or a state of another type, keeps the
		// default ENABLED.
		if (state instanceof AccessState)
			access = (AccessState) state;
		else if (state instanceof Visibility)
			access = state == Visibility.SHOWN || state == Visibility.DEBUG ? AccessState.ENABLED
					: AccessState.valueOf(((Visibility) state).name());
		// The command is stored only inside the action, so a command passed without an action is
		// dropped.
		if (action != null && command != null)
			action.putValue(Action.ACTION_COMMAND_KEY, command);
	}

	public ButtonFactory withSize(int size) {
		this.size = size;
		return this;
	}

	public ButtonFactory withName(String name) {
		this.name = name;
		return this;
	}

	public ButtonFactory withLabel(Messages label) {
		this.label = label;
		return this;
	}

	public ButtonFactory withTooltip(Messages tooltip) {
		this.tooltip = tooltip;
		return this;
	}

	public ButtonFactory withKey(String name) {
		return withName(name);
	}

	public ButtonFactory withAction(Action action) {
		this.action = action;
		return this;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	/** The action of this button; one that does nothing where it was built without one. */
	public Action getAction() {
		// When no action is set, each call makes a new action around CollectionUtil.NO_OP and does
		// not store it.
		return action != null ? action : createAction(CollectionUtil.NO_OP);
	}

	/** Gives the action the label, tool tip and icons of this button; the button keeps its own action. */
	public Action wrapAction(Action action) {
		// A label whose key is empty leaves the action's NAME unchanged. Of the icons, only the
		// first becomes SMALL_ICON.
		if (label != null && !label.getKey().isEmpty())
			action.putValue(Action.NAME, label.toString());
		if (tooltip != null)
			action.putValue(Action.SHORT_DESCRIPTION, tooltip.toString());
		List<Icon> list = toIcons(icons);
		if (!list.isEmpty())
			action.putValue(Action.SMALL_ICON, list.get(0));
		return action;
	}

	public JComponent createComponent() {
		return build();
	}

	/** Builds the button that this instance describes. */
	public AbstractButton build() {
		AbstractButton button;
		try {
			// The stored class is created through its declared no-argument constructor. If
			// reflection fails, for example because that constructor is missing or not accessible,
			// the button falls back to a plain JButton.
			button = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			button = new JButton();
		}
		setUp(button, label, toIcons(icons), name, action, tooltip, size);
		if (cursor != null)
			button.setCursor(cursor);
		// The button shows only when it was asked to be visible and its access is not HIDDEN. It
		// is enabled only under ENABLED, so any other access state leaves a shown button greyed
		// out.
		button.setVisible(visible && access != AccessState.HIDDEN);
		button.setEnabled(access == AccessState.ENABLED);
		return button;
	}

	private static <B extends AbstractButton> B setUp(B button, Messages label, List<Icon> icons, String name,
			ActionListener action, Messages tooltip, int size) {
		// The action is set first, so the label, icons and tool tip applied after it override the
		// text and icon that setAction copies from the action. A non-Action listener is only
		// added, and it takes no properties.
		if (action instanceof Action)
			button.setAction((Action) action);
		else if (action != null)
			button.addActionListener(action);
		// A label that is null or has an empty key clears the text, even where an action has
		// supplied a name.
		button.setText(label == null || label.getKey().isEmpty() ? null : label.toString());
		if (!icons.isEmpty()) {
			button.setIcon(icons.get(0));
			if (icons.size() > 1)
				button.setSelectedIcon(icons.get(1));
			// Once an icon is set, the text is cleared, so the button shows its icon alone.
			button.setText(null);
		}
		if (name != null && !name.isEmpty())
			button.setName(name);
		// An empty tool tip key leaves in place any tool tip that the action set.
		if (tooltip != null && !tooltip.getKey().isEmpty())
			button.setToolTipText(tooltip.toString());
		// The preferred size is square and is applied only to buttons that have icons. For
		// example, a size of 24 gives 24 by 24, while a text-only button keeps its natural size.
		if (size > 0 && !icons.isEmpty())
			button.setPreferredSize(new Dimension(size, size));
		return button;
	}

	private static List<Icon> toIcons(Object icons) {
		List<Icon> result = new ArrayList<>();
		// A single name is wrapped in a list. Any other type, such as an array, yields no icons.
		if (icons instanceof String)
			icons = List.of(icons);
		// Entries that are neither Icons nor non-empty strings, including nulls, are skipped. For
		// example, ["a", "", null] loads only "a".
		if (icons instanceof List)
			for (Object icon : (List<?>) icons)
				if (icon instanceof Icon)
					result.add((Icon) icon);
				else if (icon instanceof String && !((String) icon).isEmpty())
					result.add(CollectionUtil.loadIcon((String) icon));
		return result;
	}

	/**
	 * Null names are dropped. So iconNames("a", null) gives ["a"], and the button then gets no
	 * selected icon.
	 */
	private static List<String> names(String... icons) {
		List<String> result = new ArrayList<>();
		for (String icon : icons)
			if (icon != null)
				result.add(icon);
		return result;
	}

	/* the lists of icon names, labels and tool tips */

	public static List<String> createIcons(String[] names) {
		return names(names);
	}

	public static List<String> loadIcons(String... names) {
		return names(names);
	}

	public static List<String> iconsFor(String[] names) {
		return names(names);
	}

	public static List<String> iconNames(String normal, String selected) {
		return names(normal, selected);
	}

	public static List<String> listOf(String... names) {
		return names(names);
	}

	public static List<String> iconList(String... names) {
		return names(names);
	}

	public static List<String> loadIconPair(String normal, String selected) {
		return names(normal, selected);
	}

	public static List<String> createItems(String... names) {
		return names(names);
	}

	public static List<String> createLabels(String[] labels) {
		return names(labels);
	}

	public static List<String> asList(String[] names) {
		return names(names);
	}

	/** The icons, loaded from their resource names. */
	public static List<Icon> loadImages(String... names) {
		return toIcons(names(names));
	}

	public static List<Icon> createIconList(Icon normal, Icon selected) {
		// Unlike names(), this keeps a null selected icon in the list; toIcons skips it later.
		return new ArrayList<>(Arrays.asList(normal, selected));
	}

	/** The tool tips of the keys. */
	public static List<Messages> createList(String... keys) {
		List<Messages> result = new ArrayList<>();
		for (String key : keys)
			result.add(new Messages(key));
		return result;
	}

	/* actions */

	public static Action createAction(Runnable run) {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				run.run();
			}
		};
	}

	public static Action action(Runnable run) {
		return createAction(run);
	}

	public static Action action(Consumer<ActionEvent> handler) {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handler.accept(e);
			}
		};
	}

	/* buttons from icons: (bundle, icons, name, command, action, tool tip, size) */

	public static JButton createButton(Messages label, List<?> icons, String name, String command,
			ActionListener action, Messages tooltip, int size) {
		JButton button = setUp(new JButton(), label, toIcons(icons), name, action, tooltip, size);
		// The command is set after setUp, so it replaces any command that the action carried.
		if (command != null)
			button.setActionCommand(command);
		return button;
	}

	public static JButton createButton(List<String> icons, String name, Messages tooltip, int size, Action action) {
		return createButton(null, icons, name, null, action, tooltip, size);
	}

	public static JToggleButton createToggleButton(Messages label, List<?> icons, String name, String command,
			ActionListener action, Messages tooltip, int size) {
		JToggleButton button = setUp(new JToggleButton(), label, toIcons(icons), name, action, tooltip, size);
		if (command != null)
			button.setActionCommand(command);
		return button;
	}

	public static JToggleButton createToggleButton(Messages label, List<?> icons, String name, Messages tooltip,
			int size, boolean selected) {
		// The toggle is built without a command or listener; only its selected state is set.
		JToggleButton button = createToggleButton(label, icons, name, null, null, tooltip, size);
		button.setSelected(selected);
		return button;
	}

	public static JRadioButton createToggle(Messages label, List<?> icons, String name, String command,
			ActionListener action, Messages tooltip, int size) {
		return createRadioButton(label, icons, name, command, action, tooltip, size);
	}

	public static JRadioButton createRadioButton(Messages label, List<?> icons, String name, String command,
			ActionListener action, Messages tooltip, int size) {
		JRadioButton button = setUp(new JRadioButton(), label, toIcons(icons), name, action, tooltip, size);
		if (command != null)
			button.setActionCommand(command);
		return button;
	}

	/* buttons from names: (bundle, name, text, icon, selected icon, command, rollover icon, action, tool tip, size) */

	public static JButton createButton(Messages label, String name, String text, String icon, String selectedIcon,
			String command, String rolloverIcon, ActionListener action, Messages tooltip, int size) {
		// The normal and selected icon names go through names(), so a null selected icon is left
		// out.
		JButton button = createButton(label, names(icon, selectedIcon), name, command, action, tooltip, size);
		named(button, text, rolloverIcon);
		return button;
	}

	public static JButton createButton(String label, String name, String text, String icon, String selectedIcon,
			String command, String rolloverIcon, ActionListener action, Messages tooltip, int size) {
		// A null label stays null; any other string is used as a message key.
		return createButton(label == null ? null : new Messages(label), name, text, icon, selectedIcon, command,
				rolloverIcon, action, tooltip, size);
	}

	public static JButton create(Messages label, String name, String text, String icon, String selectedIcon,
			String command, String rolloverIcon, ActionListener action, Messages tooltip, int size) {
		return createButton(label, name, text, icon, selectedIcon, command, rolloverIcon, action, tooltip, size);
	}

	public static JRadioButton createRadioButton(Messages label, String name, String text, String icon,
			String selectedIcon, String command, String rolloverIcon, ActionListener action, Messages tooltip, int size) {
		JRadioButton button = createRadioButton(label, names(icon, selectedIcon), name, command, action, tooltip, size);
		named(button, text, rolloverIcon);
		return button;
	}

	public static JRadioButton createToggle(Messages label, String name, String text, String icon,
			String selectedIcon, String command, String rolloverIcon, ActionListener action, Messages tooltip, int size) {
		return createRadioButton(label, name, text, icon, selectedIcon, command, rolloverIcon, action, tooltip, size);
	}

	private static void named(AbstractButton button, String text, String rolloverIcon) {
		// The text is used only for a button that got no icon, and it replaces the label text set
		// by setUp.
		if (button.getIcon() == null && text != null && !text.isEmpty())
			button.setText(Messages.get(text));
		if (rolloverIcon != null && !rolloverIcon.isEmpty())
			button.setRolloverIcon(CollectionUtil.loadIcon(rolloverIcon));
	}
}
