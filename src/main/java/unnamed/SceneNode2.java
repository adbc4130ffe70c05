package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A node of a {@link unnamed.SceneGraph}.
 * <p>
 * Holds an optional photo element, a bag of attributes, a name and label,
 * a weight, an optional timestamp, its parent and children, and links to
 * other nodes whose photo bounds lie near its own.
 */
public class SceneNode2 {
	
	private Element3 photo = null;
	private Settings attributes = new Settings();
	
	private String name = null;
	private String parentName = null;

	private SceneGraph owner = null;
	
	private SceneNode2 parent = null;
	private List<SceneNode2> children = null;
	private List<SceneNode2> links = null; // neighbors in the graph

	private String label = "";
	private String group = "";

	private int weight = 0;
	
	private Date timestamp = null;
	
	private static final String NO_TIMESTAMP = "";

	// ---------------------------------------------------------
	// Basic accessors
	// ---------------------------------------------------------
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	// ---------------------------------------------------------
	// Timestamp accessors
	// ---------------------------------------------------------
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * Formats the timestamp with the given pattern.
	 *
	 * @param format date pattern.
	 * @return formatted date string, or {@link #NO_TIMESTAMP} when no timestamp is set.
	 */
	public String formatTimestamp(String format) {
		if (timestamp == null) {
			return NO_TIMESTAMP;
		}

		return DateTimes.formatDate(timestamp, format);
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	// ---------------------------------------------------------
	// Attribute / photo accessors
	// ---------------------------------------------------------
	public Settings getAttributes() {
		return attributes;
	}

	public Object getAttribute(String key) {
		return attributes.getObject(key);
	}

	public String getAttributeString(String key) {
		return attributes.get(key);
	}

	public Element3 getPhoto() {
		return photo;
	}

	// ---------------------------------------------------------
	// Ownership / links
	// ---------------------------------------------------------
	public SceneGraph getOwner() {
		return owner;
	}

	public List<SceneNode2> getLinks() {
		return links;
	}

	public void setOwner(SceneGraph owner) {
		this.owner = owner;
	}

	// ---------------------------------------------------------
	// Accessors
	// ---------------------------------------------------------
	public String getFullName() {
		if (parent == null) {
			return (name == null) ? "" : name;
		}

		if (name == null || name.equals("")) {
			return parent.getFullName();
		} else {
			return parent.getFullName() + "" + name;
		}
	}

	public String getParentName() {
		return parentName;
	}

	public String getName() {
		return name;
	}

	public SceneNode2 getParent() {
		return parent;
	}

	public List<SceneNode2> getChildren() {
		return children;
	}

	// ---------------------------------------------------------
	// Mutators
	// ---------------------------------------------------------
	public void setName(String value) {
		name = value;
	}

	public void setParentName(String value) {
		parentName = value;
	}

	public void setParent(SceneNode2 value) {
		parent = value;
		parentName = value.getName();
	}

	public void addChild(SceneNode2 node) {
		if (node == null) return;

		if (children == null) {
			children = new ArrayList<SceneNode2>();
		}

		children.add(node);
		node.setParent(this);
	}

	public void addLink(SceneNode2 other) {
		if (other == null) return;

		if (links == null) {
			links = new ArrayList<SceneNode2>();
		}

		if (!links.contains(other)) {
			links.add(other);
		}
	}

	public void clearLinks() {
		links = null;
	}

	// ---------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------
	public SceneNode2(SceneGraph owner, Element3 photo) {
		String[] strings = SceneGraph.getStrings();
		this.owner = owner;
		this.photo = photo;

		// propagate the graph's runtime flag state
		if (strings != null) {
			Flags.setFlags(new Flags[2]);
		}
	}

	// ---------------------------------------------------------
	// Tree traversal
	// ---------------------------------------------------------
	public List<SceneNode2> listDescendants() {
		List<SceneNode2> nodes = new ArrayList<SceneNode2>();

		if (children != null) {
			for (SceneNode2 child : children) {
				nodes.add(child);

				List<SceneNode2> sub = child.listDescendants();
				if (sub != null) nodes.addAll(sub);
			}
		}

		return nodes;
	}

	// ---------------------------------------------------------
	// Spatial filter
	// ---------------------------------------------------------
	/**
	 * Tests whether this node's photo contains the given point.
	 *
	 * @param point point to test against.
	 * @return true when photo is non-null and contains the point.
	 */
	public boolean matchesFilter(Point32 point) {
		if (photo == null) {
			return false;
		}

		return photo.containsPoint(point);
	}

	/**
	 * Determines whether two nodes are considered “near” each other based on their
	 * bounding boxes, each expanded by half the tolerance.
	 *
	 * @param other     node to compare against
	 * @param tolerance extra padding applied to both bounding boxes
	 * @return true when both nodes have valid bounds and the expanded bounding
	 *         boxes intersect; false for null nodes or photos
	 */
	public boolean isCloseTo(SceneNode2 other, double tolerance) {
		// Null guards
		if (photo == null) return false;
		if (other == null) return false;

		Element3 otherName = other.getPhoto();
		if (otherName == null) return false;

		BoundingBox2 otherBounds = otherName.getBounds();
		if (!BoundingBox2.isValid(otherBounds)) return false;

		// Note: we mutate copies so the original bounds stay untouched.
		otherBounds = new BoundingBox2(otherBounds);
		otherBounds.expand(tolerance * 0.5);

		BoundingBox2 myBounds = photo.getBounds();
		if (!BoundingBox2.isValid(myBounds)) return false;

		myBounds = new BoundingBox2(myBounds);
		myBounds.expand(tolerance * 0.5);

		// Now check bounding boxes
		return myBounds.intersects(otherBounds);
	}

	/**
	 * Recursive collector for the subtree starting at this node.
	 * <p>
	 * Returns an empty list if leaf (no children), rather than null.
	 *
	 * @return list of all descendants: the immediate children first, followed
	 *         by the descendants of each child in turn.
	 */
	public ArrayList<SceneNode2> listAllDescendants() {
		ArrayList<SceneNode2> listPerson = new ArrayList<>();

		// Add immediate children first.
		if (children != null) {
			for (SceneNode2 item : children) {
				listPerson.add(item);
			}
		}

		// Then recurse into children to populate their subtrees.
		if (children != null) {
			for (SceneNode2 item : children) {
				var list = item.listAllDescendants();

				if (list != null) {
					listPerson.addAll(list);
				}
			}
		}

		return listPerson;
	}
}
