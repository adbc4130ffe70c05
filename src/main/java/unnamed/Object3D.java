package unnamed;

import geometry.Matrix4d;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import scene.Anchor;
import scene.Scene2;
import scene.SegmentLink;

/**
 * An object of a document that holds elements, and the regions of its scene that those of them that are shapes
 * isolate or exclude: a clip box, the sections of a sector, the padded marks of a strip. The object made last is
 * the current one, whose scene the views clip their points by.
 */
public class Object3D extends BaseState {

	/**
	 * Shared by all objects; each new object replaces the current one.
	 */
	private static Object3D current;

	Document2 document;
	private final Scene2 scene = new Scene2();
	private final Set<ConfigurableNode> nodes = new LinkedHashSet<>();
	private final List<BaseElement> segments = new ArrayList<>();
	private BoundingBox3 clip;
	private Object owner;
	private BoundingBox2 bounds;

	public Object3D(Document2 document, Matrix4d matrix, boolean visible, String name) {
		this.document = document;
		// Without a document there is no reader.
		this.reader = document != null ? document.getProject() : null;
		this.visible = visible;
		this.name = name == null ? "" : name;
		if (matrix != null) {
			setTransform(matrix);
		}
		current = this;
	}

	/** The current object. */
	public static Object3D getCurrentScene() {
		return current;
	}

	/** The scene of the current object; null where none was made. */
	public static Scene2 getScene() {
		return current != null ? current.scene : null;
	}

	/** Adds {@code element} to the current object. */
	public static void register(Element3 element) {
		// With no current object the element is dropped silently.
		if (current != null) {
			current.addChild(element);
		}
	}

	public void register(ConfigurableNode node) {
		nodes.add(node);
	}

	public void unregister(ConfigurableNode node) {
		nodes.remove(node);
	}

	public void setDocument(Document2 document) {
		this.document = document;
	}

	/** Shows the points of {@code document}, or hides them. */
	public void showDocument(Document2 document, boolean visible) {
		setDocument(document);
		setVisible(visible, false);
	}

	/** Places this by the matrix of the render settings; {@code options} are not kept. */
	public void setRenderSettings(Matrix4d matrix, Object options) {
		if (matrix != null) {
			setTransform(matrix);
		}
	}

	/** Bounds this by {@code bounds}, in place of those of its elements; null gives those back. */
	public void setBounds(BoundingBox2 bounds) {
		// A null value makes getBounds fall back to the bounds of the elements.
		this.bounds = bounds != null ? bounds.copy() : null;
	}

	@Override
	public BoundingBox2 getBounds() {
		return bounds != null ? bounds.copy() : super.getBounds();
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public void setCaption(String caption) {
		setLabel(caption, false);
	}

	// ---- elements and regions

	/** Adds {@code element}; where it is a shape, what lies in it is isolated or excluded as {@code mode} says. */
	public void addElement(Element3 element, ProjectReader source, Anchor mode) {
		addChild(element);
		// Only marks become regions; other elements are just children.
		if (element instanceof Mark mark) {
			scene.addRegion(mark, source, mode);
		}
	}

	public void addVolume(BoundingBox3 box, ProjectReader source, Anchor mode) {
		addElement(box, source, mode);
	}

	public void removeElement(Element3 element) {
		children.remove(element);
		if (element instanceof Mark mark) {
			scene.removeRegion(mark);
		}
	}

	/** Clips this to {@code box}, in place of the box it was clipped to. */
	public void setClip(BoundingBox3 box, Anchor mode) {
		// The earlier clip goes both as child and as region, so at most one clip is held.
		if (clip != null) {
			removeElement(clip);
		}
		clip = box;
		addVolume(box, getProject(), mode);
	}

	public void setBox(BoundingBox3 box, Anchor mode) {
		setClip(box, mode);
	}

	/** The first element of this. */
	public Element3 getElement() {
		// Children that are not Element3 are skipped; null where there are none.
		for (Element2 child : children) {
			if (child instanceof Element3 element) {
				return element;
			}
		}
		return null;
	}

	/** The regions that the shapes of this isolate or exclude. */
	public List<Scene2.Region> getDefinitions() {
		return scene.getRegions();
	}

	/** How the isolated regions join: in a union or an intersection. */
	public SetOperation getScope() {
		return scene.getOperation();
	}

	/** The shapes of the regions of this. */
	public List<Mark> getCuts() {
		List<Mark> cuts = new ArrayList<>();
		for (Scene2.Region region : scene.getRegions()) {
			cuts.add(region.mark());
		}
		return cuts;
	}

	public void setRegions(List<SegmentLink> regions) {
		for (SegmentLink link : regions) {
			scene.addSegment(link);
			// Each link goes both into the scene and into the list that getElements copies.
			segments.add(link);
		}
	}

	/** The test that keeps the points of this object's project: those within its document's bounds; null (all) without one. */
	public Predicate<Candidate> getProjectFilter() {
		BoundingBox2 extent = document != null ? document.getBounds(true) : null;
		// A point is kept only where its distance to the extent is zero, that is, in it or on its
		// border.
		return extent == null ? null : candidate -> extent.distanceTo(candidate.getX(), candidate.getY(), candidate.getZ()) == 0;
	}

	/** The tree of points of this object's document. */
	public Edge getNodes() {
		// Needs a document; without one this throws.
		return document.getEdge();
	}

	/** Samples with {@code base} the nodes of the tree that the regions of this do not exclude. */
	public Sampler createSampler(Sampler base) {
		// A node whose bounds the regions exclude yields null and is never given to base.
		return node -> Scene2.buildFilter(getDefinitions(), getScope(), null, node.getBounds(true), getProject()) == Scene2.EXCLUDE
				? null : base.sample(node);
	}

	/** The filter of the nodes of this object's tree: those that {@code filter} lets through and the regions of this do not exclude. */
	public EdgeFilter a(EdgeFilter filter) {
		return new EdgeFilter() {
			@Override
			public BoundingMode getCullingMode() {
				return filter.getCullingMode();
			}

			@Override
			public boolean test(Edge node) {
				// The region test runs only for nodes that the filter lets through.
				return filter.test(node) && Scene2.buildFilter(getDefinitions(), getScope(), null, node.getBounds(true),
						getProject()) != Scene2.EXCLUDE;
			}
		};
	}

	/** The file of this object's project, as the projection prepares it. */
	public ProjectFile i() {
		return new ProjectFile(new ObjectNode(this));
	}

	/** Visits the nodes of this object's tree with {@code visitor}, down from those it accepts. */
	public RenderStatus b(Predicate<Edge> visitor) {
		getNodes().traverse(visitor);
		// Always SUCCESS, whatever the traversal found.
		return RenderStatus.SUCCESS;
	}

	/** The root of this object's tree of points, the group that counts them. */
	public Edge y() {
		return getNodes();
	}

	/** The segments (cells) of the regions of this. */
	public List<BaseElement> getElements() {
		// A new list on each call, so adding to it leaves the segments of this unchanged.
		return new ArrayList<>(segments);
	}
}
