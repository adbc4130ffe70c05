package unnamed;

import java.util.ArrayList;

/**
 * Graph of {@link unnamed.SceneNode2} objects built from the elements of a
 * {@link unnamed.BaseState}.
 * <p>
 * Keeps a flat list of all nodes and links nodes whose photo bounds lie
 * within a threshold of each other.
 */
public class SceneGraph {
	private static String[] strings;
	private ArrayList<SceneNode2> nodes;	// full list of all nodes in the tree
	
	public SceneNode2 getRoot() {
		return root;
	}
	
	public ProjectReader getSource() {
		return source;
	}

	private SceneNode2 root = null; // base of the graph, has no photo
	private ProjectReader source = null; // source doc we are basing the graph off of
	
	private boolean dirty = false;	// set when any node has a photo
	private double threshold = 1.0;
	private Settings index =  new Settings();
	
	public Settings getIndex() {
		return index;
	}
	
	public ArrayList<SceneNode2> getNodes() {
		return nodes;
	}
	
	public boolean isDirty() {
		return dirty;
	}
	
	public boolean isClean() {
		return !dirty;
	}

	// ---------------------------------------------------------
	// Constructors / initialization
	// ---------------------------------------------------------
	public SceneGraph(ProjectReader src, BaseState layerHost) {
		this.source = src;

		nodes = null;
		root = new SceneNode2(this, null);	// tree root, without photo
		
		if (layerHost != null) {
			layerHost.forEachElement(node -> {
				if (!node.isIncluded()) {
					return;
				}

				SceneNode2 tchild = new SceneNode2(null, node);

				tchild.setName(node.getName());
				tchild.setOwner(this);

				root.addChild(tchild);
			});
		}

		linkNodes();

		if (Flags.getFlags() != null) {
			setStrings(new String[3]);
		}
	}

	// ---------------------------------------------------------
	// Maintenance
	// ---------------------------------------------------------
	/**
	 *  Establish bidirectional links among the nodes we think are "near" each other spatially.
	 */
	public void linkNodes() {
		try {

			dirty = false;

			// gather all nodes into a linear array for processing
			nodes = root.listAllDescendants();

			if (nodes == null) {
				return;
			}

			// note whether any node has a photo
			for (SceneNode2 node: nodes) {
				Element3 e = node.getPhoto();

				if (e != null) {
					dirty = true;
				}

				node.clearLinks();	// drop all existing links
			}

			int count = nodes.size();

			// If any two objects intersect make sure to capture it, in both links tables.
			for (int i = 0; i < count - 1; i++) {
				SceneNode2 left = nodes.get(i);

				for (int u = i + 1; u < count; u++) {
					SceneNode2 right = nodes.get(u);

					if (left.isCloseTo(right, threshold)) {
						left.addLink(right);
						right.addLink(left);
					}
				}
			}
		} catch(Exception e) {
			Log.logger.debug(Log.formatStackTrace(e));
		}
	} // linkNodes

	public static void setStrings(String[] strings) {
		SceneGraph.strings = strings;
	}

	public static String[] getStrings() {
		return strings;
	}

	static {
		if (SceneGraph.getStrings() != null) {
			SceneGraph.setStrings(new String[3]);;
		}
	}
}
