/*
 * Models one scheduled item in a timeline tree: a content resource shown over time, an Entry range
 * that gives its duration and motion, and dated HistoryEntry links that can attach it to a parent
 * item. refresh derives the start from the project start or the earliest constraint plus lag, and
 * getFinishTime adds the range duration. draw paints the header row, while paint, drawBar,
 * drawPeriod and drawRange paint bars on the time axis and report cursor hits into the shared
 * PaintState. For animation, animate, shiftLinks and getTransformAt combine parent, link, offset
 * and range matrices. save, writeLegacy and load stream fields in a fixed order, with sections
 * gated by a mode string.
 */
package unnamed;

import geometry.DoublePoint;
import geometry.IntPoint;
import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point32;
import geometry.Point3f;

import d.F;

import annotations.Nullable;
import annotations.NonNull;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Item5 extends BaseItem implements Comparable<Item5> {

	/**
	 * Milliseconds per recorded path point in interpolatePath: 35 ms after the parent start gives
	 * 3.5, so point 3 is used.
	 */
	public static final long UNIT = 10L;

	/**
	 * Set by startAnimation and cleared by clearPath; together with pathPoints it makes animate
	 * replay recorded matrices instead of computing them.
	 */
	private boolean animated = false;

	/**
	 * Stays null until addPathPoint records the first matrix during an animate setup run, then
	 * gets one entry per such run.
	 */
	private List<Matrix4> pathPoints = null;

	private Content resource;

	public Content getResource() {
		return resource;
	}

	public void setResource(Content r) {
		resource = r;
	}

	@NonNull
	public String getResourceName() {
		// An empty name stands in for a missing resource, so callers never get null.
		return resource != null ? resource.getName() : "";
	}

	/**
	 * Holds -1 until load reads a value; nothing else in the class sets it except setStart.
	 */
	private long start = -1L;

	public long getStart() {
		return start;
	}

	public void setStart(long s) {
		start = s;
	}

	/**
	 * Set only by load, and only in the two modes that carry it, where it is read as an int and
	 * widened.
	 */
	private long end = -1L;

	public long getEnd() {
		return end;
	}

	@NonNull
	public String getKind() {
		// The summary flag picks which of two text table entries is returned.
		return summary ? strings[24] : strings[0];
	}

	private Entry range = null;

	public Entry getRange() {
		return range;
	}

	public void setRange(Entry r) {
		range = r;
	}

	/** The range of the item where it is the track of a material, else {@code null}. */
	public Material2 getMaterial() {
		return range instanceof Material2 ? (Material2) range : null;
	}

	@NonNull
	public String getRangeName() {
		return range != null ? range.getName() : "";
	}

	/**
	 * Holds -1 until load reads the stored value.
	 */
	private int level = -1;

	public int getLevel() {
		return level;
	}

	/**
	 * Items currently attached under this one; shiftLinks adds and removes entries as links
	 * switch.
	 */
	private ArrayList<Item5> children = new ArrayList<>();

	public ArrayList<Item5> getChildren() {
		return children;
	}

	private Item5 parent = null;

	/**
	 * Only removes this item from the old parent's children; it does not add it to t's list, so
	 * callers must do that themselves.
	 */
	public void setParent(Item5 t) {
		if (parent != null && parent.getChildren() != null) {
			parent.getChildren().remove(this);
		}
		parent = t;
	}

	/**
	 * Parent world transform at the moment of attaching, times the inverse of the parent's display
	 * transform; computeMatrix applies its inverse when the link has no offsets.
	 */
	private Matrix4d dragOffset = null;

	public void setDragOffset(Matrix4d dO) {
		dragOffset = dO;
	}

	/**
	 * Range matrix captured when attaching; for anchored links that are not fixed it comes before
	 * the link transform in computeMatrix.
	 */
	private Matrix4d parentOffset = null;

	public void setParentOffset(Matrix4d pO) {
		parentOffset = pO;
	}

	/**
	 * Range matrix captured when the item leaves a link; its inverse follows the range part in
	 * computeMatrix unless the link is fixed.
	 */
	private Matrix4d childOffset = null;

	/**
	 * The link in force at the last shiftLinks call, or null when the item stands alone.
	 */
	private HistoryEntry link;

	private ArrayList<HistoryEntry> links;

	/**
	 * Visibility constraints: isVisibleAt hides the resource while any of them is active.
	 */
	private ArrayList<Constraint> constraints;

	private ArrayList<Reminder> notes;

	private String notesText = "";

	/**
	 * Last visibility pushed to a DataNode resource, so updateVisibility calls setVisible only
	 * when it changes.
	 */
	private boolean visible;

	/**
	 * Milliseconds added to the computed start in refresh.
	 */
	private long lag;

	private boolean summary;

	/**
	 * Attribute bag that computeTransform reads the display matrix from; updateFromResource and
	 * updateDisplay rebuild it.
	 */
	private Attributes2 displayData;

	/**
	 * Filled by load from an optional 3x4 block, with the bottom row forced to 0, 0, 0, 1.
	 */
	private Matrix4 startMatrix;

	/**
	 * Identity unless set; getTransformAt combines it with the world matrix, and
	 * getOffsetTransform measures moves from it.
	 */
	private Matrix4 baseMatrix;

	/**
	 * Second attribute bag, used for the display transform inside computeMatrix and for
	 * link-offset application in getTransformAt.
	 */
	private Attributes2 altDisplayData;

	/**
	 * Single-element flag array passed to every range matrix lookup during animation.
	 */
	private boolean[] constraintsFlags;

	private Item3 geometry;

	private BookingFields extras;

	/**
	 * Text table indexed by number throughout the class; it is filled once by the static block
	 * below.
	 */
	private static final String[] strings;

	static {
		// Cuts data into chunks: the first is chunkLength long, and each later one is as long as
		// the value of the character just before it.
		String[] decoded = new String[55];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 22;
		int key = 105;
		int pos = -1;
		boolean lastBlock = false;
		// Each block is a run of length-prefixed chunks; every chunk is unmasked with the block key and a rolling table
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask is chosen by position modulo 7, so the pattern repeats every seven
				// characters of a chunk.
				switch (index % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 36;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 95;
					break;
				}
				// Each character is flipped with the block key combined with the position mask, in
				// place.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned so that equals comparisons against these entries can also match by
			// identity.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				// The character after a chunk is the length of the next chunk, and the pos++ at
				// the top of the loop skips past it.
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// After the first block runs out, a second block is read once with its own key and
			// first length; when it also runs out, the loop ends.
			lastBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = ',';
			key = 119;
			pos = -1;
		}
		strings = decoded;
	}

	public void setChildOffset(Matrix4d cO) {
		childOffset = cO;
	}

	public void setLink(HistoryEntry v) {
		link = v;
	}

	public ArrayList<HistoryEntry> getLinks() {
		return links;
	}

	/** The links of the item that are bookings. */
	public List<Booking> getBookings() {
		// Builds a new list on each call and keeps the order of the links.
		List<Booking> bookings = new ArrayList<>();
		for (HistoryEntry entry : links) {
			if (entry instanceof Booking) {
				bookings.add((Booking) entry);
			}
		}
		return bookings;
	}

	public HistoryEntry findLink(String name) {
		// Returns the first link whose name equals the argument, or null when none does; every
		// entry must have a non-null name.
		for (HistoryEntry entry : links) {
			if (entry.getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	public ArrayList<Constraint> getConstraints() {
		return constraints;
	}

	public ArrayList<Reminder> getNotes() {
		return notes;
	}

	/** The comment written on the item. */
	public String getNotesText() {
		return notesText;
	}

	public void setNotes(String text) {
		notesText = text;
	}

	@NonNull
	public String getExtraText() {
		return "";
	}

	@Override
	public Calendar getFinishTime() {
		// Finish is start plus range duration, using 0 for whichever is missing: start 1000 ms and
		// duration 500 give 1500, and with no range the finish equals the start.
		long duration = range != null ? range.getDuration() : 0L;
		long start = startDate != null ? startDate.getTimeInMillis() : 0L;
		// The shared finishDate calendar is updated and returned, so a caller that changes it
		// changes the item's finish too.
		finishDate.setTimeInMillis(start + duration);
		return finishDate;
	}

	public long getLag() {
		return lag;
	}

	public void setLag(long l) {
		lag = l;
		// Changing lag moves the start, so the schedule is recomputed right away.
		refresh();
	}

	public void addLag(long l) {
		lag += l;
		refresh();
	}

	public String getLagText() {
		return TimeFormat.format(lag);
	}

	@Override
	public void setTransform(Matrix4 m) {
		transform = m;
		rebuildMatrix();
	}

	public void rebuildMatrix() {
		// The owner's world matrix is copied first, so the mul below does not alter the owner's
		// matrix.
		if (owner != null) {
			worldTransform = new Matrix4(owner.getWorldTransform());
		} else {
			worldTransform = AngleConverter.identity();
		}
		if (transform != null) {
			// World transform is the owner's world matrix times this item's own transform, or just
			// the owner's when no transform is set.
			worldTransform.mul(transform);
		}
	}

	public FileNode2 getProject() {
		if (owner != null) {
			return owner.findProject();
		}
		return null;
	}

	public void setSummary(boolean s) {
		summary = s;
	}

	public void setDisplayData(Attributes2 v) {
		displayData = v;
	}

	public Attributes2 getDisplayData() {
		return displayData;
	}

	public void setBaseMatrix(@Nullable Matrix4 baseMatrix) {
		this.baseMatrix = baseMatrix;
	}

	public Matrix4 getBaseMatrix() {
		return baseMatrix;
	}

	public Matrix4d getBaseMatrixCopy() {
		// Returns a new double-precision copy, so a caller can change it without touching
		// baseMatrix.
		return baseMatrix == null ? null : new Matrix4d(baseMatrix);
	}

	/** The move of the item from its base matrix, as a translation; null where either is not set. */
	public Matrix4 getOffsetTransform() {
		Matrix4 matrix = getTransform();
		if (matrix == null || baseMatrix == null) {
			return null;
		}
		// Only the translation column is compared, and rotation is ignored: a transform at (5, 2,
		// 0) with a base at (1, 2, 0) gives an offset of (4, 0, 0).
		Matrix4 offset = new Matrix4();
		offset.setIdentity();
		offset.m03 = matrix.m03 - baseMatrix.m03;
		offset.m13 = matrix.m13 - baseMatrix.m13;
		offset.m23 = matrix.m23 - baseMatrix.m23;
		return offset;
	}

	public void setAltDisplayData(Attributes2 o) {
		altDisplayData = o;
	}

	public void updateFromResource() {
		// Without a start matrix there is nothing to rebuild, and the display data is left as it
		// is.
		if (startMatrix == null) {
			return;
		}
		Log.logger.debug(strings[31]);
		Content k = getResource();
		if (k instanceof Element2 element) {
			Point3f origin = new Point3f();
			// Transforming the zero point yields the start matrix's translation, which becomes the
			// element's new origin.
			startMatrix.transform(origin);
			displayData = element.transform(element.getAttributes(), origin);
		} else {
			// Other resources get a fresh bag that holds the start matrix under the same key
			// computeTransform reads from child bags.
			displayData = new PropertyBag();
			displayData.put(strings[28], startMatrix);
		}
	}

	@Deprecated
	public static Matrix4 computeTransform(Attributes2 bag, ModelObject resource) {
		if (bag == null) {
			return null;
		}
		Matrix4 matrix = null;
		if (resource instanceof Context5 || resource instanceof Displayable) {
			matrix = new Matrix4((Matrix4) bag.get(strings[52]));
		} else {
			Set entrySet = bag.entrySet();
			if (entrySet.size() > 1) {
				Log.logger.error(strings[32]);
			}
			// only the first entry carries the transform
			for (Object entry : entrySet) {
				PropertyBag transformChild = (PropertyBag) ((Map.Entry) entry).getValue();
				matrix = new Matrix4((Matrix4) transformChild.get(strings[28]));
				break;
			}
		}
		return matrix;
	}

	public void setGeometry(@Nullable Item3 geometry) {
		this.geometry = geometry;
	}

	public boolean hasGeometry() {
		return geometry != null;
	}

	@NonNull
	public String getGeometryName() {
		return geometry != null ? geometry.getName() : "";
	}

	public Point32 getPosition() {
		// A zero point stands in when there is no geometry; each call builds a new point.
		if (geometry == null) {
			return new Point32();
		}
		return new Point32(geometry.getPosition(resource));
	}

	public BookingFields getExtras() {
		return extras;
	}

	public Item5(BaseItem owner) {
		// owner must not be null, because its metrics are read before any field is set.
		super(owner, owner.getMetrics());
		link = null;
		links = new ArrayList<>();
		constraints = new ArrayList<>();
		notes = new ArrayList<>();
		visible = true;
		lag = 0L;
		summary = false;
		startMatrix = new Matrix4();
		baseMatrix = AngleConverter.identity();
		constraintsFlags = new boolean[1];
		geometry = new Item3();
		extras = new BookingFields();
		constraintsFlags[0] = false;
	}

	public void refresh() {
		// Items outside a project are not scheduled.
		if (getProject() == null) {
			return;
		}
		resetRange();
		// Scheduling invalidates any recorded animation path.
		clearPath();
		Calendar start = getStartCalendar();
		// With no constraint items the item starts at project start plus lag, for example 09:00
		// plus a 3600000 ms lag gives 10:00. Otherwise it starts at the earliest start allowed by
		// its constraints plus lag.
		if (constraintItems.size() == 0) {
			start.setTimeInMillis(getProject().getStartTime().getTimeInMillis() + getLag());
		} else {
			start.setTimeInMillis(getEarliestStart().getTimeInMillis() + getLag());
		}
		Entry range = getRange();
		if (range != null) {
			// Finish is earliest start plus lag plus duration, so a 2 h range starting at 10:00
			// ends at 12:00.
			getFinishTime().setTimeInMillis(getEarliestStart().getTimeInMillis() + getLag() + range.getDuration());
		}
		getBaseDate();
		setStartDate(getStartCalendar());
		setEndDate(getFinishTime());
		setBaseDate(getBaseDate());
	}

	@Override
	public boolean setY(int y) {
		this.y = y;
		return true;
	}

	public boolean hasConflict() {
		// Messages are cleared first, so after this call they only describe the current check.
		boolean error = false;
		messages.clear();
		// Only items inside a project whose owner reports size 0 are checked.
		if (getProject() != null && owner.getSize() == 0) {
			boolean startError = false;
			boolean endError = false;
			if (startDate != null && getProject() != null) {
				// A start before the project start is a conflict.
				startError = startDate.compareTo(getProject().getStartTime()) < 0;
			}
			if (getFinishTime() != null && getProject() != null) {
				// A finish after the project end is a conflict; each conflict adds its own
				// message, and either one makes the result true.
				endError = getFinishTime().compareTo(getProject().getEndTime()) > 0;
			}
			if (startError) {
				String body = strings[2] + DateTimes.formatDate(startDate.getTime(), strings[15]) + strings[40] + DateTimes.formatDate(getProject().getStartTime().getTime(), strings[5]);
				messages.add(strings[41], body);
				error = true;
			}
			if (endError) {
				String body = strings[21] + DateTimes.formatDate(getFinishTime().getTime(), strings[5]) + strings[38] + DateTimes.formatDate(getProject().getEndTime().getTime(), strings[5]);
				messages.add(strings[36], body);
				error = true;
			}
		}
		return error;
	}

	@Override
	public boolean draw(boolean render, DoublePoint cursor, Graphics2D g, Calendar cal, Painter painter, PaintState state, int units) {
		if (getMetrics() == null) {
			return false;
		}
		boolean rc = false;
		Color rangeColor = new Color(0, 0, 200);
		Color strokeColor = new Color(0, 0, 200);
		Stroke strokeOverride = null;
		BasicStroke rangeStroke = new BasicStroke(2.0F);
		Composite overrideComposite = null;
		Composite composite = null;

		AffineTransform transform = new AffineTransform();
		transform.setToIdentity();

		Metrics metrics = getMetrics();
		int rowHeight = metrics.rowHeight;
		int headerWidth = metrics.headerWidth;

		Color fillColor = new Color(255, 255, 255);
		Color borderColor = new Color(0, 0, 0);
		Color textColor;
		// Text colour priority is flagged first, then error, then black.
		if (flagged) {
			textColor = new Color(200, 100, 0);
		} else if (isError()) {
			textColor = new Color(255, 0, 0);
		} else {
			textColor = new Color(0, 0, 0);
		}

		int outlineWidth = 30;
		if (state.selectedItem == this) {
			fillColor = enabled ? new Color(200, 200, 200) : new Color(200, 200, 200);
		}

		if (Drawing.drawBox(render, cursor, g, new DoublePoint(outlineWidth, y), headerWidth - outlineWidth, rowHeight, DrawMode.FILLED, fillColor, strokeColor, strokeOverride, rangeStroke, overrideComposite, composite)) {
			rc = true;
			state.hoverItem = this;
			// 500 is the value of java.awt.event.MouseEvent.MOUSE_CLICKED, so a single click
			// selects this item.
			if (state.eventId == 500 && state.clickCount == 1) {
				state.selectedItem = this;
			}
		}

		int iconX = 0;
		if (render) {
			int iconSize = metrics.size;
			int iconHeight = iconSize;
			int iconOffset = 0;
			String iconFile;
			if (getProject() == null) {
				iconFile = "";
			} else {
				// The summary flag picks between two icon entries in the text table.
				iconFile = summary ? strings[1] : strings[13];
				// Assumes the owner is a FileNode2 whenever a project was found; a flagged owner
				// shifts the icon and label 30 units right.
				if (((FileNode2) owner).isFlagged()) {
					iconX = 30;
				}
			}

			BufferedImage icon = iconFile != null ? IconLoader.loadImage(iconFile) : null;
			if (icon != null) {
				// Vertically centred: with rowHeight 40 and iconSize 16 the icon top is at y + 12.
				g.drawImage(icon, iconX + iconOffset, (int) (y + 0.5 * rowHeight - 0.5 * iconSize), iconSize, iconHeight, null);
			}

			String label = String.valueOf(name);
			Font gFont = new Font(strings[7], Font.PLAIN, 14);
			float textHeight = Drawing.textHeight(g, label, gFont);
			// The text baseline sits half a text height below the row middle, which centres the
			// label.
			Drawing.drawText(g, label, new DoublePoint(iconX + iconOffset + outlineWidth, y + 0.5 * rowHeight + 0.5 * textHeight), gFont, false, textColor, textColor, 2.0F, 0.5F, transform);
		}
		return rc;
	}

	@Override
	public boolean paint(boolean render, DoublePoint cursor, Graphics2D g, Calendar cal, Painter painter, PaintState state, int units) {
		if (getProject() == null) {
			return false;
		}
		boolean rc = false;
		Metrics metrics = getMetrics();
		if (metrics == null) {
			return false;
		}
		if (drawBar(render, cursor, g, state, cal, painter, units - metrics.headerWidth)) {
			rc = true;
			state.hoverItem = this;
			if (state.eventId == 500 && state.clickCount == 1) {
				state.selectedItem = this;
			}
		}
		return rc;
	}

	private boolean drawBar(boolean render, DoublePoint cursor, Graphics2D g, PaintState state, Calendar from, Painter painter, int units) {
		// Hover takes priority over selection when choosing stroke widths.
		boolean hover = state.hoverItem == this;
		boolean active = state.selectedItem == this;

		Metrics metrics = getMetrics();
		if (metrics == null) {
			return false;
		}
		int rowHeight = metrics.rowHeight;
		int headerWidth = metrics.headerWidth;
		Color lineColor = new Color(0, 0, 200);
		Color fillColor2 = new Color(200, 0, 0);

		Stroke stroke = null;
		BasicStroke borderStrokeHover = new BasicStroke(1.0F);
		BasicStroke borderStrokeActive = new BasicStroke(1.0F);
		BasicStroke borderStroke;
		BasicStroke lineStroke;
		if (hover) {
			borderStroke = new BasicStroke(4.0F);
			lineStroke = new BasicStroke(8.0F);
		} else if (active) {
			borderStroke = new BasicStroke(2.0F);
			lineStroke = new BasicStroke(4.0F);
		} else {
			borderStroke = new BasicStroke(1.0F);
			lineStroke = new BasicStroke(2.0F);
		}

		// The bar is drawn more transparent when the item is neither hovered nor selected.
		Composite composite = !hover && !active ? AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f) : AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);

		Composite composite2 = null;

		Color fillColor3 = new Color(0, 0, 255);
		Color fillColor4 = new Color(0, 0, 100);
		if (enabled) {
			fillColor3 = hover ? new Color(0, 0, 255) : new Color(0, 0, 200);
			fillColor4 = hover ? new Color(0, 0, 100) : new Color(0, 0, 100);
		} else {
			fillColor3 = hover ? new Color(120, 120, 120) : new Color(100, 100, 100);
			fillColor4 = hover ? new Color(60, 60, 60) : new Color(50, 50, 50);
		}
		// An error colour overrides the enabled and disabled colours.
		if (isError()) {
			fillColor3 = hover ? new Color(255, 0, 0) : new Color(255, 0, 0);
			lineColor = new Color(255, 0, 0);
		}

		int arrowHeight = 10;
		// With rowHeight 40 the normal bar is 40 - 20 = 20 high, and a hovered or selected one is
		// 30; it is centred, so arrowPosY is y + 5 for 30.
		int expandedHeight = !hover && !active ? rowHeight - 2 * arrowHeight : (int) (1.5 * (rowHeight - 2 * arrowHeight));
		int arrowPosY = (int) (y + 0.5f * rowHeight - 0.5 * expandedHeight);

		double top = 0.0;
		double bottom = units;
		// Dates are turned into horizontal positions relative to from at the painter's zoom.
		double start = LayoutConstants.toPosition(startDate, from, painter.zoom, units);
		double end = LayoutConstants.toPosition(getFinishTime(), from, painter.zoom, units);

		double mStart = 0.0;
		double mEnd = 0.0;
		if (getProject() != null) {
			mStart = LayoutConstants.toPosition(getProject().getStartTime(), from, painter.zoom, units);
			mEnd = LayoutConstants.toPosition(getProject().getEndTime(), from, painter.zoom, units);
		}

		double visibleStart = Math.max(start, top);
		double visibleEnd = Math.min(end, bottom);
		boolean rc = false;
		// Stops when the bar ends before 0 or starts after units, so nothing visible remains.
		if (visibleEnd - visibleStart < 0.0) {
			return rc;
		}
		// Bars are shifted right by the header width; for example start 100 and end 250 give a box
		// at headerWidth + 100 that is 150 wide.
		double vStart = headerWidth + start - top;
		double vWidth = headerWidth + end - top - vStart;
		double projectWidth = mEnd - (headerWidth + mStart - top);
		if (Drawing.drawBox(render, cursor, g, new DoublePoint(vStart, arrowPosY), (int) vWidth, expandedHeight, DrawMode.FILLED_AND_HEDGE, fillColor3, lineColor, stroke, lineStroke, composite, composite2)) {
			rc = true;
		}
		return rc;
	}

	public boolean drawPeriod(boolean render, DoublePoint cursor, Graphics2D g, Period period, PaintState state, Calendar cal, Painter painter, int units, Calendar from, Calendar to) {
		if (getProject() == null) {
			return false;
		}
		// A period counts as selected only when the state holds a selection set that contains it;
		// selection enlarges the bar and thickens its outline.
		boolean selected = state.selectedPeriods != null ? state.selectedPeriods.contains(period) : false;
		Color lineColor = new Color(0, 0, 0);
		Stroke stroke = null;
		BasicStroke lineStroke = selected ? new BasicStroke(3.0F) : new BasicStroke(1.0F);
		Composite composite = null;
		Composite composite2 = null;
		Color fillColor = selected ? new Color(250, 150, 0) : new Color(200, 100, 0);
		int margin = 10;
		Metrics metrics = getMetrics();
		if (metrics == null) {
			return false;
		}
		int rowHeight = metrics.rowHeight;
		// Same sizing as drawBar: rowHeight 40 gives 20 unselected and 30 selected.
		int barHeight = selected ? (int) (1.5 * (rowHeight - 2 * margin)) : rowHeight - 2 * margin;
		int barY = (int) (y + 0.5F * rowHeight - 0.5 * barHeight);
		double left = 0.0;
		double right = units - getMetrics().headerWidth;
		// Positions are measured in the area right of the header and then shifted by headerWidth
		// when drawn.
		double start = LayoutConstants.toPosition(from, cal, painter.zoom, units - getMetrics().headerWidth);
		double end = LayoutConstants.toPosition(to, cal, painter.zoom, units - getMetrics().headerWidth);
		double visibleStart = Math.max(start, left) - left;
		double visibleEnd = Math.min(end, right) - left;
		boolean rc = false;
		if (visibleEnd - visibleStart < 0.0) {
			return rc;
		}
		if (Drawing.drawBox(render, cursor, g, new DoublePoint(getMetrics().headerWidth + start - left, barY), (int) (end - start), barHeight, DrawMode.FILLED_AND_HEDGE, fillColor, lineColor, stroke, lineStroke, composite, composite2)) {
			rc = true;
		}
		return rc;
	}

	/** Draws the span from {@code from} to {@code to} that this item shares in {@code session}, as {@link #drawPeriod} does. */
	public boolean drawRange(boolean render, IntPoint cursor, Graphics2D g, Session2 session, PaintState state, Calendar cal, Viewport2 view, int units, Calendar from, Calendar to) {
		Painter painter = new Painter();
		// Builds a throwaway painter whose zoom comes from the viewport unit width, and converts
		// the integer cursor, keeping null as null.
		painter.zoom = view.unitWidth / 1440.0;
		return drawPeriod(render, cursor != null ? new DoublePoint(cursor.x, cursor.y) : null, g, null, state, cal, painter, units, from, to);
	}

	/** The time that the item starts at. */
	public Calendar getGeometry() {
		return getStartCalendar();
	}

	/** The item that this one belongs to: the node whose row holds it. */
	public BaseItem getLinkedItem() {
		return getParentItem();
	}

	public String getTitle() {
		return getName();
	}

	@Override
	public boolean write(DataOutputStream out) {
		// Only flagged items are written; any other item returns false without touching the
		// stream.
		if (!flagged) {
			return false;
		}
		try {
			out.writeBytes("");
		} catch (Exception e) {
			// A write failure is only logged at debug level, and the method still returns true.
			Log.logger.debug(e.toString());
		}
		return true;
	}

	public void setActive(boolean active) {
		// Context5 resources are switched directly, BinaryContent through its controller, and any
		// other resource is left as is.
		if (resource instanceof Context5) {
			Context5 context = (Context5) resource;
			if (active) {
				context.activate();
			} else {
				context.deactivate();
			}
			return;
		}
		if (resource instanceof BinaryContent) {
			Controller controller = ((BinaryContent) resource).getController();
			if (active) {
				controller.activate();
			} else {
				controller.deactivate();
			}
		}
	}

	public void resetRange() {
		if (range != null) {
			range.reset();
		}
	}

	@Deprecated
	public void writeLegacy(DataOutputStream out, String mode, boolean dump, List<Content> resources, Path document) {
		// Older layout: base fields, resource name, a flag with the range, lag, 16 world floats,
		// link count with links, extras, then an optional 12 floats of display matrix without the
		// bottom row. Exceptions are swallowed, so a failure can leave a partial record.
		resetRange();
		try {
			super.writeLegacyBase(out, mode, dump, document);
			String resourceName = resource != null ? resource.getName() : "";

			out.writeUTF(resourceName);
			boolean containsRange = range != null;
			out.writeBoolean(containsRange);
			if (range != null) {
				range.save(out, mode, dump, document);
			}
			int linkCount = 0;
			out.writeLong(lag);
			out.writeFloat(worldTransform.m00);
			out.writeFloat(worldTransform.m01);
			out.writeFloat(worldTransform.m02);
			out.writeFloat(worldTransform.m03);
			out.writeFloat(worldTransform.m10);
			out.writeFloat(worldTransform.m11);
			out.writeFloat(worldTransform.m12);
			out.writeFloat(worldTransform.m13);
			out.writeFloat(worldTransform.m20);
			out.writeFloat(worldTransform.m21);
			out.writeFloat(worldTransform.m22);
			out.writeFloat(worldTransform.m23);
			out.writeFloat(worldTransform.m30);
			out.writeFloat(worldTransform.m31);
			out.writeFloat(worldTransform.m32);
			out.writeFloat(worldTransform.m33);
			if (links != null) {
				linkCount = links.size();
			}
			out.writeInt(linkCount);
			if (links != null && links.size() > 0) {
				for (HistoryEntry entry : links) {
					entry.writeLegacy(out, mode, dump, document);
				}
			}
			extras.writeLegacy(out, mode, dump, document);
			Matrix4 displayMatrix = computeTransform(getDisplayData(), resource);
			out.writeBoolean(displayMatrix != null);
			if (displayMatrix != null) {
				out.writeFloat(displayMatrix.m00);
				out.writeFloat(displayMatrix.m01);
				out.writeFloat(displayMatrix.m02);
				out.writeFloat(displayMatrix.m03);
				out.writeFloat(displayMatrix.m10);
				out.writeFloat(displayMatrix.m11);
				out.writeFloat(displayMatrix.m12);
				out.writeFloat(displayMatrix.m13);
				out.writeFloat(displayMatrix.m20);
				out.writeFloat(displayMatrix.m21);
				out.writeFloat(displayMatrix.m22);
				out.writeFloat(displayMatrix.m23);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void save(DataOutputStream out, String mode, boolean dump, Path document) {
		// The range is reset before writing, so its saved state starts from the reset values.
		resetRange();
		super.save(out, mode, dump, document);
		// A null mode falls back to a fixed table entry, and the mode is then trimmed and
		// lower-cased before every comparison.
		String normalized = mode != null ? mode : strings[6];
		normalized = normalized.trim().toLowerCase();
		try {
			// -1 marks a missing range.
			int rangeId = -1;
			if (range != null) {
				rangeId = range.getId();
			}
			out.writeInt(rangeId);

			if (normalized.equals(strings[54]) || normalized.equals(strings[12])) {
				// resource kind marker
				int type = -1;
				// Kind marker: 0 for Context5, 1 for BinaryContent, 2 for Displayable and -1 for
				// anything else; it is written only in two modes.
				if (resource instanceof Context5) {
					type = 0;
				} else if (resource instanceof BinaryContent) {
					type = 1;
				} else if (resource instanceof Displayable) {
					type = 2;
				}
				out.writeInt(type);
			}
			// 0 stands for a missing resource.
			long r = resource != null ? resource.getId() : 0L;
			out.writeLong(r);
			out.writeLong(lag);

			out.writeFloat(worldTransform.m00);
			out.writeFloat(worldTransform.m01);
			out.writeFloat(worldTransform.m02);
			out.writeFloat(worldTransform.m03);
			out.writeFloat(worldTransform.m10);
			out.writeFloat(worldTransform.m11);
			out.writeFloat(worldTransform.m12);
			out.writeFloat(worldTransform.m13);
			out.writeFloat(worldTransform.m20);
			out.writeFloat(worldTransform.m21);
			out.writeFloat(worldTransform.m22);
			out.writeFloat(worldTransform.m23);
			out.writeFloat(worldTransform.m30);
			out.writeFloat(worldTransform.m31);
			out.writeFloat(worldTransform.m32);
			out.writeFloat(worldTransform.m33);

			out.writeDouble(getPosition().x);
			out.writeDouble(getPosition().y);
			out.writeDouble(getPosition().z);

			// Links are written, as a count and then each entry, only in four modes.
			if (normalized.equals(strings[3]) || normalized.equals(strings[42]) || normalized.equals(strings[18]) || normalized.equals(strings[43])) {
				int linkCount = 0;
				if (links != null) {
					linkCount = links.size();
				}
				out.writeInt(linkCount);
				if (links != null && links.size() > 0) {
					for (HistoryEntry entry : links) {
						entry.save(out, mode, dump, document);
					}
				}
			}

			if (normalized.equals(strings[48]) || normalized.equals(strings[18]) || normalized.equals(strings[43])) {
				extras.save(out, mode, dump, document);
			}

			// The display matrix, without its bottom row, is written only in two modes; a leading
			// boolean says whether it follows.
			if (normalized.equals(strings[18]) || normalized.equals(strings[43])) {
				Matrix4 cm = computeTransform(getDisplayData(), resource);
				out.writeBoolean(cm != null);
				if (cm != null) {
					out.writeFloat(cm.m00);
					out.writeFloat(cm.m01);
					out.writeFloat(cm.m02);
					out.writeFloat(cm.m03);
					out.writeFloat(cm.m10);
					out.writeFloat(cm.m11);
					out.writeFloat(cm.m12);
					out.writeFloat(cm.m13);
					out.writeFloat(cm.m20);
					out.writeFloat(cm.m21);
					out.writeFloat(cm.m22);
					out.writeFloat(cm.m23);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void load(DataInputStream in, String mode) {
		// The base class reads its part first, so the fields below follow it in the stream.
		super.load(in, mode);
		if (in == null) {
			return;
		}
		// no mode: the one that save falls back to
		mode = mode != null ? mode : strings[6];
		try {
			// Read order: level, end (two modes only), start, lag, 16 world floats and then three
			// position doubles. Modes are compared as given, without the trimming and lower-casing
			// that save applies.
			level = in.readInt();
			if (mode.equals(strings[18]) || mode.equals(strings[43])) {
				end = in.readInt();
			}
			start = in.readLong();
			lag = in.readLong();
			worldTransform.m00 = in.readFloat();
			worldTransform.m01 = in.readFloat();
			worldTransform.m02 = in.readFloat();
			worldTransform.m03 = in.readFloat();
			worldTransform.m10 = in.readFloat();
			worldTransform.m11 = in.readFloat();
			worldTransform.m12 = in.readFloat();
			worldTransform.m13 = in.readFloat();
			worldTransform.m20 = in.readFloat();
			worldTransform.m21 = in.readFloat();
			worldTransform.m22 = in.readFloat();
			worldTransform.m23 = in.readFloat();
			worldTransform.m30 = in.readFloat();
			worldTransform.m31 = in.readFloat();
			worldTransform.m32 = in.readFloat();
			worldTransform.m33 = in.readFloat();

			double px = in.readDouble();
			double py = in.readDouble();
			double pz = in.readDouble();

			// The three position doubles become a new geometry that replaces the current one.
			Item3 location = new Item3(ItemType.STRUCTURE, "", 0L, px, py, pz, false, "", true);
			setGeometry(location);

			// Loaded links are appended to whatever the list already holds.
			if (mode.equals(strings[45]) || mode.equals(strings[48]) || mode.equals(strings[18]) || mode.equals(strings[43])) {
				int count = in.readInt();
				for (int idx = 0; idx < count; idx++) {
					HistoryEntry entry = new HistoryEntry();
					entry.load(in, mode);
					links.add(entry);
				}
			}

			if (mode.equals(strings[48]) || mode.equals(strings[18]) || mode.equals(strings[43])) {
				extras.load(in, mode);
			}

			if (mode.equals(strings[18]) || mode.equals(strings[43])) {
				// A false flag leaves startMatrix unchanged; otherwise 12 floats fill the top
				// three rows.
				if (in.readBoolean()) {
					startMatrix.m00 = in.readFloat();
					startMatrix.m01 = in.readFloat();
					startMatrix.m02 = in.readFloat();
					startMatrix.m03 = in.readFloat();
					startMatrix.m10 = in.readFloat();
					startMatrix.m11 = in.readFloat();
					startMatrix.m12 = in.readFloat();
					startMatrix.m13 = in.readFloat();
					startMatrix.m20 = in.readFloat();
					startMatrix.m21 = in.readFloat();
					startMatrix.m22 = in.readFloat();
					startMatrix.m23 = in.readFloat();
					// The bottom row is not stored and is reset to 0, 0, 0, 1.
					startMatrix.m30 = 0.0F;
					startMatrix.m31 = 0.0F;
					startMatrix.m32 = 0.0F;
					startMatrix.m33 = 1.0F;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public String describe() {
		String temp = strings[22] + name + strings[47];
		temp += strings[29];
		if (getFinishTime() != null && startDate != null) {
			temp += strings[50] + DateTimes.formatDate(startDate.getTime(), strings[20]) + strings[35] + DateTimes.formatDate(getFinishTime().getTime(), strings[39]) + strings[14];
		}

		temp += strings[10] + getTypeName() + strings[51];
		if (dependentItems != null && dependentItems.size() > 0) {
			temp += strings[37];
			for (Object entry : getDependentItems()) {
				BaseItem item = (BaseItem) entry;
				temp += strings[23] + item.name + strings[51];
			}
		}
		if (constraintItems != null && constraintItems.size() > 0) {
			temp += strings[33];
			for (Object entry : getConstraintItems()) {
				BaseItem item = (BaseItem) entry;
				temp += strings[17] + item.name + strings[51];
			}
		}
		if (resource != null) {
			temp += strings[9];
			temp += strings[30] + resource.getName() + strings[51];
		}
		if (range != null) {
			temp += strings[25];
			temp += strings[30] + range.getName() + strings[51];
		}
		temp += strings[34];
		temp += strings[30] + TimeFormat.format(lag) + strings[51];
		temp += strings[8];
		temp += strings[30] + getPosition().toString() + strings[51];
		if (isError()) {
			temp += strings[4];
			temp += getAttributes().formatAttr(strings[27], true);
		}
		return temp;
	}

	@Override
	public List<MenuEntry2> getRelated(ActionContext context) {
		MenuEntryFactory factory = AppContext2.getApp() instanceof AppContext3 app ? app.getActions() : null;
		if (factory != null) {
			ColumnValueReader reader = new ColumnValueReader(strings[53], factory);
			if (reader.resolve(factory, context) != null) {
				return (List) reader.read(context);
			}
		}
		return null;
	}

	@Override
	public int compareTo(Item5 m) {
		if (startDate != null && m.getStartCalendar() != null) {
			return startDate.compareTo(m.getStartCalendar());
		} else {
			return 0;
		}
	}

	public void updateDisplay() {
		// Replaces the display data with the resource's attributes, or null without a resource.
		displayData = resource != null ? resource.getAttributes() : null;
	}

	@Override
	public String getKindName() {
		return strings[19];
	}

	@Deprecated
	private Matrix4d computeRangeMatrix(long time, boolean[] flags) {
		Matrix4d matrix;
		if (time >= finishDate.getTimeInMillis() && time <= owner.getFinishTime().getTimeInMillis()) {
			int keyCount = range.getKeys().size();
			matrix = range.getKeyMatrix(keyCount - 1, 1.0F);
		} else if (link != null && link.isAnchored()) {
			Matrix4 lT = ItemUtil.buildTransform(link.getOrigin(), link.getTarget(), new F(0.0F, 0.0F, 1.0F), new F(0.0F, 1.0F, 0.0F), link.getRotation(), parent.getRange().getOrigin(), link.isFixed());
			matrix = new Matrix4d(lT);
		} else {
			matrix = range.getMatrixAt(getStartCalendar().getTimeInMillis(), time, flags);
		}
		return matrix;
	}

	@Deprecated
	private Matrix4d computeParentMatrix(long time, boolean[] flags) {
		if (parent == null) {
			return null;
		}
		Matrix4d pm = new Matrix4d();
		pm.setIdentity();
		Matrix4d parentMatrix = parent.computeWorldTransform(time, flags);
		if (parentMatrix != null) {
			pm.mul(new Matrix4d(parentMatrix));
		}
		return pm;
	}

	private Matrix4d computeWorldTransform(long time, boolean[] flags) {
		// unlinked items only follow their own range
		if (parent == null && link == null) {
			return computeOwnMatrix(time, flags);
		}
		return computeMatrix(time, flags);
	}

	private Matrix4d computeOwnMatrix(long time, boolean[] flags) {
		Matrix4d matrix;
		// Inside the hold window between this item's finish and the owner's finish the last range
		// matrix is used; identity stands in when the range returns none.
		if (time >= finishDate.getTimeInMillis() && time <= owner.getFinishTime().getTimeInMillis()) {
			matrix = range.getLastMatrix();
		} else {
			matrix = range.getMatrixAt(getStartCalendar().getTimeInMillis(), time, flags);
		}
		return matrix != null ? matrix : AngleConverter.identityDouble();
	}

	@Deprecated
	private Matrix4d computeMatrix(long time, boolean[] flags) {
		Log.logger.error(strings[46]);
		Matrix4d parentMatrix = null;
		Matrix4 pp = null;
		if (parent != null) {
			parentMatrix = computeParentMatrix(time, flags);
			pp = computeTransform(parent.getDisplayData(), parent.getResource());
		}
		Matrix4d rangeMatrix = computeRangeMatrix(time, flags);

		Matrix4 l1 = null;
		Matrix4 l2 = null;
		if (link != null && link.hasOffsets()) {
			l1 = link.getStartOffset();
			l2 = link.getEndOffset();
		}

		Matrix4d mAccumulate = new Matrix4d();
		mAccumulate.setIdentity();

		if (parentMatrix != null) {
			Matrix4d pm = new Matrix4d(parentMatrix);
			if (pp != null) {
				Matrix4d pS = new Matrix4d(pp);
				pS.invert();
				if (pS != null) {
					pm.mul(pS);
				}
			}

			if (link != null && link.isAnchored()) {
				new Matrix4d().setIdentity();
				mAccumulate.mul(new Matrix4d(pm));
			} else {
				mAccumulate.mul(new Matrix4d(pm));
			}

			if (pp != null) {
				mAccumulate.mul(new Matrix4d(pp));
			}
		}

		if ((link != null && link.hasOffsets()) && (l1 != null)) {
			mAccumulate.mul(new Matrix4d(l1));
		}

		// Links without offsets cancel the parent display transform and the drag offset captured
		// in shiftLinks.
		if (link != null && !link.hasOffsets()) {
			if (pp != null) {
				Matrix4d pM = new Matrix4d(pp);
				pM.invert();
				mAccumulate.mul(pM);
			}
			if (dragOffset != null) {
				Matrix4d dO = new Matrix4d(dragOffset);
				dO.invert();
				mAccumulate.mul(dO);
			}
		}

		if (link == null || !link.hasOffsets()) {
			Matrix4 ad = computeTransform(altDisplayData, resource);
			if (ad != null) {
				mAccumulate.mul(new Matrix4d(ad));
			}
		}

		if (rangeMatrix != null) {
			Matrix4d rO = new Matrix4d();
			rO.setIdentity();
			// An anchored link replaces the sampled range matrix with its own transform, preceded
			// by parentOffset unless the link is fixed.
			if (link != null && link.isAnchored()) {
				Matrix4 lT = ItemUtil.buildTransform(link.getOrigin(), link.getTarget(), new F(0.0F, 0.0F, 1.0F), new F(0.0F, 1.0F, 0.0F), link.getRotation(), parent.getRange().getOrigin(), link.isFixed());
				if (parentOffset != null && !link.isFixed()) {
					rO.mul(parentOffset);
				}
				rO.mul(new Matrix4d(lT));
			} else {
				rO.mul(rangeMatrix);
			}

			// The inverse child offset cancels the pose held when leaving a link, unless the
			// current link is fixed.
			if (((link == null) || (link != null && !link.isFixed())) && childOffset != null) {
				Matrix4d o = new Matrix4d(childOffset);
				o.invert();
				rO.mul(o);
			}

			if ((link != null && link.hasOffsets()) && (l2 != null)) {
				rO.mul(new Matrix4d(l2));
			}

			mAccumulate.mul(new Matrix4d(rO));
		}
		return mAccumulate;
	}

	private boolean interpolatePath(long time) {
		// Replay needs both a recorded path and the animated flag; otherwise it reports false.
		if (pathPoints == null || !animated) {
			return false;
		}
		int count = pathPoints.size();
		FileNode2 parentItem = (FileNode2) getParentItem();
		if (parentItem == null || parentItem.getStartCalendar() == null) {
			return false;
		}
		// Point index is milliseconds since the parent start divided by UNIT: 72 ms gives 7.2, so
		// imin 7; with four points it is clamped to 3, and negative times use point 0.
		double diff = (time - parentItem.getStartCalendar().getTimeInMillis()) / (double) UNIT;
		int imin = (int) diff;
		double delta = diff - imin;
		int imax = imin + 1;
		if (imin < 0) {
			imin = 0;
			imax = 0;
			delta = 0;
		}
		if (imin >= count) {
			imin = count - 1;
			imax = count - 1;
			delta = 0;
		}
		if (imax >= count) {
			imax = count - 1;
		}
		Matrix4 matrixMin = pathPoints.get(imin);
		Matrix4 matrixMax = pathPoints.get(imax);

		Matrix4d matrix = new Matrix4d(matrixMin);

		boolean preTransform = true;
		boolean finalTransform = true;
		// The matrix at the lower index is applied to the resource with the alt display data.
		resource.apply(matrix, altDisplayData, preTransform, finalTransform);
		return true;
	}

	@Deprecated
	public boolean animate(long time, long lastTime, DataOutputStream stream, boolean setupAnimation) {
		if (range == null || resource == null) {
			return false;
		}
		if (setupAnimation && animated) {
			return interpolatePath(lastTime);
		}
		updateVisibility(lastTime);
		Matrix4 matrix = getTransformAt(lastTime);
		if (stream != null || setupAnimation) {
			Log.logger.error(strings[49]);
			// getTransformAt returns null for Element2 resources, so the resource's own transform
			// is used then.
			Matrix4 resMatrix = matrix != null ? matrix : resource.getTransform();
			if (stream != null) {
				AngleConverter.writeMatrix(resMatrix, stream, strings[48], "");
			}
			if (setupAnimation) {
				addPathPoint(resMatrix);
			}
		}
		return true;
	}

	public Matrix4 getTransformAt(long time) {
		// Links with offsets apply the world matrix with the alt display data. Element2 resources
		// are moved directly and null is returned. Any other resource gets the base matrix
		// combined with the world matrix, applied with the display data.
		Matrix4d m6 = computeWorldTransform(time, constraintsFlags);
		Matrix4 matrix = null;
		if (link != null && link.hasOffsets()) {
			matrix = resource.apply(m6, altDisplayData, true, true);
		} else {
			Content k = resource;
			if (k instanceof Element2) {
				Element2 element = (Element2) k;
				Manipulator.applyTransform(element, m6, false);
				return matrix;
			}
			matrix = resource.apply(AngleConverter.combine(baseMatrix, m6), displayData, false, true, true);
		}
		return matrix;
	}

	private boolean isVisibleAt(long time) {
		// Any active constraint hides the item; an empty list leaves it visible.
		for (Constraint constraint : constraints) {
			if (constraint.isActiveAt(time)) {
				return false;
			}
		}
		return true;
	}

	private void updateVisibility(long time) {
		// Only DataNode resources can be shown or hidden, and setVisible is called only when the
		// state changes.
		if (!(resource instanceof DataNode)) {
			return;
		}
		boolean visibleNow = isVisibleAt(time);
		if (visible == !visibleNow) {
			((DataNode) resource).setVisible(visibleNow, true);
			visible = visibleNow;
		}
	}

	@Deprecated
	public boolean shiftLinks(long time, long lastTime) {
		if (links.size() == 0) {
			if (parent != null) {
				parent.getChildren().remove(this);
				parent = null;
				setLink(null);
			}
			return false;
		}
		if (link != null && link.isActiveAt(lastTime)) {
			return true;
		}
		if (link != null) {
			// Before switching away from the current link, its pose is captured so that the next
			// link starts where the item is now.
			childOffset = computeRangeMatrix(lastTime, constraintsFlags);
			altDisplayData = getResource().getAttributes();
		}
		// The first active entry wins and becomes the link, and its source becomes the parent.
		for (HistoryEntry entry : links) {
			if (entry.isActiveAt(lastTime)) {
				if (name.equals(strings[16])) {
					System.out.println("");
				}
				if (parent != null) {
					parent.getChildren().remove(this);
				}
				setLink(entry);
				parent = link.source;

				Matrix4 ad1 = computeTransform(parent.getDisplayData(), parent.getResource());
				Matrix4 m6 = new Matrix4(ad1);
				m6.invert();
				// Drag offset is the parent world pose times the inverse of the parent display
				// transform, both taken at lastTime.
				dragOffset = parent.computeWorldTransform(lastTime, constraintsFlags);
				dragOffset.mul(new Matrix4d(m6));

				parentOffset = computeRangeMatrix(lastTime, constraintsFlags);

				// The item is listed under the new parent only after all offsets are set.
				parent.getChildren().add(this);
				return true;
			}
		}
		// No link is active, so attachment offsets are dropped and the current pose is kept as
		// childOffset.
		if (parent != null) {
			dragOffset = null;
			parentOffset = null;
			childOffset = computeRangeMatrix(lastTime, constraintsFlags);
			altDisplayData = getResource().getAttributes();
		}
		parent = null;
		setLink(null);
		return false;
	}

	public void clearPath() {
		// Drops the recorded path and leaves replay mode; refresh calls this whenever the schedule
		// changes.
		pathPoints = null;
		animated = false;
	}

	private void addPathPoint(Matrix4 pathPoint) {
		// The path list is created on the first recorded point.
		if (pathPoints == null) {
			pathPoints = new ArrayList<>();
		}
		pathPoints.add(pathPoint);
	}

	public void startAnimation() {
		animated = true;
	}

	/**
	 * setLag triggers refresh, so the schedule is computed once with the new range; the base
	 * matrix is copied, or reset to identity when none is given.
	 */
	public void initialize(long lag, String name, Entry range, Content resource, @Nullable Attributes2 nodeData, Matrix4d matrix, List<Item5> related) {
		setName(name);
		setResource(resource);
		setRange(range);
		setLag(lag);
		displayData = nodeData;
		if (matrix != null) {
			baseMatrix = new Matrix4(matrix);
		} else {
			baseMatrix = AngleConverter.identity();
		}

		// A null or empty related list leaves the constraint items as they are. Otherwise
		// constraint items missing from it are detached and removed, missing ones are added and
		// attached, and the item is refreshed again.
		if (!CollectionUtil.isEmpty(related)) {
			for (Object entry : getConstraintItems()) {
				BaseItem constraint = (BaseItem) entry;
				if (!related.contains(constraint)) {
					constraint.detachFrom(this);
					removeItem(constraint);
				}
			}
			for (Item5 item : related) {
				if (!getConstraintItems().contains(item)) {
					addItem(item);
					item.attachTo(this);
				}
			}
			refresh();
		}
	}

	public void applyAlignment(@Nullable String mode) {
		if (resource == null) {
			return;
		}
		Matrix4d matrix;
		String key = mode.toLowerCase();
		// One key resets the resource to identity, another to a copy of the base matrix; any other
		// key and a missing resource change nothing.
		if (key.equals(strings[11])) {
			matrix = AngleConverter.identityDouble();
		} else if (key.equals(strings[26])) {
			matrix = getBaseMatrixCopy();
		} else {
			return;
		}
		applyTo(resource, matrix, displayData);
	}

	public static void applyTo(Content resource, Matrix4d matrix, Attributes2 nodeData) {
		if (resource == null) {
			return;
		}
		// Binary parts are loaded on demand, and the matrix is combined with the part's own
		// correction matrix before it is applied.
		if (resource instanceof BinaryContent p) {
			if (p.needsLoad()) {
				p.load();
			}
			Matrix4d correction = AngleConverter.toMatrix(p.getMatrix());
			Manipulator.applyPart(p, AngleConverter.multiply(new Matrix4d[]{matrix, correction}), true);
		} else {
			// Any other resource gets the matrix together with the node data.
			resource.apply(matrix, nodeData, false, true, true);
		}
	}
}
