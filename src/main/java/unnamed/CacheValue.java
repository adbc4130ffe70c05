package unnamed;

import geometry.IntPoint;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * An item of a timeline chart: a span of time with limits that it may be moved in, a row in the chart, and the items
 * in the rows under it.
 */
public class CacheValue implements Grouping {
	protected String[] path;
	protected String id;
	protected ArrayList<String> categories;
	protected String title = "";
	protected String text;
	protected String kind;
	/**
	 * Both default to the time of construction; the constructor keeps them when given null.
	 */
	protected Calendar start = Calendar.getInstance();
	protected Calendar end = Calendar.getInstance();
	protected Calendar startLimit;
	protected Calendar endLimit;
	protected Calendar startActual;
	protected Calendar endActual;
	protected String info = "";
	protected String comment;
	/** The item whose row holds this one; the top item holds itself. */
	protected CacheValue context = this;
	protected final ArrayList<CacheValue> children = new ArrayList<>();
	protected boolean visible = true;
	protected boolean active = true;
	protected boolean modified;
	/** The top of the row of the item, in pixels. */
	protected int top;
	protected DataSource2 source;
	private final Metrics metrics = new Metrics();

	public CacheValue() {
	}

	public CacheValue(String[] path, String id, ArrayList<String> categories, String name, String text, String kind,
			Calendar start, Calendar end, Calendar startLimit, Calendar endLimit, Calendar startActual,
			Calendar endActual, String info, String comment) {
		this.path = path;
		this.id = id;
		this.categories = categories;
		this.title = name;
		this.text = text;
		this.kind = kind;
		this.start = start != null ? start : this.start;
		this.end = end != null ? end : this.end;
		this.startLimit = startLimit;
		this.endLimit = endLimit;
		this.startActual = startActual;
		this.endActual = endActual;
		this.info = info;
		this.comment = comment;
	}

	public void add(CacheValue child) {
		// The child is not taken out of another parent's list.
		child.context = this;
		children.add(child);
	}

	public ArrayList<CacheValue> getChildren() {
		// The live list: changes made through it change the item.
		return children;
	}

	public ArrayList<CacheValue> getChildNodes() {
		return children;
	}

	public boolean isExpandable() {
		return !children.isEmpty();
	}

	public boolean isActive() {
		return active;
	}

	public boolean isVisible() {
		return visible;
	}

	public Metrics getMetrics() {
		return metrics;
	}

	/** @return {@link ItemKind#ACTIVITY} or {@link ItemKind#BUSINESS}, by the kind read or else by the children */
	public Object getKind() {
		for (ItemKind k : ItemKind.values()) {
			// Matched by name ignoring case; a null kind matches none and falls to the children.
			if (k.name().equalsIgnoreCase(kind)) {
				return k;
			}
		}
		return children.isEmpty() ? ItemKind.ACTIVITY : ItemKind.BUSINESS;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}

	public Calendar getStartDate() {
		return start;
	}

	public Calendar getEndDate() {
		return end;
	}

	/** @return the earliest start that the item may be moved to */
	public Calendar getMinDate() {
		// The item's own Calendar, not a copy.
		return startLimit != null ? startLimit : start;
	}

	/** @return the latest start that the item may be moved to */
	public Calendar getMaxDate() {
		// Cloned so the limit itself is not moved; e.g. limit end 18:00 and two hours long gives
		// 16:00.
		Calendar max = (Calendar) getLimitDate().clone();
		max.setTimeInMillis(max.getTimeInMillis() - getDuration());
		return max;
	}

	/** @return the latest end of the item */
	public Calendar getLimitDate() {
		return endLimit != null ? endLimit : end;
	}

	/** Widens the limits, where they are narrower than the item's span, to that span. */
	public void clampBounds() {
		if (startLimit != null && startLimit.after(start)) {
			// Clones keep the limits from following later moves of start and end.
			startLimit = (Calendar) start.clone();
		}
		if (endLimit != null && endLimit.before(end)) {
			endLimit = (Calendar) end.clone();
		}
	}

	/** @return whether the item may be moved: it has not started yet */
	public boolean isMovable() {
		return startActual == null;
	}

	public long getDuration() {
		return end.getTimeInMillis() - start.getTimeInMillis();
	}

	public void setDuration(long duration) {
		end.setTimeInMillis(start.getTimeInMillis() + duration);
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public String getInfo() {
		return info;
	}

	public ArrayList<String> getCategories() {
		// A fresh list when none is set, so adding to it changes nothing.
		return categories != null ? categories : new ArrayList<>();
	}

	/** @return whether the item links to other items */
	public boolean isLinked() {
		return this instanceof LinkedCacheValue;
	}

	/** @return the items that are ordered under this one */
	public Stream<CacheValue> getOrderList() {
		return children.stream();
	}

	public void attachTo(DataSource2 source) {
		this.source = source;
	}

	public void detachFrom(DataSource2 source) {
		if (this.source == source) {
			this.source = null;
		}
	}

	/** Lays the item's row out from the given top, and those of its children under it. */
	public boolean layoutAt(int y) {
		top = y;
		// Each child takes the next row: at y 100 with rows 20 high, children sit at 120, 140; a
		// child's own children are not counted in the spacing.
		int y0 = y + metrics.rowHeight;
		for (CacheValue child : children) {
			child.layoutAt(y0);
			y0 += metrics.rowHeight;
		}
		return true;
	}

	/** Paints the item, or only tests it for a hit; @return whether it was hit */
	public boolean paint(boolean paintOrHitTesting, IntPoint clipping, Graphics2D g, Calendar xLookup, Painter config,
			HitResult hitResult, int pageWidth) {
		boolean hit = false;
		for (CacheValue child : children) {
			// |= rather than || so every child is painted or tested even after a hit.
			hit |= child.paint(paintOrHitTesting, clipping, g, xLookup, config, hitResult, pageWidth);
		}
		return hit;
	}

	public boolean paintOverlay(boolean paintOrHitTesting, IntPoint clipping, Graphics2D g, Calendar xLookup,
			Painter config, HitResult hitResult, int pageWidth) {
		boolean hit = false;
		for (CacheValue child : children) {
			hit |= child.paintOverlay(paintOrHitTesting, clipping, g, xLookup, config, hitResult, pageWidth);
		}
		return hit;
	}

	/**
	 * Shows only the children that are in {@code filterFrom}, with the items that hold them ({@code hierarchy}, by id);
	 * unless {@code notCategoryFiltering}, a shown item shows all its children too.
	 */
	public void filter(List<TimelineItemNode> filterFrom, TreeMap<String, CacheValue> hierarchy,
			boolean notCategoryFiltering) {
		for (CacheValue child : children) {
			// Ids keep the holders of matched items shown; an item without an id matches only
			// through filterFrom.
			boolean shown = filterFrom.contains(child) || (child.id != null && hierarchy.containsKey(child.id));
			child.visible = shown;
			if (shown && !notCategoryFiltering) {
				child.showAll();
			} else {
				// A hidden child is still searched, so its children may show while it does not.
				child.filter(filterFrom, hierarchy, notCategoryFiltering);
			}
		}
	}

	private void showAll() {
		for (CacheValue child : children) {
			child.visible = true;
			child.showAll();
		}
	}

	@Override
	public String toString() {
		return title;
	}

	/** The menu of a timeline item: that of {@link ItemMenus#buildLinkMenu}. */
	@Override
	public List<MenuEntry> findItems(ClickContext context) {
		// Every item gives the same menu, built from the context alone.
		return ItemMenus.buildLinkMenu(context, AddonManager.getInstance());
	}
}
