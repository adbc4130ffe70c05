package unnamed;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tree of the data of a viewport: its root group, one layer under it for each origin of files (subscriptions,
 * imports, ...), and the element that is selected in it. Each tree has an id, under which the database keeps it.
 */
public class NodeUtils {
	/**
	 * Shared by all trees, so each id is used once in the process; the first tree gets 1.
	 */
	private static final AtomicInteger ids = new AtomicInteger();

	private final int id = ids.incrementAndGet();
	/**
	 * At most one layer per origin, kept in the enum's order.
	 */
	private final Map<FileResult, BaseState> layers = new EnumMap<>(FileResult.class);
	private String name = "";
	private BaseState root;
	private Element3 selected;
	private final Viewport viewport;

	/** The tree of the data of {@code viewport}, whose project the groups of the tree read into. */
	public NodeUtils(Viewport viewport) {
		this.viewport = viewport;
	}

	/** A new node named {@code name}, made from the parent (its settings taken over), to be added under it. */
	public static Element3 createChild(Element3 parent, String name) {
		Element3 child = new ConfigurableNode(null, parent);
		child.setName(name, false);
		return child;
	}

	/** A copy of {@code source} (made anew from its lines) under {@code alias}; null where its type can't be made. */
	public static Element3 duplicate(Element3 source, String alias) {
		Element3 copy = ResourceFactory.create(source.getTypeId(), source.getProject());
		if (copy != null) {
			copy.fromLines(source.toLines(), source.getApplication());
			// A null alias is stored as empty text.
			copy.alias = alias != null ? alias : "";
		}
		return copy;
	}

	/**
	 * The node of {@code element} made anew (from its lines) in the project of {@code document}; the element itself
	 * where its type can't be made. Its controls ({@code options}) come with its lines.
	 */
	public static ModelObject create(Element3 element, Document3 document, Action3[] options) {
		Element3 copy = ResourceFactory.create(element.getTypeId(), document.getReader());
		if (copy == null) {
			// The caller may get back the very same element, not a copy.
			return element;
		}
		copy.fromLines(element.toLines(), element.getApplication());
		return copy;
	}

	/**
	 * A new group in {@code document}, named after the {@code name} value of {@code node}, shown where {@code visible}
	 * (its items too where {@code withItems}). The other arguments are not used.
	 */
	public static ModelObject create(TreeNode2 node, Document3 document, boolean visible, Action3[] options,
			boolean withItems, Object parent) {
		BaseState group = new BaseState(document.getState());
		// String.valueOf turns a null name property into the text "null".
		group.setName(String.valueOf(node.getProperty("name")), false);
		group.setVisible(visible, withItems);
		return group;
	}

	/** Moves {@code item} out of its group into the state of {@code toGroup}. */
	public static void moveItem(Element3 item, Document3 toGroup) {
		if (item.getParentNode() instanceof BaseState from) {
			// Taken out of its old group first, so the item is not listed in both; a parent that
			// is not a BaseState keeps it.
			from.children.remove(item);
		}
		toGroup.getState().addChild(item, true);
	}

	/**
	 * Moves the group {@code from}, with its items and sub-groups, under {@code to}, into the structure of {@code to};
	 * with {@code notify} the state of {@code to} tells of it. The other arguments are not used.
	 */
	public static void moveGroup(Document3 from, Document3 to, boolean notify, Object source, boolean withItems,
			Object target) {
		from.moveTo(to);
		if (notify) {
			to.getState().markChanged(ChangeType.GROUP_MODIFIED, false);
		}
	}

	/** A new group named {@code name} under the group of id {@code parentId} in this tree, the root where none has it. */
	public DocumentFactory createGroup(String name, int parentId) {
		BaseState root = getRootLayer();
		// An array, since the lambda can only capture effectively final locals.
		BaseState[] parent = { root };
		root.visitNodes(node -> {
			// The walk does not stop at a match: where several nodes have the id, the last visited
			// wins; where none has it, the root stays.
			if (node.getId() == parentId && node instanceof BaseState group) {
				parent[0] = group;
			}
		});
		BaseState group = new BaseState(parent[0]);
		group.setName(name, false);
		return new DocumentFactory(group);
	}

	/** Hangs {@code item} under {@code node} of this tree. */
	public void attachNode(Element3 item, BaseState node) {
		node.addChild(item, true);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The root group, or {@code null} before the tree has one. */
	public BaseState getRoot() {
		return root;
	}

	/** The root group; with {@code create} it is made where the tree has none. */
	public BaseState getState(boolean create) {
		// Made only when asked with create; getRoot never makes it.
		if (root == null && create) {
			root = new BaseState(Application2.getInstance());
			// The reader is set only where the viewport is a ProjectReader, else it is null.
			root.reader = viewport instanceof ProjectReader project ? project : null;
		}
		return root;
	}

	public BaseState getRootLayer() {
		return getState(true);
	}

	/** The layer of the files of that origin, made under the root when first asked for. */
	public BaseState getLayer(FileResult origin) {
		// Made once per origin and named by the constant's name(); the root is made first where it
		// is missing.
		return layers.computeIfAbsent(origin, o -> {
			BaseState layer = new BaseState(getRootLayer());
			layer.setName(o.name(), false);
			getRootLayer().addChild(layer, false);
			return layer;
		});
	}

	/** The selected element; with {@code visibleOnly} only where it is visible. */
	public Element3 getSelected(boolean visibleOnly) {
		// The selection is kept even when hidden; visibleOnly filters only what is returned.
		return selected != null && (!visibleOnly || selected.isVisible()) ? selected : null;
	}

	/** Selects the element ({@code null}: none); with {@code notify} the views are refreshed. */
	public void setSelected(Element3 element, boolean notify) {
		selected = element;
		// Without an application instance the selection still changes, but nothing is refreshed.
		if (notify && Application2.getInstance() != null)
			Application2.getInstance().refresh();
	}
}
