/*
 * Builds a Swing popup menu from an ItemGroup's entries and decides which popup stays on screen. A
 * static EnumMap holds at most one shown menu per MenuSize. Every setVisible call updates that map
 * and then shows the menu registered under the last-declared size present. setSource rebuilds the
 * items only when the group changes. It puts separators between runs of entries with different
 * shortcuts and adds an action bar that toggles the pinned state, which hides or reveals checked
 * entries. show positions the popup next to a component and moves onto the event dispatch thread
 * when called from another thread.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** A {@code JPopupMenu} whose items are built from an {@code ItemGroup}
	set at the time of display. Of all menus shown, only the one with
	the largest {@code MenuSize} stays visible.
*/
public class StyledPopupMenu extends JPopupMenu {
	public boolean isPinned() {
		return pinned.get();
	}

	/**
	 * Returns the previous pinned state, not the new one.
	 */
	public boolean setPinned( boolean value) {
		return pinned.getAndSet( value);
	}

	@Nullable2
	public ItemGroup getSource() {
		return source;
	}

	public void clearSource() {
		source = null;
	}

	private static final int MAX_SIZE = 100000000;

	/**
	 * Gap in pixels between the anchor point and the popup, used only when the source is enabled.
	 */
	private static final int OFFSET = 20;

	/**
	 * Margin by which isOutside enlarges the bounds, before display scaling is applied.
	 */
	private static final int GROW_MARGIN = 40;

	protected final int MAX_TEXT_LENGTH = 1000;

	final Font font = new Font( strings[4], Font.PLAIN, 10);

	@Nullable2
	private ItemGroup source;

	protected final MenuSize size;

	private int lastX;

	private int lastY;

	/**
	 * Pinned state shared by rebuildItems and the action bar. Checked entries are visible only
	 * while it is true.
	 */
	private AtomicBoolean pinned = new AtomicBoolean();

	/**
	 * Holds the menu most recently shown for each size. setVisible uses it to choose the one menu
	 * left on screen.
	 */
	static EnumMap<MenuSize, StyledPopupMenu> instancesBySize;

	private static boolean debugMode;

	private static final Icon primaryIcon;

	private static final Icon secondaryIcon;

	private static final String[] strings;

	public StyledPopupMenu( MenuSize resize) {
		size = resize;
		setBorderPainted( false);
	}

	public StyledPopupMenu() {
		this( MenuSize.MEDIUM);
	}

	protected void showNow() {
		super.setVisible( true);
	}

	@Override
	public void setVisible( boolean visible) {
		boolean active = Binding.isActive();

		// Showing replaces any other menu already registered under this size.
		if( visible)
			instancesBySize.put( size, this);

		// Hiding, or any call while Binding.isActive() is true, unregisters this menu. It is
		// really hidden only if it was the one registered.
		if( !visible || active) {
			if( instancesBySize.remove( size, this))
				super.setVisible( false);
		}

		// Enum keys sort in declaration order, so reverseOrder picks the last-declared size
		// present. showNow calls the superclass directly, so this logic is not entered again.
		instancesBySize.keySet()
			.stream()
			.sorted( Comparator.reverseOrder())
			.findFirst()
			.map( instancesBySize::get)
			.ifPresent( StyledPopupMenu::showNow);
	}

	public final void setSource( @Nullable2 ItemGroup source) {
		// The comparison is by reference, so passing the same group keeps the existing items. A
		// null source clears the menu and leaves it empty.
		if( source == this.source)
			return;

		this.source = source;

		removeAll();
		setDefaultLightWeightPopupEnabled( false);
		rebuildItems( source != null && source.isExpanded());
		setFont( font);
		updateUI();
	}

	private final void rebuildItems( boolean expanded) {
		if( source == null)
			return;

		// An expanded group pins the menu, so checked entries start out visible.
		if( expanded)
			setPinned( true);

		List<MenuEntry> allItems = source.copyItems();
		Command2 lastShortcut = null;
		ArrayList<MenuEntry> checkItems = new ArrayList<>();
		List<JComponent> checkBoxes = new ArrayList<>();
		for( MenuEntry entry : allItems) {
			if( debugMode) addGroupItems( checkItems, entry);
			if( !entry.isPinned()) {
				// The shortcut is compared by reference with the previous entry's, even when that
				// entry was pinned and skipped. A change puts a separator before this entry.
				if( lastShortcut != null && lastShortcut != entry.getShortcut())
					addSeparator();
				JComponent component = entry.createComponent( this);
				add( component);
				// Checked entries are created but stay hidden unless pinned. They are collected so
				// the action bar can toggle them later.
				if( entry.isChecked()) {
					component.setVisible( isPinned());
					checkBoxes.add( component);
				}
			}
			lastShortcut = entry.getShortcut();
		}
		// A null entry marks the end of the list and flushes the last waiting run of pinned
		// entries.
		if( debugMode) addGroupItems( checkItems, null);

		if( !checkBoxes.isEmpty())
			addActionBar( checkBoxes);
		pack();
	}

	private void addActionBar( List<JComponent> checkBoxes) {
		Messages title = new Messages( strings[1]);
		// The toggle stores the new pinned state, shows or hides every collected checked entry,
		// and packs so the menu resizes. isPinned supplies the current state.
		ComponentBuilder builder = ComponentBuilder.create( new Messages( strings[2]), title, enable -> {
			boolean expanded = CollectionUtil.isTrue( enable);
			Binding.isActive();
			setPinned( expanded);
			for( JComponent combo : checkBoxes)
				combo.setVisible( expanded);
			pack();
		}, this::isPinned);
		builder.setComponentFactory( ComponentFactory.ofIcons( primaryIcon, secondaryIcon));
		add( builder.build( this));
	}

	private void addGroupItems( @NonNull List<MenuEntry> checkItems, @Nullable2 MenuEntry current) {
		Binding.isIdle();
		if( current == null && checkItems.isEmpty())
			return;
		// For example, pinned A and B with shortcut s followed by C with shortcut t: at C, a
		// separator plus A and B are added, and C, if pinned, starts a new run.
		if( !checkItems.isEmpty() && (current == null || current.getShortcut() != checkItems.get( 0).getShortcut())) {
			addSeparator();

			for( MenuEntry item : checkItems)
				add( item.createComponent( this));

			checkItems.clear();
		}
		if( current != null && current.isPinned())
			checkItems.add( current);
	}

	public static boolean toggleDebug() {
		debugMode = !debugMode;
		return isDebugMode();
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	@Override
	public void show( Component otherComp, int hHint, int vHint) {
		boolean active = Binding.isActive();
		// Nothing is shown without a source. Off the event dispatch thread, the call is re-posted
		// there with the same arguments.
		if( source == null)
			return;

		if( !SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> {
				show( otherComp, hHint, vHint);
			});
			return;
		}

		Component target = otherComp;
		// With no component given, the main window becomes the invoker, unless Binding is active.
		if( otherComp == null) {
			target = Application2.valueOrDefault( Application2::getMainWindow, null);
			if( active)
				target = otherComp;
		}

		int vOffset = source.isEnabled()
			? OFFSET
			: 0;
		int hOffset = source.isEnabled()
			? OFFSET
			: 0;
		int x = hHint;
		int y = vHint;

		// Placement is adjusted only when a component was given. If hint + offset + width fits
		// inside the parent, the popup shifts by the offset, otherwise it flips to the other side.
		// Example: hint 100, offset 20, width 150, parent 300 gives 270 < 300, so x = 120. With
		// parent 250, x = 100 − 170 = −70.
		if( otherComp != null) {
			Dimension parentSize = target.getSize();
			Dimension size = getSize();

			if( hHint + hOffset + size.width < parentSize.width) {
				x += hOffset;
				if( active)
					x -= hOffset + size.width;
			} else
				x -= hOffset + size.width;

			if( vHint + vOffset + size.height < parentSize.height) {
				y += vOffset;
				if( active)
					y -= vOffset + size.height;
			} else
				y -= vOffset + size.height;
		}

		super.show( target, x, y);
	}

	public void showAtMouse( Component otherComp) {
		Point hint = otherComp.getMousePosition();
		show( otherComp, hint.x, hint.y);
	}

	private Point computeTextOffset( Graphics g2d, String text, Rectangle rect) {
		FontMetrics fm = g2d.getFontMetrics();
		int sw = fm.charsWidth( text.toCharArray(), 0, text.length());
		int sh = fm.charsWidth( text.toCharArray(), 0, text.length());
		if( sw >= (int)rect.getWidth()) {
			String shortened = text.substring( 0, MAX_TEXT_LENGTH) + strings[5];
			sw = fm.charsWidth( shortened.toCharArray(), 0, shortened.length());
		}
		// The offsets centre the text within rect. Wide text is measured in its shortened form.
		int x = (int)( (rect.getWidth() - sw) / 2.0d);
		int y = (int)( (rect.getHeight() - sh) / 2.0d);
		return new Point( x, y);
	}

	public boolean isOutside( float x, float y) {
		// A hidden menu counts as outside every point.
		if( !isVisible() || !isShowing())
			return true;

		Rectangle rv = getBounds();
		rv.setLocation( getLocationOnScreen());
		// The margin follows the display scale: 40 × 1.5 gives 60 pixels on each side.
		int margin = (int)( GROW_MARGIN * getScale());
		rv.grow( margin, margin);
		return !rv.contains( x, y);
	}

	/**
	 * Returns the horizontal scale of the default transform, or 1.0 when no configuration or
	 * transform is available.
	 */
	private double getScale() {
		GraphicsConfiguration config = getGraphicsConfiguration();
		if( config == null)
			return 1.0d;

		AffineTransform xf = config.getDefaultTransform();
		if( xf == null)
			return 1.0d;
		else
			return xf.getScaleX();
	}

	public JComponent createAction( @Nullable2 String name, @Nullable2 Icon icon, @Nullable2 Runnable action) {
		return new RunnableMenuItem( this,name, icon, action);
	}

	static {
		// decode the packed string table, stored in two parts
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = 4;
		int pos = -1;
		int key = 66;
		boolean secondPart = false;
		while( true) {
			// Entries are read as length-prefixed runs, and each character is XORed with key ^
			// mask, where mask cycles by index % 7. The second part is read with its own starting
			// length and key.
			pos++;
			char[] chars = packed.substring( pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch( index % 7) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 57;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 121;
					break;
				}
				chars[index] = (char)( chars[index] ^ (key ^ mask));
				index++;
			} while( index < chars.length);
			decoded[count++] = new String( chars).intern();

			if( (pos += partLength) < packedLength) {
				partLength = packed.charAt( pos);
				continue;
			}
			if( secondPart)
				break;

			packed = "";
			packedLength = "".length();
			partLength = 17;
			pos = -1;
			key = 60;
			secondPart = true;
		}
		strings = decoded;

		// The size map and both toggle icons are set up after the string array because icon
		// loading reads entries from it.
		instancesBySize = new EnumMap<>( MenuSize.class);
		primaryIcon = IconLoader.loadIconFromNames( strings[7], strings[3], 18);
		secondaryIcon = IconLoader.loadIconFromNames( strings[6], strings[0], 18);
	}
}
