package unnamed;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

/**
 * The registry of the open projects: the viewports of their readers (the first one is the active one), the cameras
 * and their ids, the stores, the models that actions query and the listeners of the projects. The views reach it
 * through {@link #getInstance()}.
 */
public class ActionDispatcher {
	private static final ActionDispatcher instance = new ActionDispatcher();
	private static boolean clientMode;

	private final List<ProjectReader> viewports = new CopyOnWriteArrayList<>();
	private final Map<String, Camera> cameras = new ConcurrentHashMap<>();
	private final Map<Object, String> ids = new IdentityHashMap<>();
	private final Map<String, NodeCommands> nodes = new ConcurrentHashMap<>();
	private final List<AbstractStore> stores = new CopyOnWriteArrayList<>();
	private final List<Queryable> models = new CopyOnWriteArrayList<>();
	private final List<DataSource> listeners = new CopyOnWriteArrayList<>();
	private final List<ContentSource<Document2>> contents = new CopyOnWriteArrayList<>();
	private final Map<NodeKind, DocumentNode> roots = new ConcurrentHashMap<>();
	private ProjectReader selected;

	public static ActionDispatcher getInstance() {
		return instance;
	}

	public static ActionDispatcher current() {
		return instance;
	}

	public static ActionDispatcher getDispatcher() {
		return instance;
	}

	public static ActionDispatcher getRegistry() {
		return instance;
	}

	/** Whether a project is open. */
	public static boolean isActive() {
		return !instance.viewports.isEmpty();
	}

	/** Whether the program runs as a client of a shared project. */
	public static boolean isClientMode() {
		return clientMode;
	}

	/** Opens the viewport of a project reader; the first one opened becomes the active one. */
	public void addViewport(ProjectReader viewport) {
		if (viewport != null && !viewports.contains(viewport))
			viewports.add(viewport);
	}

	public void setSelectedViewport(ProjectReader viewport) {
		addViewport(viewport);
		selected = viewport;
		SelectionManager.getInstance().setCurrentRoot(viewport);
	}

	/** The active viewport, or {@code null} when no project is open. */
	public Viewport getViewport() {
		return viewports.isEmpty() ? null : viewports.get(0);
	}

	public Viewport viewport() {
		return getViewport();
	}

	public Viewport getActiveViewport() {
		return getViewport();
	}

	public Viewport getCurrentViewport() {
		return getViewport();
	}

	/** The viewport that the user picked last, else the active one. */
	public Viewport getSelectedViewport() {
		return selected != null && viewports.contains(selected) ? selected : getViewport();
	}

	public List<Viewport> getViewports() {
		return new ArrayList<>(viewports);
	}

	/** The open viewports; with {@code activeFirst} the selected one leads. */
	public List<Viewport> getViewports(boolean activeFirst) {
		List<Viewport> result = getViewports();
		Viewport first = getSelectedViewport();
		if (activeFirst && first != null && result.remove(first))
			result.add(0, first);
		return result;
	}

	/** The project of the active viewport. */
	public Project getProject() {
		Viewport viewport = getViewport();
		return viewport == null ? null : viewport.getProject();
	}

	/** The open viewports of the given kind (readers, settings, ...). */
	public <T> List<T> getAll(Class<T> type) {
		List<T> result = new ArrayList<>();
		for (ProjectReader viewport : viewports)
			if (type.isInstance(viewport))
				result.add(type.cast(viewport));
		return result;
	}

	/** The first open viewport of the given kind, or {@code null}. */
	public <T> T lookup(Class<T> type) {
		List<T> all = getAll(type);
		return all.isEmpty() ? null : all.get(0);
	}

	public <T> T getService(Class<T> type) {
		return lookup(type);
	}

	/** The viewport that holds the object: itself, the viewport of an element or of a document, else the active one. */
	public static Viewport viewportOf(Object object) {
		if (object instanceof Viewport)
			return (Viewport) object;
		if (object instanceof Element3 && ((Element3) object).getViewport() != null)
			return ((Element3) object).getViewport();
		if (object instanceof Document3 && ((Document3) object).getReader() != null)
			return ((Document3) object).getReader();
		return instance.getViewport();
	}

	public static Viewport findViewport(Object object) {
		return viewportOf(object);
	}

	public static Viewport forItem(Object object) {
		return viewportOf(object);
	}

	/** The key under which the object's viewport is known, or {@code null}. */
	public static Object keyOf(Object object) {
		Viewport viewport = object == null ? null : viewportOf(object);
		return viewport == null ? null : instance.getId(viewport);
	}

	/** The object seen as the given kind: itself, or the open viewport of that kind that holds it. */
	public static <T> T adapt(Object source, Class<T> type) {
		if (type.isInstance(source))
			return type.cast(source);
		Viewport viewport = source == null ? null : viewportOf(source);
		return type.isInstance(viewport) ? type.cast(viewport) : instance.lookup(type);
	}

	public static <T> T lookup(Object source, Class<T> type) {
		return adapt(source, type);
	}

	/** Whether content of the source reader may go into the document: it belongs to no other reader. */
	public static boolean accepts(Object root, ProjectReader source) {
		ProjectReader owner = adapt(root, ProjectReader.class);
		return owner == null || source == null || owner == source;
	}

	/** Sets the kind of viewport that the state is read for, and returns it. */
	public static <S> S setHandler(S state, Class<? extends Viewport> handler) {
		if (state instanceof ProjectReader && handler.isInstance(state))
			instance.addViewport((ProjectReader) state);
		return state;
	}

	/** Opens the reader's project with the settings and catalog, and returns the reader's settings when it has them. */
	public static Object dispatch(ProjectReader reader, AppSettings settings, Catalog catalog) {
		if (reader == null)
			return null;
		instance.addViewport(reader);
		instance.setSelectedViewport(reader);
		ApplicationSettings applicationSettings = instance.lookup(ApplicationSettings.class);
		return applicationSettings != null ? applicationSettings : reader;
	}

	/** The transform from the coordinates of one viewport to those of another: all share one world frame. */
	public static Matrix4d transformBetween(Viewport from, Viewport to) {
		Matrix4d matrix = new Matrix4d();
		matrix.setIdentity();
		return matrix;
	}

	public Matrix4d getTransform(Viewport from, Viewport to) {
		return transformBetween(from, to);
	}

	/** A world point in the frame of a scene: transformed (when a matrix is given), then moved by the scene offset. */
	public static Point32 convert(Point32 point, Matrix4d transform, Point32 offset) {
		Point32 result = new Point32(point);
		if (transform != null)
			transform.transform(result);
		if (offset != null)
			result.sub(offset);
		return result;
	}

	/** A world direction in the frame of a scene: only the transform turns it. */
	public static Vector3 convert(Vector3 direction, Matrix4d transform, Point32 offset) {
		Vector3 result = new Vector3(direction);
		if (transform != null)
			transform.transform(result);
		return result;
	}

	/** Whether the viewport shows the node: the node's viewport is open. */
	public static boolean canShow(Viewport view, NodeCommands node) {
		return view != null && node != null && instance.viewports.contains(view);
	}

	/** Whether the camera can show the node. */
	public boolean canShow(NodeCommands node, Camera camera) {
		return node != null && camera != null && cameras.containsValue(camera);
	}

	public Camera findCamera(String id) {
		return id == null ? null : cameras.get(id);
	}

	/** The open camera of the number, or null. */
	public Camera findCamera(int index) {
		return cameras.values().stream().filter(camera -> camera.getIndex() == index).findFirst().orElse(null);
	}

	/** The id of a camera (its own, where it has one) or viewport; a new one is given to an object not known yet. */
	public synchronized String getId(Object object) {
		String id = ids.get(object);
		if (id == null) {
			id = object instanceof Camera && ((Camera) object).getId() != null ? ((Camera) object).getId()
					: UUID.randomUUID().toString();
			ids.put(object, id);
			if (object instanceof Camera)
				cameras.put(id, (Camera) object);
		}
		return id;
	}

	/** The first camera, or {@code null}; with {@code any} a camera of any viewport. */
	public Camera findFirst(boolean any) {
		return cameras.isEmpty() ? null : cameras.values().iterator().next();
	}

	/** Reads the node that an XML element names by its id. */
	public NodeCommands readNode(Element element) {
		String id = element.getAttribute("id");
		return id.isEmpty() ? null : nodes.get(id);
	}

	/** Writes the id of the node into an XML element. */
	public void writeNode(Element element, NodeCommands node) {
		if (node == null)
			return;
		String id = Integer.toHexString(System.identityHashCode(node));
		nodes.put(id, node);
		element.setAttribute("id", id);
	}

	/** Saves the changes to a catalog item under the message, and tells the listeners. */
	public void edit(Object project, Messages message) {
		Log.logger.info(message + ": " + project);
		fire(project, ChangeType.ITEM_MODIFIED);
	}

	/** Removes a catalog item and tells the listeners. */
	public void delete(Object project) {
		viewports.remove(project);
		fire(project, ChangeType.ITEM_DELETED);
	}

	void fire(Object changed, ChangeType type) {
		GroupEvent event = new GroupEvent(this, type, null, changed, false);
		for (DataSource listener : listeners)
			listener.onGroupEvent(event);
	}

	public void addListener(DataSource listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void register(Queryable model) {
		if (!models.contains(model))
			models.add(model);
	}

	public static List<AbstractStore> getStores() {
		return new ArrayList<>(instance.stores);
	}

	public List<ContentSource<Document2>> contents() {
		return new ArrayList<>(contents);
	}

	/** The open viewports that a search may hit. */
	public static Collection<ProjectReader> getCandidates() {
		return new ArrayList<>(instance.viewports);
	}

	/** The root of the document tree of the given kind, made when first asked for. */
	public DocumentNode getRoot(NodeKind kind) {
		return roots.computeIfAbsent(kind, k -> new DocumentNode());
	}

	/** The context of the active viewport. */
	public static ActionDispatcher getContext() {
		return instance;
	}

	public ProjectReader getProjectReader() {
		Viewport viewport = getSelectedViewport();
		return viewport instanceof ProjectReader ? (ProjectReader) viewport : null;
	}

	/** The open viewports as they stand now. */
	public List<Viewport> snapshot() {
		return getViewports();
	}

	@Override
	public String toString() {
		return Objects.toString(getViewport());
	}
}
