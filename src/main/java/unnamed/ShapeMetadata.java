package unnamed;

import annotations.Exported;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A set of listed items attached to a diagram shape
 */
public class ShapeMetadata implements Grouping, TreeNode2 {
	/**
	 * The key under which the list is saved to the diagram
	 */
	public final static String metadataKey;

	// reference by container
	protected Session container;
	// quick reference by model
	protected Application2 canvas;
	// may be null
	private Element3 diagram = null;
	// default color
	private Color color = Color.YELLOW;
	// reflects whether the diagram is currently selected
	private boolean selected = false;
	// the collected items
	private ArrayList<ItemLeaf> items = new ArrayList<>();
	// collected tags
	private ArrayList<String> tags = new ArrayList<>();

	public Session getContainer() {
		return container;
	}

	/**
	 * Sets a new master container for this grouping
	 *
	 * @param container the new container
	 */
	public void setContainer(Session container) {
		this.container = container;
	}

	/**
	 * Returns the current master's model
	 *
	 * @return the model, or null
	 */
	public AddonManager getModel() {
		return container != null ? container.getModel() : null;
	}

	/**
	 * Returns the diagram that is the basis for this grouping
	 *
	 * @return the diagram
	 */
	public Element3 getDiagram() {
		return diagram;
	}

	/**
	 * Returns the color of the grouping
	 *
	 * @return the color
	 */
	public Color getColor() {
		return diagram == null ? Color.YELLOW : diagram.getColor();
	}

	/**
	 * Repaints the diagram, highlighting it in red when selected
	 *
	 * @param b the selection state to show
	 */
	private void refreshDiagram(boolean b) {
		boolean rw = ShapeMetadata.isWritable();

		if (diagram == null)
			return;

		if (b) {
			color = diagram.getColor();
			diagram.setColor(Color.RED, false, false);
			if (!rw)
				diagram.setColor(color, false, false);
		} else {
			diagram.setColor(color, false, false);
		}
		diagram.invalidate();
		diagram.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	/**
	 * Indicates if this group is currently selected
	 *
	 * @return the selection state
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets a new selection state
	 *
	 * @param b the new state
	 */
	public void setSelected(boolean b) {
		selected = b;
	}

	public void toggleSelection() {

		boolean rw = ShapeMetadata.isWritable();
		boolean s = selected;

		for (ItemLeaf i : items) {
			if (selected) {
				if (i.isSelected()) {
					s = false;
					if (rw)
						break;
				}
			}

			if (i.isSelected()) {
				s = true;
				if (rw)
					break;
			}
		}

		if (s) {
			selected = !selected;
			refreshDiagram(selected);
		}
	}

	/**
	 * Modifies the color code of the grouping
	 *
	 * @param color the new color
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Returns the Items contained in this diagram
	 *
	 * @return the items
	 */
	public ArrayList<ItemLeaf> getItems() {
		return items;
	}

	/**
	 * Lets this list know the name of a tag that is part of it
	 *
	 * @param entries the list of contained or referenced tags
	 */
	public void setTags(ArrayList<String> entries) {
		tags.clear();
		if (entries != null) {
			tags.addAll(entries);
		}
	}

	/**
	 * Returns the tags contained in this diagram
	 *
	 * @return the tags
	 */
	public ArrayList<String> getTags() {
		return tags;
	}

	/**
	 * Collects the names of the items within this grouping,
	 * or the tags if there are no items
	 *
	 * @return the list of names
	 */
	public ArrayList<String> collectNames() {
		ArrayList<String> res = new ArrayList<>();

		if (items != null && items.size() != 0) {
			for (ItemLeaf i : items) {
				res.add(i.getName());
			}
			return res;
		}

		res.addAll(tags);
		return res;
	}

	/**
	 * Returns the title representation set in the
	 * diagram, if connected
	 *
	 * @return the title
	 */
	@Exported
	public String getTitle() {
		return diagram != null ? diagram.getTitle() : "";
	}

	/**
	 * Returns the description representation set in the
	 * diagram, if connected
	 *
	 * @return the description
	 */
	@Exported
	public String getDescription() {
		return diagram != null ? diagram.getDescription() : "";
	}

	/**
	 * Returns the description representation set in the
	 * diagram, if connected
	 *
	 * @return the description
	 */
	public String getText() {
		return diagram != null ? diagram.getDescription() : "";
	}

	/**
	 * Returns the note, always empty
	 *
	 * @return the note
	 */
	@Exported
	public String getNote() {
		return "";
	}

	/**
	 * Returns the author, always empty
	 *
	 * @return the author
	 */
	@Exported
	public String getAuthor() {
		return "";
	}

	/**
	 * Returns the source, always empty
	 *
	 * @return the source
	 */
	@Exported
	public String getSource() {
		return "";
	}

	/**
	 * Constructs a new empty metadata container
	 */
	public ShapeMetadata() {}

	/**
	 * Constructs a new empty metadata container
	 *
	 * @param container the master container
	 */
	public ShapeMetadata(Session container) {
		this.diagram = null;
		this.container = container;
	}

	/**
	 * Constructs a new design to manage grouping data
	 *
	 * @param container the container to use
	 * @param diagram   the diagram to include
	 */
	public ShapeMetadata(Session container, Element3 diagram) {
		this.diagram = diagram;
		this.container = container;
	}

	/**
	 * Adds an item to this container. Returns true
	 * if a new item was added and false otherwise.
	 *
	 * @param elem    the item to add
	 * @param refresh local refresh flag
	 * @return true if new, false if not changed
	 */
	public boolean addItem(ItemLeaf elem, boolean refresh) {
		if (!items.contains(elem)) {
			items.add(elem);
			String attr = (String) (diagram.getAttribute(metadataKey));

			if (attr == null) {
				attr = "";
			}

			attr += (attr.equals("") ? "" : "") + elem.getName();
			diagram.setAttribute(metadataKey, attr, refresh);
			return true;
		}
		return false;
	}

	/**
	 * Deletes an item from this container. Returns true
	 * in case of success and false otherwise.
	 *
	 * @param elem    the item to remove
	 * @param refresh local refresh flag
	 * @return true on success, false if state is unchanged
	 */
	public boolean removeItem(ItemLeaf elem, boolean refresh) {
		if (items.contains(elem)) {
			items.remove(elem);
			String attr = (String) (diagram.getAttribute(strings[12]));

			if (attr == null)
				return true;

			String tot = "";
			String[] spl = attr.split("");

			for (int idx = 0; idx < spl.length; idx++) {
				String current = spl[idx].trim();
				if (!elem.getName().equals(current)) {
					tot += (tot.equals("") ? "" : "") + current;
				}
			}
			this.diagram.setAttribute(metadataKey, tot, false);
			if (refresh)
				this.diagram.notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
			return true;
		}
		return false;
	}

	/**
	 * Forgets all diagrams and groups which are currently
	 * cataloged in this container
	 *
	 * @param refresh local refresh
	 */
	public void clearItems(boolean refresh) {
		items.clear();
		tags.clear();
		if (diagram != null)
			diagram.setAttribute(metadataKey, "", refresh);
	}

	/**
	 * Fetches metadata from an input stream
	 *
	 * @param stream the data stream to fetch
	 * @param format optional format specifier
	 * @param type   optional type name
	 * @param pr     the project reader to use
	 */
	public void load(DataInputStream stream, String format, String type, ProjectReader pr) {
		if (stream == null)
			return;

		clearItems(false);
		// handle format
		String normalized = (format != null) ? format : strings[11];
		normalized.trim().toLowerCase();

		try {
			diagram = ResourceFactory.read(stream, pr, format, type, null);

			int n = stream.readInt();

			for (int i = 0; i < n; i++) {
				tags.add(stream.readUTF());
			}
			int r = stream.readInt();
			int g = stream.readInt();
			int b = stream.readInt();
			color = new Color(r, g, b);
			this.diagram.setColor(color, true, true);
			this.diagram.setAlpha(0.5f, true);
			this.diagram.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		} catch (Exception ex) {
			Log.logger.debug(Log.format(ex));
		}
	}

	/**
	 * Saves this element to the data stream
	 *
	 * @param stream            the stream to save to
	 * @param format            the serialization format
	 * @param type              the type to assume while writing
	 * @param handlePartContent whether part content is handled
	 * @param path              path for external content
	 */
	public void save(DataOutputStream stream, String format, String type,
	                 boolean handlePartContent, Path path) {
		try {
			ExportOptions eo = new ExportOptions().stream(stream)
							.format(format).type(type).handlePartContent(handlePartContent).path(path)
							.resources((Map) null);
			this.diagram.write(eo);

			stream.writeInt(items.size());

			for (ItemLeaf item : items) {
				stream.writeUTF(item.getName());
			}
			stream.writeInt(color.getRed());
			stream.writeInt(color.getGreen());
			stream.writeInt(color.getBlue());
		} catch (Exception ex) {
			Log.logger.debug(Log.format(ex));
		}
	}

	@Override
	public List<MenuEntry> findItems(ClickContext context) {
		final boolean rw = ShapeMetadata.isReadOnly();

		List<MenuEntry> res = new ArrayList<>();
		final MainWindow2 m = MainWindow2.getInstance();

		Runnable lst = () -> {
			getModel().open(getDiagram(), null, true, SettingsManager.DEFAULT_MODE);
		};
		SizedActionEntry item = MenuFactory.createTextItem(strings[4], strings[13],
						true, false, lst);
		res.add(item);

		if (getModel().getTarget() != null) {
			Runnable lst2 = () -> {
				getModel().openIn(getDiagram(), getModel().getTarget(), null);
			};
			final String ev = "";
			item = MenuFactory.createTextItem(strings[3],
							strings[6], true, false, lst2);
			res.add(item);
		}

		Runnable lst3 = () -> {
			m.getNotesTable().selectRowFor(m, this);
		};

		item = MenuFactory.createTextItem(strings[7], "", true, false, lst3);
		res.add(item);

		if (Guard.getInstance() != null) {
			setReadOnly(!rw);
		}
		return res;
	}

	@Override
	public Object getProperty(String type, String... args) {
		if (args.length == 0 && type.equals(strings[8])) {
			return getTitle();
		}
		if (args[0].equals(strings[1])) {
			return getTitle();
		}
		if (args[0].equals(strings[5])) {
			return getDescription();
		}
		if (args[0].equals(strings[2])) {
			return getNote();
		}
		if (args[0].equals(strings[9])) {
			return getAuthor();
		}
		if (args[0].equals(strings[0])) {
			return getSource();
		}
		return null;
	}

	private static boolean readOnly;

	public static void setReadOnly(boolean readOnly) {
		ShapeMetadata.readOnly = readOnly;
	}

	public static boolean isReadOnly() {
		return readOnly;
	}

	public static boolean isWritable() {
		return !isReadOnly();
	}

	private static final String[] strings;

	static {
		ShapeMetadata.setReadOnly(false);
		String[] table = new String[14];
		int count = 0;
		String payload = "";
		int payloadLength = payload.length();
		int blockLength = 16;
		int baseMask = 99;
		int blockStart = -1;
		boolean lastPayload = false;

		// each block follows its length character and is decoded by xor with a rotating mask
		for (; ; ) {
			blockStart++;
			char[] block = payload.substring(blockStart, blockStart + blockLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 78;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 101;
						break;
					case 4:
						mask = 53;
						break;
					case 5:
						mask = 33;
						break;
					default:
						mask = 39;
				}
				block[i] = (char) (block[i] ^ (baseMask ^ mask));
				i++;
			} while (i < block.length);
			table[count++] = new String(block).intern();

			if ((blockStart += blockLength) < payloadLength) {
				blockLength = payload.charAt(blockStart);
				continue;
			}
			if (lastPayload)
				break;
			payload = "";
			payloadLength = payload.length();
			blockLength = 17;
			baseMask = 37;
			blockStart = -1;
			lastPayload = true;
		}
		strings = table;
		metadataKey = strings[10];
	}
}
