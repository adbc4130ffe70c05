package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A document that is a group (a layer) of a project's tree of documents: it has a name, a type, a parent and
 * sub-groups, and its own state holding its items.
 */
public class Document3 extends Document2 implements Tool3 {

	/**
	 * The group's name, matched by resolve(); null for a group made with the one-argument
	 * constructor.
	 */
	private String name;
	/**
	 * The parent and the children lists are kept in step by the constructor and moveTo(), so a
	 * group is listed under its parent exactly once.
	 */
	private Document3 parent;
	private final List<Document3> children = new ArrayList<>();

	/**
	 * A group with no name, no parent and no default state argument; it is in no tree until
	 * another group adopts it.
	 */
	public Document3(ProjectReader reader) {
		super(reader, null);
	}

	public Document3(ProjectReader reader, String name, Document3 parent) {
		this(reader);
		this.name = name;
		this.parent = parent;
		// Registers itself with the parent so that walking down from the parent reaches it.
		if (parent != null) {
			parent.children.add(this);
		}
	}

	/**
	 * @return a new group named {@code name} under {@code parent}, in the current project when it has no parent;
	 *         {@code visible} shows it (and its items when {@code withItems} is set)
	 */
	public static Document3 create(Application2 application, String name, Document3 parent, boolean visible,
			boolean withItems, Date created) {
		// A top group goes into the project currently selected, not into any project of the
		// caller.
		ProjectReader reader = parent != null ? parent.getReader() : SelectionManager.getCurrentRoot();
		Document3 document = new Document3(reader, name, parent);
		document.getState().setVisible(visible, withItems);
		return document;
	}

	/**
	 * @return a new group under {@code parent}, in the project of {@code reader}, that holds {@code state} and is named
	 *         after it; {@code visible} shows it with its items. The materials are shown or not by the view that renders
	 *         the group, not by the group.
	 */
	public static Document3 create(Document3 parent, boolean visible, boolean materials, ProjectReader reader,
			BaseState state) {
		Document3 document = new Document3(reader, state.getName(), parent);
		document.setState(state);
		state.setVisible(visible, true);
		return document;
	}

	/**
	 * @return a new group named {@code name} under {@code parent} (see the first create), for a node of a tree read
	 *         from a file: it holds {@code state} where given, takes the colour, and keeps the node's attributes and
	 *         tag among its attributes
	 */
	public static Document3 create(BaseState state, Attributes2 attributes, Application2 application, String name,
			String tag, java.awt.Color color, Document3 parent, boolean visible, boolean withItems) {
		// The new group gets no creation date here.
		Document3 document = create(application, name, parent, visible, withItems, null);
		// A given state replaces the group's default one, so visibility has to be set again on the
		// new state.
		if (state != null) {
			document.setState(state);
			state.setVisible(visible, withItems);
		}
		BaseState group = document.getState();
		group.setColor(color);
		if (attributes != null) {
			for (java.util.Map.Entry<Object, Object> entry : attributes.entrySet()) {
				group.setAttribute(String.valueOf(entry.getKey()), entry.getValue(), false);
			}
		}
		// Set after the copied attributes, so a "tag" attribute from the file is overwritten by
		// the tag argument.
		group.setAttribute("tag", tag, false);
		return document;
	}

	public String getName() {
		return name;
	}

	/** The tool that the 3D view renders for this group: the group itself, with what it holds. */
	public Tool3 getRootTool() {
		return this;
	}

	public ProjectReader getReader() {
		return getProject();
	}

	/** Tells the listeners of the project of the changes of the items of this group. */
	public ChangeSink getEvents() {
		// Without a project each call returns a fresh sink, not one shared between calls.
		return getReader() != null ? getReader().getChangeSink() : new ChangeSink();
	}

	/** @return the project whose tree holds the group */
	public ProjectReader getStructure() {
		return getReader();
	}

	/** @return the type id of the group's data: that of the state that holds it */
	public int getTypeId() {
		return getState().getTypeId();
	}

	/** @return the state that holds the group's items */
	public BaseState getContainer() {
		return getState();
	}

	public BaseState getBaseState() {
		return getState();
	}

	/** @return the state of the group, whose flags say in which views it shows */
	public BaseState getView() {
		return getState();
	}

	/** @return the state of the group that holds this one, or its own for a top group */
	public BaseState getOwner() {
		// A top group is its own owner.
		return parent != null ? parent.getState() : getState();
	}

	/** Puts this group under {@code to}, in the project of {@code to}. */
	void moveTo(Document3 to) {
		// Leaving the old parent first keeps the group in only one children list. Moving under the
		// same parent moves it to the end of that list.
		if (parent != null) {
			parent.children.remove(this);
		}
		// to must not be null.
		parent = to;
		to.children.add(this);
		setProject(to.getReader());
	}

	/**
	 * Returns the live list, not a copy; changing it changes the tree without touching the
	 * children's parent links.
	 */
	public List<Document3> getChildren() {
		return children;
	}

	public List<Document3> getSubGroups() {
		return children;
	}

	/**
	 * @return the group at the path of names under this one; missing groups are made when {@code create} is set,
	 *         names are matched without case when {@code ignoreCase} is set, blank names are skipped when
	 *         {@code skipBlank} is set, and the deepest group found is given when {@code closest} is set
	 */
	public Document3 resolve(String[] path, boolean create, boolean ignoreCase, boolean skipBlank, boolean closest) {
		Document3 current = this;
		for (String part : path) {
			// With skipBlank off, a null part is not allowed.
			if (skipBlank && (part == null || part.isBlank())) {
				continue;
			}
			Document3 next = null;
			// When names repeat (or differ only in case with ignoreCase set), the first child in
			// list order is taken.
			for (Document3 child : current.children) {
				if (ignoreCase ? part.equalsIgnoreCase(child.name) : part.equals(child.name)) {
					next = child;
					break;
				}
			}
			if (next == null && create) {
				// A missing group is made in the project of the group the search started from,
				// appended under the current one. Later parts are then matched in it.
				next = new Document3(getReader(), part, current);
			}
			if (next == null) {
				// Stops at the first missing name; later parts are not looked at.
				return closest ? current : null;
			}
			current = next;
		}
		// An empty path (or one of blank parts only, with skipBlank set) gives this group.
		return current;
	}
}
