package unnamed;

import geometry.DoublePoint;
import geometry.Matrix4;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An item of a timeline: it has a name, a start and a finish, sits in a row of its owner and may wait for other items
 * (its constraint items) to finish before it starts.
 */
public abstract class BaseItem implements NodeLike, Grouping, ChartElement {
	private static String[] strings;
	protected String name = "";
	protected final BaseItem owner;
	private final Metrics metrics;
	/**
	 * The getters hand out these Calendar objects themselves, so changing one changes the item.
	 * The setters copy only the millis.
	 */
	protected final Calendar startDate = Calendar.getInstance();
	protected final Calendar finishDate = Calendar.getInstance();
	private Calendar baseDate;
	protected Matrix4 transform;
	/**
	 * worldTransform starts as identity, while transform starts null.
	 */
	protected Matrix4 worldTransform = AngleConverter.identity();
	/** The top of the row of the item, in pixels. */
	protected int y;
	protected boolean flagged;
	protected boolean enabled = true;
	/** Whether the item changed since it was last saved. */
	protected boolean dirty;
	/** The problems found in the schedule of the item. */
	protected final Problems messages = new Problems();
	/** The items that must finish before this one starts. */
	protected final ArrayList<BaseItem> constraintItems = new ArrayList<>();
	/** The items that wait for this one. */
	protected final ArrayList<BaseItem> dependentItems = new ArrayList<>();
	/** The items in the rows under this one. */
	protected final ArrayList<BaseItem> items = new ArrayList<>();

	/** Problems, each a title with a text. */
	public static class Problems {
		/**
		 * Insertion order is kept. A second add under the same title replaces the text but keeps
		 * the first position.
		 */
		private final Map<String, String> texts = new LinkedHashMap<>();

		public void add(String title, String text) {
			texts.put(title, text);
		}

		public void clear() {
			texts.clear();
		}

		public boolean isEmpty() {
			return texts.isEmpty();
		}

		/** The problems under {@code heading}, one a line, as HTML lines when {@code html} is set. */
		public String formatAttr(String heading, boolean html) {
			String end = html ? "<br>" : "\n";
			// Example: heading "Errors", html false and one problem ("Start", "late") give
			// "Errors\nStart: late\n". Every line, the last included, ends with the terminator.
			StringBuilder text = new StringBuilder(heading).append(end);
			for (Map.Entry<String, String> entry : texts.entrySet()) {
				text.append(entry.getKey()).append(": ").append(entry.getValue()).append(end);
			}
			return text.toString();
		}
	}

	/**
	 * @param owner the item whose row holds this one, or {@code null} for the top item
	 * @param metrics the sizes of the rows, or {@code null} to take a new set
	 */
	protected BaseItem(BaseItem owner, Metrics metrics) {
		this.owner = owner;
		// A null metrics gives this item its own set, not its owner's.
		this.metrics = metrics != null ? metrics : new Metrics();
	}

	public static String[] getStrings() {
		return strings;
	}

	public static String[] initStrings() {
		return strings;
	}

	public Metrics getMetrics() {
		return metrics;
	}

	/** The number of the item: its row under its owner, from 1; 0 for the top item. */
	public int getId() {
		// indexOf is linear and uses equals. An item missing from its owner's list gets -1 + 1 =
		// 0, the same as the top item.
		return owner != null ? owner.items.indexOf(this) + 1 : 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BaseItem getParentItem() {
		return owner;
	}

	public BaseItem getParent() {
		return owner;
	}

	/** The top {@link FileNode2} that holds this item, which sets the span of the schedule. */
	public FileNode2 findProject() {
		// The walk goes all the way up, so the outermost FileNode2 wins over a nearer one. This
		// item counts only when no owner is one.
		FileNode2 project = this instanceof FileNode2 ? (FileNode2) this : null;
		for (BaseItem item = owner; item != null; item = item.owner) {
			if (item instanceof FileNode2) {
				project = (FileNode2) item;
			}
		}
		return project;
	}

	public Matrix4 getTransform() {
		return transform;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	public Matrix4 getWorldTransform() {
		return worldTransform;
	}

	/** The number of items in the rows under this one. */
	public int getSize() {
		return items.size();
	}

	public Calendar getStartCalendar() {
		return startDate;
	}

	public Calendar getDate() {
		return startDate;
	}

	public Calendar getFinishTime() {
		return finishDate;
	}

	public void setStartDate(Calendar date) {
		// Only the instant is copied: later changes to date don't reach the item, and the item's
		// own time zone stays.
		startDate.setTimeInMillis(date.getTimeInMillis());
	}

	public void setEndDate(Calendar date) {
		finishDate.setTimeInMillis(date.getTimeInMillis());
	}

	public Calendar getStartCal() {
		return startDate;
	}

	public Calendar getEndCal() {
		return getFinishTime();
	}

	public long getDurationMillis() {
		return getValueAmount();
	}

	/** Sets the finish of the item {@code millis} after its start. */
	public void setDuration(long millis) {
		// Example: a start at 1000 ms and millis 500 put the finish at 1500. A negative value puts
		// the finish before the start; nothing checks it.
		finishDate.setTimeInMillis(startDate.getTimeInMillis() + millis);
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** The node that the item comes from, whose span it is moved in. */
	public FileNode2 getSource() {
		return findProject();
	}

	/** The date that the schedule of the item was last worked out from. */
	public Calendar getBaseDate() {
		if (baseDate == null) {
			// On first call the base date becomes a copy of the start, and later moves of the
			// start don't change it.
			baseDate = (Calendar) startDate.clone();
		}
		return baseDate;
	}

	public void setBaseDate(Calendar date) {
		// A clone is stored so that the caller may go on changing its Calendar.
		baseDate = (Calendar) date.clone();
	}

	/** The latest finish of the constraint items: the earliest time that this item can start. */
	public Calendar getEarliestStart() {
		Calendar earliest = null;
		for (BaseItem item : constraintItems) {
			Calendar finish = item.getFinishTime();
			// Null finishes are skipped, and a tie keeps the first one found. With no constraint
			// items the item's own start is returned.
			if (finish != null && (earliest == null || finish.after(earliest))) {
				earliest = finish;
			}
		}
		// Always a clone, so the caller may change it without moving a constraint item's finish or
		// this start.
		return earliest != null ? (Calendar) earliest.clone() : (Calendar) startDate.clone();
	}

	/** The length of the item in milliseconds. */
	public long getValueAmount() {
		// This is negative when the finish lies before the start.
		return getFinishTime().getTimeInMillis() - startDate.getTimeInMillis();
	}

	public int getStartRow() {
		return y;
	}

	public boolean setY(int y) {
		this.y = y;
		return true;
	}

	public List<BaseItem> getConstraintItems() {
		return constraintItems;
	}

	public List<BaseItem> getDependencies() {
		return constraintItems;
	}

	public List<? extends BaseItem> getChildren() {
		return items;
	}

	public List<BaseItem> getDependentItems() {
		return dependentItems;
	}

	/** The names of the items that wait for this one, joined by {@code separator}. */
	public String findChild(String separator) {
		return joinNames(dependentItems, separator);
	}

	/** The names of the items that this one waits for, joined by {@code separator}. */
	public String findParent(String separator) {
		return joinNames(constraintItems, separator);
	}

	private static String joinNames(List<BaseItem> list, String separator) {
		StringBuilder names = new StringBuilder();
		for (BaseItem item : list) {
			// Example: "A" and "B" with ", " give "A, B". An empty first name skips the separator,
			// so "" and "B" give "B".
			names.append(names.length() > 0 ? separator : "").append(item.name);
		}
		return names.toString();
	}

	/** Lets this item wait for {@code item}. */
	public void addItem(BaseItem item) {
		// Only this side is recorded: the other item's dependentItems is kept by attachTo.
		// Duplicates are not checked.
		constraintItems.add(item);
	}

	public void removeItem(BaseItem item) {
		constraintItems.remove(item);
	}

	/** Records that {@code item} waits for this one. */
	public void attachTo(BaseItem item) {
		dependentItems.add(item);
	}

	public void detachFrom(BaseItem item) {
		dependentItems.remove(item);
	}

	/** The name of the kind of the item. */
	public abstract String getKindName();

	public String getTypeName() {
		return getKindName();
	}

	@Override
	public String getKind() {
		return getKindName();
	}

	/** Visits the items in the rows under this one; stops at the first that stops the visit. */
	@Override
	public boolean visit(Element3 diagram) {
		for (BaseItem item : items) {
			// A false from any item, at any depth, stops the walk and is passed up. This item
			// itself is not visited, only the items under it.
			if (!item.visit(diagram)) {
				return false;
			}
		}
		return true;
	}

	public boolean isError() {
		return !messages.isEmpty();
	}

	public Problems getAttributes() {
		return messages;
	}

	@Override
	public String describe() {
		return name;
	}

	public List<MenuEntry2> getRelated(ActionContext context) {
		return null;
	}

	/** Writes the item as a line of a report when it is flagged; tells whether it wrote. */
	public boolean write(DataOutputStream out) {
		return false;
	}

	public abstract boolean draw(boolean render, DoublePoint cursor, Graphics2D g, Calendar cal, Painter painter,
			PaintState state, int units);

	public abstract boolean paint(boolean render, DoublePoint cursor, Graphics2D g, Calendar cal, Painter painter,
			PaintState state, int units);

	public void save(DataOutputStream out, String mode, boolean dump, Path document) {
		writeLegacyBase(out, mode, dump, document);
	}

	protected void writeLegacyBase(DataOutputStream out, String mode, boolean dump, Path document) {
		// Format: name as UTF, start millis, finish millis, flagged, enabled. load reads the same
		// order, so the two must change together.
		try {
			out.writeUTF(name);
			out.writeLong(startDate.getTimeInMillis());
			out.writeLong(getFinishTime().getTimeInMillis());
			out.writeBoolean(flagged);
			out.writeBoolean(enabled);
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			// A write failure is logged and rethrown unchecked, while load only logs.
			throw new UncheckedIOException(e);
		}
	}

	public void load(DataInputStream in, String mode) {
		if (in == null) {
			// A null stream leaves the item unchanged.
			return;
		}
		try {
			name = in.readUTF();
			startDate.setTimeInMillis(in.readLong());
			finishDate.setTimeInMillis(in.readLong());
			flagged = in.readBoolean();
			enabled = in.readBoolean();
		} catch (IOException e) {
			// A failure midway leaves the fields read so far changed; the rest keep their old
			// values.
			Log.logger.error(e.getMessage());
		}
	}
}
