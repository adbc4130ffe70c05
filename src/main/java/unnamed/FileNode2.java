package unnamed;

import geometry.DoublePoint;
import geometry.Matrix4;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A node of a timeline that holds items in rows under it, such as a track or a sequence; its span runs from the
 * earliest start to the latest finish of its items.
 */
public class FileNode2 extends BaseItem implements Source {
	private boolean locked;
	private boolean active;
	private SequencerType sequencerType;
	/** The file of the node; its name where none was given. */
	private String path = "";
	/** The leaf that the node is linked to, or {@code null}. */
	private ModelItem attached;
	/** The notes made on the node, in the order they were added. */
	private final List<EditableReminder> reminders = new ArrayList<>();

	/** @param owner the node that holds this one, or {@code null} for a top node */
	public FileNode2(BaseItem owner) {
		// A top node has no metrics; a held node shares its owner's.
		super(owner, owner != null ? owner.getMetrics() : null);
	}

	/** A node named {@code name} under {@code owner}, kept in the file {@code path}, starting at {@code start} (ms). */
	public FileNode2(BaseItem owner, String name, String path, long start, Matrix4 transform) {
		this(owner);
		this.name = name;
		this.path = path;
		// start is in milliseconds since the epoch.
		startDate.setTimeInMillis(start);
		setTransform(transform);
	}

	/** Adds the shots that the node does not hold yet, each in a new row. */
	public void addShots(List<Item5> shots) {
		for (Item5 shot : shots) {
			// A shot that is equal to one already held is skipped; addItem itself doesn't check
			// for this.
			if (!items.contains(shot)) {
				addItem(shot);
			}
		}
	}

	/** Sets what the sequence moves. */
	public void setSequencerType(SequencerType type) {
		sequencerType = type;
	}

	/** What the sequence moves, or {@code null} where it is not set. */
	public SequencerType getSequencerType() {
		return sequencerType;
	}

	@Override
	public String getKindName() {
		return getClass().getSimpleName();
	}

	/** Adds {@code item} in a new row under this node. */
	@Override
	public void addItem(BaseItem item) {
		items.add(item);
	}

	/** The items in the rows under this node. */
	public List<BaseItem> getEntries() {
		return items;
	}

	public Item5 findItem(String name) {
		for (BaseItem item : items) {
			if (item instanceof Item5 && item.name.equals(name)) {
				return (Item5) item;
			}
		}
		return null;
	}

	/** The name of the file of the node. */
	public String getPath() {
		// An empty path falls back to the node's name.
		return path.isEmpty() ? name : path;
	}

	public boolean isFlagged() {
		return flagged;
	}

	/** Whether the items of the node can't be changed. */
	public boolean isLocked() {
		return locked;
	}

	/** Links the node to {@code item}. */
	public void attach(ModelItem item) {
		attached = item;
	}

	public void detach() {
		attached = null;
	}

	/** The kind of the node: 1 where it holds a note, else 0. */
	public int getType() {
		// The type becomes 1 with the first note, and notes are never removed here.
		return reminders.isEmpty() ? 0 : 1;
	}

	/** The last note made on the node, or {@code null}. */
	public EditableReminder getEntry() {
		return reminders.isEmpty() ? null : reminders.get(reminders.size() - 1);
	}

	/** Adds {@code reminder} to the notes of the node, unless it is one already. */
	public void addReminder(EditableReminder reminder) {
		// Notes are kept unique by equality.
		if (!reminders.contains(reminder)) {
			reminders.add(reminder);
		}
	}

	/** Whether the items of the node take part in the scene. */
	public boolean isActive() {
		return active;
	}

	/** Lets the items of the kind {@code kind}, or all items where it is {@code null}, take part in the scene or not. */
	public void apply(String kind, boolean active) {
		// The node's own flag is set whatever the kind. Only Item5 items whose kind name matches
		// are changed, and a null kind means all of them.
		this.active = active;
		for (BaseItem item : items) {
			if (item instanceof Item5 && (kind == null || kind.equals(item.getKindName()))) {
				((Item5) item).setActive(active);
			}
		}
	}

	@Override
	public List<?> getRows() {
		return items;
	}

	/** The span of the node, which its items are kept in. */
	@Override
	public DateRange getRange() {
		return new DateRange(getStartTime(), getEndTime());
	}

	@Override
	public int getRangeKind() {
		return 0;
	}

	public Calendar getStartTime() {
		return getStartCalendar();
	}

	public Calendar getEndTime() {
		return getFinishTime();
	}

	/** Places the items in rows one under the other and spans the node over them. */
	public void build() {
		// Rows start under the header: item i goes at y + headerHeight + i * rowHeight. With y 0,
		// header 20 and rows 16, that is 20, 36, 52.
		int row = y + getMetrics().headerHeight;
		Calendar start = null;
		Calendar finish = null;
		for (BaseItem item : items) {
			if (item instanceof Item5) {
				((Item5) item).refresh();
			}
			item.setY(row);
			row += getMetrics().rowHeight;
			// The span covers every item, not only the Item5 ones.
			if (start == null || item.getStartCalendar().before(start)) {
				start = item.getStartCalendar();
			}
			if (finish == null || item.getFinishTime().after(finish)) {
				finish = item.getFinishTime();
			}
		}
		// With no items the node keeps the span it had.
		if (start != null) {
			setStartDate(start);
			setEndDate(finish);
		}
	}

	/** Draws the node's own row, a box with its name above its items, then its items; a click on the row selects it. */
	@Override
	public boolean draw(boolean render, DoublePoint cursor, Graphics2D g, Calendar cal, Painter painter, PaintState state,
			int units) {
		boolean hit = false;
		Metrics metrics = getMetrics();
		// The selected node is drawn grey.
		Color fill = state.selectedItem == this ? new Color(200, 200, 200) : Color.WHITE;
		if (Drawing.drawBox(render, cursor, g, new DoublePoint(0, y), metrics.headerWidth, metrics.headerHeight,
				DrawMode.FILLED, fill, null, null, null, null, null)) {
			hit = true;
			state.hoverItem = this;
			// Hovering the box marks the node as hovered; a single click, and not a double one,
			// selects it.
			if (state.eventId == MouseEvent.MOUSE_CLICKED && state.clickCount == 1) {
				state.selectedItem = this;
			}
		}
		if (render) {
			String label = String.valueOf(name);
			float textHeight = Drawing.textHeight(g, label, g.getFont());
			// The label is centred in the header: with a header of 20 and text 10 high, it is
			// drawn at y + 15.
			Drawing.drawText(g, label, new DoublePoint(0, y + 0.5 * (metrics.headerHeight + textHeight)), null, false,
					Color.BLACK, Color.BLACK, 2.0, 0.0, null);
		}
		for (BaseItem item : items) {
			// |= keeps every item drawn after one has been hit; || would stop at the first hit.
			hit |= item.draw(render, cursor, g, cal, painter, state, units);
		}
		return hit;
	}

	@Override
	public boolean paint(boolean render, DoublePoint cursor, Graphics2D g, Calendar cal, Painter painter, PaintState state,
			int units) {
		boolean hit = false;
		for (BaseItem item : items) {
			hit |= item.paint(render, cursor, g, cal, painter, state, units);
		}
		return hit;
	}

	/**
	 * Writes the node and its items to {@code out}.
	 *
	 * @param mode the kind of data written, as {@link Item5#save} takes it
	 * @param version the version written first
	 * @param resources the contents of the items, to write the items in the legacy form; {@code null} for the current form
	 */
	public void export(BufferedDataWriter out, String mode, String version, Path document, boolean dump,
			List<Content> resources) {
		try {
			// The order is the version, the node, the item count, then the items; a reader must
			// follow the same order.
			out.writeUTF(version);
			save(out, mode, dump, document);
			out.writeInt(items.size());
			for (BaseItem item : items) {
				// The legacy form is used only where resources are given, and then only for Item5
				// items; other items are always written in the current form.
				if (resources != null && item instanceof Item5) {
					((Item5) item).writeLegacy(out, mode, dump, resources, document);
				} else {
					item.save(out, mode, dump, document);
				}
			}
			out.flush();
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			// The error is logged and then rethrown, so the caller sees the write fail.
			throw new UncheckedIOException(e);
		}
	}

	@Override
	protected void writeLegacyBase(DataOutputStream out, String mode, boolean dump, Path document) {
		super.writeLegacyBase(out, mode, dump, document);
		try {
			// locked comes right after the base fields; load reads it in the same place.
			out.writeBoolean(locked);
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void load(DataInputStream in, String mode) {
		super.load(in, mode);
		// With no stream only the base load runs, and locked keeps its value.
		if (in == null) {
			return;
		}
		try {
			locked = in.readBoolean();
		} catch (IOException e) {
			// Unlike writing, a failed read is only logged, and locked keeps the value it had.
			Log.logger.error(e.getMessage());
		}
	}
}
