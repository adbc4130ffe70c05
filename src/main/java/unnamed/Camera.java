package unnamed;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Stream;

import app.resource.AppConfig;
import app.resource.BaseImage;
import geometry.Matrix4d;
import geometry.Point32;

/**
 * A camera position of a project (a scan, or a locator): where the images of one place were taken from, its
 * transform into the project, the files of its images and the values read with it. A camera may have a flat
 * (single-image) variant, a parent and a sibling; views bind to it to follow its changes.
 */
public class Camera {

	/** The kind of the images of a camera. */
	public static final ImageFormat FILE_TYPE = ImageFormat.JPG;
	/** The files a camera is written to. */
	public static final FileExtension ITEM_FORMAT = new FileExtension("cam");

	/** The folder that cameras wait in until their images are converted. */
	protected static final Path conversionFolder = BuildInfo.basePath.resolve("conversion");

	/** The names of the image files of the pages that are rendered from a camera. */
	public static final PageNaming NAMING = new PageNaming();

	/** Names a page's image file: the page name in the camera's file type; a thumbnail's name ends in "_thumb". */
	public static class PageNaming {
		public String buildFileName(String pageName, boolean thumbnail) {
			// E.g. page "p1" as a thumbnail is named from "p1_thumb".
			return FILE_TYPE.fileName(thumbnail ? pageName + "_thumb" : pageName, false);
		}
	}

	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_SOURCE = "source";
	private static final String KEY_LOCATION = "location";
	private static final String KEY_FLAT = "flat";
	private static final String KEY_TRANSFORM = "transform";

	/**
	 * A fresh random id per instance; equals and hashCode use only it.
	 */
	private String id = UUID.randomUUID().toString();
	private String name;
	private Path path;
	private Path sourcePath;
	private Path locationPath;
	private ProjectReader project;
	/**
	 * Starts as identity; load, setTransform, setRotation and moveTo change it in place.
	 */
	private final Matrix4d transform = CloudUtils.identity4d();
	private Color color = Color.WHITE;
	private Camera parent;
	private Camera sibling;
	private boolean flat;
	private boolean dirty;
	private Quality quality = Quality.UHD;
	private IconInfo iconInfo = IconInfo.UHD;
	private int level;
	private BufferedImage preview;
	private LayerSet layers;
	private final Map<String, Object> properties = new LinkedHashMap<>();
	private final List<AppConfig<Camera>> bindings = new ArrayList<>();
	private final List<AppConfig<BufferedImage>> imageUsers = new ArrayList<>();
	private NodeCommands node;
	protected StorageState state = StorageState.UNKNOWN;
	/** The conversion of the camera's images that runs, or null. */
	protected BackgroundTask conversion;

	public Camera() {
	}

	public Camera(String name) {
		this.name = name;
	}

	/** A camera kept in {@code file}, named after it. */
	public Camera(Path file) {
		this(file.getFileName().toString());
		this.path = file;
	}

	/** @return the label of a camera: its name, or its id when it has none */
	public static String labelOf(Camera camera) {
		// A null or empty name falls back to the id.
		return camera.name != null && !camera.name.isEmpty() ? camera.name : camera.id;
	}

	/** @return the flat variant of the camera when {@code flat} is asked, else the camera */
	public static Camera resolve(Camera camera, boolean flat) {
		// A null camera is passed through.
		return camera != null && flat ? camera.toFlat() : camera;
	}

	// ---- what it is

	public String getId() {
		return id;
	}

	public Object getUuid() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return labelOf(this);
	}

	public String getLabel() {
		return labelOf(this);
	}

	public String getTitle() {
		// load copies every file key into properties, so a "name" from the file can win over the
		// field here.
		Object title = properties.get(KEY_NAME);
		return title != null ? title.toString() : getDisplayName();
	}

	public void setTitle(ChangeSource title) {
		// Any object is kept; getTitle shows its toString.
		properties.put(KEY_NAME, title);
	}

	public int getIndex() {
		return level;
	}

	public void setLevelNumber(int level) {
		this.level = level;
	}

	public IconInfo getIconInfo() {
		return iconInfo;
	}

	public void setIconInfo(IconInfo iconInfo) {
		this.iconInfo = iconInfo;
	}

	public Quality getQuality() {
		return quality;
	}

	public void setQuality(Quality quality) {
		this.quality = quality;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	// ---- files

	/** @return the file the camera was read from */
	public Path getPath() {
		return path;
	}

	/** @return the image the camera was made from */
	public Path getSourcePath() {
		return sourcePath;
	}

	/** @return where the converted images of the camera are */
	public Path getLocationPath() {
		return locationPath;
	}

	/** Moves the camera's images to the folder (or file); @return whether there is one */
	public boolean setLocation(Path location) {
		if (location == null) {
			return false;
		}
		locationPath = location;
		dirty = true;
		return true;
	}

	/** Makes the camera of an image that is not converted yet: named like the file. */
	public void initFromPath(Path file) {
		sourcePath = file;
		Path fileName = file.getFileName();
		// A path with no file name keeps the name already set.
		name = fileName != null ? ExtensionHelper.baseName(fileName).toString() : name;
		state = StorageState.UNCONVERTED;
	}

	/** @return whether the camera's files can't be changed */
	public boolean isReadOnly() {
		Path file = getFilePath();
		// A missing file counts as writable.
		return file != null && Files.exists(file) && !Files.isWritable(file);
	}

	public Path getFilePath() {
		return locationPath != null ? locationPath : path;
	}

	public Path getDirectory() {
		Path file = getFilePath();
		return file != null ? file.getParent() : null;
	}

	public Path getOutputDir() {
		Path dir = getDirectory();
		// Named after the display name, so renaming changes where output is looked for; layers
		// already made keep the old folder.
		return dir != null ? dir.resolve(getDisplayName()) : null;
	}

	/**
	 * @return the images of the camera, in layers, in its output folder; made where {@code create} is set, else
	 *         null until then
	 */
	public LayerSet getLayers(boolean create) {
		if (layers == null && create && getOutputDir() != null) {
			// Made once and kept; later changes to location or name need update or the last detach
			// to make it again.
			layers = new LayerSet(this, getOutputDir(), new LayerSet.Naming(getDisplayName()), new LayerSet.Layout(1, 1));
		}
		return layers;
	}

	public LayerSet getLayers() {
		return getLayers(true);
	}

	public LayerSet getLayerSet() {
		return getLayers(true);
	}

	public LayerSet getActiveLayers() {
		return getLayers(true);
	}

	/** @return whether the camera's images hold the anchor's image (or, where {@code preview} is set, its preview) */
	public boolean hasLevel(Anchor anchor, boolean preview) {
		LayerSet set = getLayers();
		// Read as contains(anchor) || (preview && contains(derived)).
		return set != null && (set.contains(anchor) || preview && set.contains(anchor.derive(true)));
	}

	/** @return the pixels of the camera's height image, whose points it holds; empty where it has none */
	public Rectangle getBounds() {
		LayerSet set = getLayers();
		// Asks the layer set for the height image on every call.
		BaseImage heights = set != null ? set.loadImage(Anchor.HEIGHT, null, true) : null;
		return heights != null ? new Rectangle(heights.getWidth(), heights.getHeight()) : new Rectangle();
	}

	/**
	 * @return the bytes (4 a pixel) that the camera's images of those kinds take, each the size of its heights;
	 *         TOTAL stands for its colours, masks and heights
	 */
	public long memoryFor(CameraKind[] kinds) {
		Rectangle area = getBounds();
		long images = 0;
		for (CameraKind kind : kinds) {
			// TOTAL counts three images; e.g. one TOTAL and one other kind on 1000 x 500 heights:
			// 4 x 1000 x 500 x 4 = 8,000,000 bytes; no kinds gives 0.
			images += kind == CameraKind.TOTAL ? 3 : 1;
		}
		// images is long, so the product does not overflow int.
		return images * area.width * area.height * 4L;
	}

	/**
	 * @return the pixel of the camera's panorama image (the size of {@link #getBounds()}) that looks in the direction,
	 *         given in the camera's frame (Y up): the turn about the up axis spans the width, the {@code angle} from
	 *         the zenith spans the height
	 */
	public geometry.DoublePoint project(geometry.Vector3 direction, double angle) {
		Rectangle area = getBounds();
		// In [0, 1]: looking along +Z gives 0.5, along +X 0.75, along -Z 1.
		double turn = (Math.atan2(direction.x, direction.z) + Math.PI) / (2 * Math.PI);
		// Clamped because rounding can push the cosine just past ±1; a zero-length direction still
		// yields NaN.
		double fromZenith = Math.acos(Math.max(-1.0, Math.min(1.0, direction.y / direction.length())));
		// With angle π the horizon falls at half the height.
		return new geometry.DoublePoint(turn * area.width, fromZenith / angle * area.height);
	}

	/** @return the renderer that draws the camera's panorama in the panel (the panel marks its selected camera itself) */
	public Selector createRenderer(PovPanel panel, boolean highlight) {
		return new PanoramaRenderer(panel.getCanvas(), this);
	}

	/** @return {@link #project(geometry.Vector3, double)} as a {@link geometry.Point2} */
	public geometry.Point2 toImagePoint(geometry.Vector3 direction, double angle) {
		return new geometry.Point2(project(direction, angle));
	}

	/**
	 * @return the angles of the pixel (x, y) of the camera's panorama image: about the up axis (counted from the
	 *         right edge) and above the horizon, as the surface model maps its pixels
	 */
	public geometry.Point2 toPoint(double x, double y) {
		Rectangle area = getBounds();
		int width = Math.max(1, area.width);
		// Without a height image both sizes are 1; e.g. width 1000, height 500: x 0 gives just
		// under 2π, y 250 gives 0.
		int height = area.height > 0 ? area.height : Math.max(1, width / 2);
		// The x is mirrored: x = width - 1 gives 0.
		return new geometry.Point2((width - 1 - x) * 2 * Math.PI / width, Math.PI * (0.5 - y / height));
	}

	/** @return the camera's stencil, the mask of the pixels that sampling keeps, or null where it has none */
	public geometry.StencilMatrix getStencil() {
		Object stencil = properties.get("stencil");
		return stencil instanceof geometry.StencilMatrix ? (geometry.StencilMatrix) stencil : null;
	}

	/** @return whether the camera looks backwards: its view direction (-Z, turned by its transform) points to +Z */
	public boolean isBackFacing() {
		geometry.Vector3 view = new geometry.Vector3(0, 0, -1);
		transform.transform(view);
		return view.z > 0;
	}

	/** @return whether the camera's images were converted into its output folder */
	public boolean hasLayerSet() {
		Path dir = getOutputDir();
		return dir != null && Files.isDirectory(dir);
	}

	/** @return whether the output folder holds half-done output: it is there, but not all of colours, masks and heights */
	public boolean hasIntermediateResults() {
		// hasLayerSet first ensures an output folder, so getLayers() returns a set here.
		return hasLayerSet() && !getLayers().isComplete();
	}

	/** @return the folder of the camera's source images: its location where that is a folder, else its file's folder */
	public Path getImageDir() {
		return isFolder() ? locationPath : getDirectory();
	}

	/** @return whether the camera's images are a folder of images (not a single image) */
	public boolean isFolder() {
		return locationPath != null && Files.isDirectory(locationPath);
	}

	/** @return whether the camera is kept in the project's file (it has no file of its own) */
	public boolean isEmbedded() {
		return path == null;
	}

	public StorageState getState() {
		return state;
	}

	public boolean hasState(StorageState[] states) {
		for (StorageState s : states) {
			if (s == state) {
				return true;
			}
		}
		return false;
	}

	// ---- where it is

	public ProjectReader getProject() {
		return project;
	}

	public ProjectReader getReader() {
		return project;
	}

	public Matrix4d getTransform() {
		// A copy; changes to it do not reach the camera.
		return new Matrix4d(transform);
	}

	/** @return the up direction of the camera: the Y axis of the view, turned by its transform */
	public geometry.Vector3 getUpVector() {
		geometry.Vector3 up = new geometry.Vector3(0, 1, 0);
		transform.transform(up);
		return up;
	}

	public void setTransform(org.jogamp.vecmath.Matrix4d transform) {
		// Copied in, so the caller may reuse its matrix.
		this.transform.set(transform);
		dirty = true;
	}

	public Point32 getPosition() {
		return CloudUtils.getTranslation(transform);
	}

	public Point32 getCenter() {
		return getPosition();
	}

	public double distanceTo(Point32 point) {
		return getPosition().distance(point);
	}

	/** @return the rotation of the camera about the up (Y) axis, in radians */
	public double getRotation() {
		// For a pure turn θ about Y, m00 is cos θ and m02 is sin θ, giving θ in (-π, π].
		return Math.atan2(transform.m02, transform.m00);
	}

	/** Turns the camera about the up axis to the angle (radians), keeping its position; notes the change when asked. */
	public void setRotation(double angle, boolean markChanged) {
		org.jogamp.vecmath.Matrix3d r = new org.jogamp.vecmath.Matrix3d();
		r.rotY(angle);
		transform.setRotation(r);
		// |= so a change already noted stays noted when markChanged is false.
		dirty |= markChanged;
	}

	/**
	 * Turns the camera to look at the target (given in the frame; null: in the world) from the distance, along the
	 * line it looks along now; a negative distance keeps the distance it has.
	 */
	public void moveTo(Point32 target, Viewport frame, double distance) {
		Point32 at = Viewport.toWorld(target, frame);
		Point32 eye = getPosition();
		geometry.Vector3 back = new geometry.Vector3(eye.x - at.x, eye.y - at.y, eye.z - at.z);
		if (back.length() == 0) {
			// When the eye sits on the target, the camera's own +Z axis gives the line instead.
			back.set(0, 0, 1);
			transform.transform(back);
		}
		back.normalize();
		back.scale(distance < 0 ? eye.distance(at) : distance);
		// The eye becomes the target plus the chosen distance along that line.
		eye.add(at, back);
		org.jogamp.java3d.Transform3D view = new org.jogamp.java3d.Transform3D();
		view.lookAt(new org.jogamp.vecmath.Point3d(eye), new org.jogamp.vecmath.Point3d(at),
				new org.jogamp.vecmath.Vector3d(0, 1, 0));
		// lookAt gives the world-to-view matrix; inverting it gives the camera's placement.
		view.invert();
		view.get(transform);
		dirty = true;
	}

	/** @return whether the camera is turned to the north of the project (its rotation is known) */
	public boolean isOriented() {
		// All-zero angles count as not oriented, even for a camera really facing north.
		return !CloudUtils.toAngles(transform).equals(new geometry.Vector3());
	}

	// ---- variants

	public boolean isFlat() {
		return flat;
	}

	/** @return the flat variant of the camera: its sibling when that is flat, else a flat copy kept as sibling */
	public Camera toFlat() {
		if (flat) {
			return this;
		}
		if (sibling == null) {
			// The copy gets its own new id, so it never equals this camera; it is a snapshot and
			// does not follow later changes.
			sibling = new Camera(name);
			sibling.copyFrom(this);
			sibling.flat = true;
			// Linked both ways, so toFlat returns the same copy each time.
			sibling.sibling = this;
		}
		return sibling;
	}

	public Camera getSibling() {
		return sibling;
	}

	public Camera getParent() {
		return parent;
	}

	public Camera getLinkedLocator() {
		return parent;
	}

	/** @return the panorama that the camera belongs to: the target of the node that holds it, or null */
	public CommandTarget getTarget() {
		return node != null ? node.targetFor(this) : null;
	}

	// ---- values

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
		// Marks the camera dirty; the setters below that write properties directly do not.
		dirty = true;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	/** @return the value of a column: a property of the camera named like it, or its name or id */
	public Object getValue(Column2 column) {
		// Properties win, by exact name; "name" and "id" fall back to the fields ignoring case.
		Object value = properties.get(column.getName());
		if (value != null) {
			return value;
		}
		if (KEY_NAME.equalsIgnoreCase(column.getName())) {
			return name;
		}
		return KEY_ID.equalsIgnoreCase(column.getName()) ? id : null;
	}

	public void setValue(Column2 column, Object value, boolean notify) {
		setProperty(column.getName(), value, notify);
	}

	/** @return the columns the camera has values for */
	public Stream<Column2> columnStream() {
		return Stream.empty();
	}

	/** @return the options of the camera's images (kept with its values) */
	public Options getOptions() {
		Object options = properties.get("options");
		if (!(options instanceof Options)) {
			// Missing or of another type: a new Options replaces the value, without marking the
			// camera dirty.
			options = new Options();
			properties.put("options", options);
		}
		return (Options) options;
	}

	/** @return the point the camera's images are placed from: its position */
	public Point32 getOrigin() {
		return getPosition();
	}

	/** @return the origin, also copied into {@code result} where one is given */
	public Point32 getOrigin(Point32 result) {
		Point32 origin = getOrigin();
		if (result != null && origin != null) {
			result.set(origin);
		}
		return origin;
	}

	/** @return the form of the camera that a link opens: its "form" value, a file named beside the camera's file */
	public Object getForm() {
		Object form = properties.get("form");
		// A string is taken relative to the camera's folder; without a file it is returned as is.
		return form instanceof String && path != null ? path.resolveSibling((String) form) : form;
	}

	public void setRendered(boolean rendered) {
		properties.put("rendered", rendered);
	}

	/** @return whether the camera's images are rendered */
	public boolean isFinished() {
		return Boolean.TRUE.equals(properties.get("rendered"));
	}

	/** Notes whether the preview image of the camera is loaded. */
	public void setLoaded(boolean loaded) {
		properties.put("loaded", loaded);
	}

	/** Gives a new camera its defaults: white, flat off, no transform, no values of its own. */
	public void initDefaults() {
		color = Color.WHITE;
		flat = false;
		transform.setIdentity();
		// Also drops flags such as rendered and the stored options.
		properties.clear();
		dirty = true;
	}

	/**
	 * Where {@code resolve} is set and the location is a folder that holds the camera's file, takes that file as the
	 * location; @return whether the location changed
	 */
	public boolean relocate(boolean resolve) {
		if (!resolve || locationPath == null || path == null || !Files.isDirectory(locationPath)) {
			return false;
		}
		// Only a file with the same name as the camera's file is taken.
		Path file = locationPath.resolve(path.getFileName());
		if (!Files.exists(file)) {
			return false;
		}
		locationPath = file;
		dirty = true;
		return true;
	}

	/** Takes the camera into the project (where given) and reads its images anew when next asked for; the other values are not used. */
	public void update(Object source, ProjectReader reader, Object options) {
		// A null reader keeps the present project.
		if (reader != null) {
			project = reader;
		}
		// Dropped so the layers are made again, with the current folder, on next use.
		layers = null;
		notifyChanged();
	}

	/** Marks the camera changed and has the application's views draw it again. */
	public void notifyChanged() {
		dirty = true;
		Application2.runOnInstance((java.util.function.Consumer<Application2>) Application2::repaintViews);
	}

	public void setBusy(boolean busy) {
		properties.put("busy", busy);
	}

	public void setActive(boolean active) {
		properties.put("active", active);
	}

	public void setBrightness(int brightness) {
		properties.put("brightness", brightness);
	}

	public void setScale(int scale) {
		properties.put("scale", scale);
	}

	public void setMaxValue(int maxValue) {
		properties.put("maxValue", maxValue);
	}

	public void setAuthor(String author) {
		properties.put("author", author);
	}

	public void setDate(Date date) {
		properties.put("date", date);
	}

	public void setFileBaseName(String baseName) {
		properties.put("fileBaseName", baseName);
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	/** Takes the values, files and place of another camera (not its id). */
	public void copyFrom(Camera other) {
		name = other.name;
		path = other.path;
		sourcePath = other.sourcePath;
		locationPath = other.locationPath;
		project = other.project;
		transform.set(other.transform);
		color = other.color;
		parent = other.parent;
		quality = other.quality;
		iconInfo = other.iconInfo;
		level = other.level;
		state = other.state;
		properties.clear();
		properties.putAll(other.properties);
	}

	// ---- reading

	/** Ties the camera to its file again (read into the log when there is one); @return whether it has one */
	public boolean attach(LogStore store) {
		return path != null && Files.isRegularFile(path);
	}

	/**
	 * Reads the camera from its file (a properties file): id, name, image files, flat flag and transform.
	 *
	 * @return whether it was read
	 */
	public boolean load(Path file, boolean notify) {
		// Returns false with the camera unchanged when the file is missing or unreadable.
		if (file == null || !Files.isRegularFile(file)) {
			return false;
		}
		Properties values = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			// Properties.load reads the file as ISO 8859-1.
			values.load(in);
		} catch (IOException e) {
			Log.logger.error(file + ": " + e.getMessage());
			return false;
		}
		path = file;
		// A new id changes equals and hashCode, so a camera held in a hash set or map must not be
		// loaded.
		id = values.getProperty(KEY_ID, id);
		name = values.getProperty(KEY_NAME, name);
		String source = values.getProperty(KEY_SOURCE);
		// Relative paths are taken from the camera file's folder.
		sourcePath = source != null ? file.resolveSibling(source) : sourcePath;
		String location = values.getProperty(KEY_LOCATION);
		locationPath = location != null ? file.resolveSibling(location) : locationPath;
		flat = Boolean.parseBoolean(values.getProperty(KEY_FLAT, String.valueOf(flat)));
		String matrix = values.getProperty(KEY_TRANSFORM);
		if (matrix != null) {
			String[] numbers = matrix.trim().split("\\s+");
			for (int i = 0; i < Math.min(16, numbers.length); i++) {
				// Row-major: i / 4 is the row, i % 4 the column; fewer than 16 numbers leave the
				// rest as they were, and a non-number throws NumberFormatException.
				transform.setElement(i / 4, i % 4, Double.parseDouble(numbers[i]));
			}
		}
		for (String key : values.stringPropertyNames()) {
			// Values already set are kept; every key of the file, id and transform too, lands in
			// properties.
			properties.putIfAbsent(key, values.getProperty(key));
		}
		// Just read, so there is nothing unsaved.
		dirty = false;
		return true;
	}

	/** Reads the camera from its file into the project that the viewport shows (when it is one). */
	public boolean load(LogStore store, Viewport viewport, AttributeSet attributes) {
		if (viewport instanceof ProjectReader) {
			project = (ProjectReader) viewport;
		}
		// With no path the load reports false.
		return load(path, false);
	}

	/** Keeps the camera's images while the listener uses them. */
	public synchronized void attach(AppConfig<BufferedImage> user) {
		// A user is held once however often it attaches.
		if (!imageUsers.contains(user)) {
			imageUsers.add(user);
		}
	}

	/** Lets the listener go; with the last one gone the camera drops its images, read again when next asked for. */
	public synchronized void detach(AppConfig<BufferedImage> user) {
		imageUsers.remove(user);
		if (imageUsers.isEmpty()) {
			// Also true when the list was already empty, so detaching an unknown user then drops
			// the images too.
			layers = null;
		}
	}

	// ---- views

	public void bind(AppConfig<Camera> binding) {
		if (!bindings.contains(binding)) {
			bindings.add(binding);
		}
	}

	public void unbind(AppConfig<Camera> binding) {
		bindings.remove(binding);
	}

	public boolean hasBinding(AppConfig<Camera> binding) {
		return bindings.contains(binding);
	}

	public boolean hasPreview() {
		return preview != null;
	}

	public void setPreview(BufferedImage preview, boolean keep) {
		this.preview = preview;
	}

	@Override
	public boolean equals(Object object) {
		// Only the id counts, and load can replace it.
		return object instanceof Camera && Objects.equals(id, ((Camera) object).id);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
