package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;

import java.awt.Color;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A container of a document: it holds elements and other containers, and sets how its elements are drawn.
 */
public class BinaryContent extends Element2 implements Content, ColumnFactory {
	private BinaryContent parent;
	private final List<BinaryContent> children = new ArrayList<>();
	private final List<Context5> elements = new ArrayList<>();
	private final Map<Style2, Boolean> flags = new EnumMap<>(Style2.class);
	private final Controller controller = new Controller(this);
	private final PropertyBag properties = new PropertyBag();
	private String name = "";
	private long number;
	private Color color = Color.GRAY;
	private Style style;
	private int flagBits;
	private Date created;
	private Date modified;
	private Boolean primaryFlag;
	private Boolean secondaryFlag;
	private boolean locked;
	private boolean readOnly;
	private boolean shareable = true;
	private Matrix4 matrix = AngleConverter.identity();
	private File file;
	private Filter filter;

	/** @param parent the container that holds this one, or {@code null} */
	public BinaryContent(BinaryContent parent) {
		this.parent = parent;
	}

	@Override
	public int getId() {
		// The cast keeps the low 32 bits: a number of 2^32 + 5 gives the id 5.
		return (int) number;
	}

	@Override
	public String getName() {
		return name;
	}

	/** @param notify whether listeners are told of the new name */
	public void setName(String name, boolean notify) {
		this.name = name;
		if (notify) {
			modified = new Date();
		}
	}

	@Override
	public String getLabel() {
		// A number of 0 or less is left out; number 12 and name "A" give "12 A".
		return number > 0L ? number + " " + name : name;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public void setFlags(int flagBits) {
		this.flagBits = flagBits;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	/** @param touchParent whether the container that holds this one is marked modified too */
	public void setModified(Date modified, boolean touchParent) {
		this.modified = modified;
		// Walks up to the root, and every ancestor gets the same Date.
		if (touchParent && parent != null) {
			parent.setModified(modified, true);
		}
	}

	public void addChild(BinaryContent child) {
		children.add(child);
	}

	public void addEntry(Context5 element) {
		elements.add(element);
	}

	/** The container that holds this one, or {@code null}. */
	public BinaryContent getParentContainer() {
		return parent;
	}

	/** Whether the user holds the right {@code right} on the container (4: editing): it is neither read-only nor locked. */
	public boolean hasRight(int right) {
		return !readOnly && !locked;
	}

	public void removeEntry(Context5 element) {
		elements.remove(element);
	}

	/** Takes the container out of its parent; unless {@code withContent}, what it holds first moves up to the parent. */
	public void remove(boolean withContent) {
		if (parent == null) {
			return;
		}
		if (!withContent) {
			// Children point to the parent before they are added to it. This container's own lists
			// are not cleared.
			children.forEach(child -> child.parent = parent);
			children.forEach(parent::addChild);
			elements.forEach(parent::addEntry);
		}
		parent.children.remove(this);
		// Marks the parent and every container above it modified.
		parent.setModified(new Date(), true);
	}

	public void forEachElement(Consumer<Context5> action) {
		elements.forEach(action);
	}

	/** The filter of the document whose content is this container. */
	public Filter getFilter() {
		// Made on first use, then the same filter is returned.
		if (filter == null) {
			filter = new Filter(null);
			filter.setContent(this);
		}
		return filter;
	}

	public Boolean getDrawn() {
		// A flag never set gives null, not false.
		return flags.get(Style2.DRAWN);
	}

	public Boolean getDrawnInMap() {
		return flags.get(Style2.DRAWN_IN_MAP);
	}

	public Boolean getDrawnIn3D() {
		return flags.get(Style2.DRAWN_IN_3D);
	}

	public Boolean getPrimaryFlag() {
		return primaryFlag;
	}

	public Boolean getSecondaryFlag() {
		return secondaryFlag;
	}

	/** Sets how the elements are drawn on the map and in 3D; each {@code null} flag is left as it is. */
	public void setFlag(Style2 flag, boolean value, boolean notify) {
		// EnumMap throws on a null key, so flag must not be null.
		flags.put(flag, value);
		if (notify) {
			// Marks only this container, not its parent.
			setModified(new Date(), false);
		}
	}

	/** Sets the drawing and the two marking flags; each {@code null} flag is left as it is. */
	public void applyFlags(Boolean drawn, Boolean drawnInMap, Boolean drawnIn3D, Boolean primary, Boolean secondary,
			boolean notify) {
		// The two arrays line up by index.
		Boolean[] values = { drawn, drawnInMap, drawnIn3D };
		Style2[] styles = { Style2.DRAWN, Style2.DRAWN_IN_MAP, Style2.DRAWN_IN_3D };
		for (int i = 0; i < styles.length; i++) {
			if (values[i] != null) {
				setFlag(styles[i], values[i], notify);
			}
		}
		// The marking flags never change the modified date, unlike the drawing flags.
		if (primary != null) {
			primaryFlag = primary;
		}
		if (secondary != null) {
			secondaryFlag = secondary;
		}
	}

	public Controller getController() {
		return controller;
	}

	public Matrix4 getMatrix() {
		return matrix;
	}

	/** The file the container was read from, or {@code null}. */
	public File getFile() {
		return file;
	}

	public URI getUri() {
		return file != null ? file.toURI() : null;
	}

	/** The name that the source of the container is known by. */
	public String getSourceName() {
		// A nested container reports its parent's name, not its own.
		return parent != null ? parent.getName() : name;
	}

	/** Whether the container waits to be read from its file. */
	public boolean needsLoad() {
		return false;
	}

	public void load() {
	}

	public boolean isLockEnabled() {
		return locked;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isShareable() {
		// A read-only container is never shareable.
		return shareable && !readOnly;
	}

	/** Whether the elements can be listed as an assembly: only for a container that holds elements. */
	public boolean supportsListAssembly() {
		return !elements.isEmpty();
	}

	@Override
	public Attributes2 getParentAttributes() {
		// With no parent, each call gives a new empty bag, and writes to it are not kept.
		return parent != null ? parent.getAttributes() : new PropertyBag();
	}

	@Override
	public PropertyBag getAttributes() {
		return properties;
	}

	@Override
	public Matrix4 getTransform() {
		return matrix;
	}

	@Override
	public Matrix4 apply(Matrix4d transform, Attributes2 data, boolean before, boolean last, boolean notify) {
		Matrix4 move = new Matrix4(transform);
		// The order matters because matrix products do not commute: with before, the move is the
		// first argument to compose, otherwise the second.
		matrix = before ? AngleConverter.compose(move, matrix) : AngleConverter.compose(matrix, move);
		if (notify) {
			// last decides whether the containers above are marked modified too.
			setModified(new Date(), last);
		}
		return matrix;
	}

	@Override
	public void applyTransform(Matrix4 transform, Attributes2 parentNode, boolean before, boolean last, boolean notify) {
		// Replaces the matrix instead of composing it with the current one.
		matrix = new Matrix4(transform);
		if (notify) {
			setModified(new Date(), last);
		}
	}
}
