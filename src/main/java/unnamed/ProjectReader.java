package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import geometry.IssValue;
import geometry.Matrix4d;
import geometry.Point32;
import scene.Scene2;

/**
 * A project read from its folder: the viewport its data are shown in, its folders, its document and site, and the
 * values (owner, version, build, ...) read from its description. Subclasses read more (settings, licences) and hook
 * into {@link #prepare}, {@link #commit(BackgroundTask)}, {@link #loadState} and the finish steps.
 */
public class ProjectReader extends Viewport implements Project2, Database, Command2 {

	/** The folder, under the project folder, that the project writes its results into. */
	private static final String OUTPUT_FOLDER = "output";
	/** The folder, under the project folder, that holds the data the project reads. */
	private static final String INPUT_FOLDER = "input";
	/** The folder, under the project folder, that holds the project's caches. */
	private static final String CACHE_FOLDER = "cache";

	protected String key;
	/**
	 * Set by setValue and commit(Command, BaseState). Cleared by a save, finish2 or cancel.
	 * commit() saves only while it is set.
	 */
	protected boolean stale;
	protected Path defaultPath;

	private final boolean special;
	/**
	 * Insertion order is kept, so expandVariables replaces in the order the values were first put.
	 * A value holding a variable that is put later is expanded again.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();
	/**
	 * Never null, so readRaw never returns null.
	 */
	private String raw = "";
	private AccessState access = AccessState.ENABLED;
	private ImportState site;
	private Document3 document;
	private final DocumentIndex documents = new DocumentIndex();
	private final List<Building> buildings = new ArrayList<>();
	private final Scene2 scene = new Scene2();
	private final Map<String, ObjectStore> models = new LinkedHashMap<>();
	private final ObjectStore objects = new ObjectStore(false, null);
	private final ObjectStore changes = new ObjectStore(false, null);
	private ModelFactory modelFactory;
	private final ChangeSink changeSink = new ChangeSink();

	public ProjectReader(String name, Path path, boolean special) {
		super(name, path);
		this.special = special;
		this.defaultPath = path;
		// This is the only call. Buildings found later are not added.
		readBuildings();
	}

	/** Takes each folder under the project's input folder as one of its buildings (a folder of scans). */
	private void readBuildings() {
		// The null check comes first because getFolder resolves against the work path. With no
		// input folder, the project has no buildings, and that is not an error.
		if (getWorkPath() == null || !Files.isDirectory(getFolder(false))) {
			return;
		}
		try (Stream<Path> folders = Files.list(getFolder(false))) {
			// Sorted, so that the order and getBuilding()'s first folder are the same on every
			// read. Each path is kept relative to the project folder, for example input/b.
			folders.filter(Files::isDirectory).sorted()
					.forEach(folder -> buildings.add(new ScanFolder(this, getWorkPath().relativize(folder))));
		} catch (IOException e) {
			// Only logged. The project is still made, with no buildings.
			Log.logger.warn(e.getMessage());
		}
	}

	/**
	 * Reads the project in {@code path} (a folder, or a file in it; relative to {@code workPath}) as a {@code type}.
	 *
	 * @return the project, or {@code null} when there is none or it can't be read
	 */
	public static <T extends ProjectReader> T read(Path path, Class<T> type, Path workPath) {
		if (path == null) {
			return null;
		}
		// Only a relative path is resolved against workPath. For example, "p1" with work path work
		// gives work/p1.
		Path folder = workPath != null && !path.isAbsolute() ? workPath.resolve(path) : path;
		// A path to a file names its folder, so a project file and its folder read the same
		// project.
		if (Files.isRegularFile(folder)) {
			folder = folder.getParent();
		}
		// A bare relative file name has no parent.
		if (folder == null || !Files.isDirectory(folder)) {
			Log.logger.warn("no project in " + path);
			return null;
		}
		try {
			// A root folder has no file name, so its project's name is empty.
			String name = folder.getFileName() != null ? folder.getFileName().toString() : "";
			// Only the base class is built with the special flag (false). A subclass needs a
			// public (String, Path) constructor, or the error is logged and null is returned.
			if (type == ProjectReader.class) {
				return type.getConstructor(String.class, Path.class, boolean.class).newInstance(name, folder, false);
			}
			return type.getConstructor(String.class, Path.class).newInstance(name, folder);
		} catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
			Log.logger.error(e.getMessage());
		} catch (InvocationTargetException e) {
			// The exception the constructor threw is logged, where there is one.
			Log.logger.error(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
		}
		return null;
	}

	/** Reads the project in {@code path} and adds it to the viewports of the program. */
	public static <T extends ProjectReader> T registerProject(Path path, Class<T> type, Path workPath) {
		T reader = read(path, type, workPath);
		if (reader != null) {
			// Registered only when the read succeeded.
			ActionDispatcher.getInstance().addViewport(reader);
		}
		return reader;
	}

	/** Shows this project: it becomes the selected viewport. */
	public void openView() {
		ActionDispatcher.getInstance().setSelectedViewport(this);
	}

	// ---- folders

	public Path getPath() {
		return getWorkPath();
	}

	/** The project's folder, that its files resolve against. */
	@Override
	public Path getDirectory() {
		return getWorkPath();
	}

	public Path getProjectPath() {
		return getWorkPath();
	}

	public Path getBaseDir() {
		return getWorkPath();
	}

	public Path getRoot() {
		return getWorkPath();
	}

	/** @return the folder under which the project keeps its caches */
	public String getCacheRoot() {
		return getWorkPath().resolve(CACHE_FOLDER).toString();
	}

	public String getBasePath() {
		return getWorkingDirectory();
	}

	public Path getWorkPathOf() {
		return getWorkPath();
	}

	/** @return the folder in which the project works: a file outside it is external to the project */
	public Path getWorkspace() {
		return getWorkPath();
	}

	/** @return the project as the keeper of its folders ({@link #getPath(Command)}) */
	public ProjectReader getDirectories() {
		return this;
	}

	/** @return the folder of the project's results that belongs to the command's file, the results folder for none */
	public Path getPath(Command command) {
		String name = command != null ? command.getName() : null;
		// A command named "scan1" gives output/scan1 under the project folder. A command with no
		// name, or no command, gives the results folder itself.
		return name != null ? getFolder(true).resolve(name) : getFolder(true);
	}

	/** @return the folder that the project was read from first (its default location) */
	public Path getDefaultPath() {
		return defaultPath;
	}

	public Path getDefaultDirectory() {
		// Falls back to the work path when there is no default path.
		return defaultPath != null ? defaultPath : getWorkPath();
	}

	/** @return the folder for the project's results ({@code output}) or for the data it reads */
	public Path getFolder(boolean output) {
		return getWorkPath().resolve(output ? OUTPUT_FOLDER : INPUT_FOLDER);
	}

	/** @return the folder that holds the data of a kind, under the results or the input folder */
	public Path getFolder(boolean output, LocationKind kind) {
		// Lower-cased in the root locale, so the folder name doesn't change with the user's
		// language. A constant NAME under the input folder gives input/name.
		return getFolder(output).resolve(kind.name().toLowerCase(Locale.ROOT));
	}

	public String getOutputDirectory() {
		return getFolder(true).toString();
	}

	/** @return the name of the project's file: its name, made safe for a file system */
	public String getFileName() {
		// Each of \ / : * ? " < > | becomes _. For example, "a/b:c" gives "a_b_c".
		return getDisplayName().replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	public boolean exists() {
		return getPath() != null && Files.exists(getPath());
	}

	/** @return whether the project is shared by all users (a special, program-wide one) */
	public boolean isSpecial() {
		return special;
	}

	public boolean isShared() {
		return special;
	}

	// ---- what is read into it

	/** The tree of the site nodes that the application shows, to look nodes up in. */
	public NodeCommands getNodeIndex() {
		return getContext().getNodes();
	}

	public ImportState getSite() {
		// Made on first use and kept.
		if (site == null) {
			site = new ImportState(this);
		}
		return site;
	}

	/** The layers (groups) of the project, to which new ones are added. */
	public ProjectReader getLayers() {
		return this;
	}

	/** A new layer named {@code name} under {@code parent} (under the project's document where it is null). */
	public Document3 addLayer(String name, Document3 parent) {
		return new Document3(this, name, parent != null ? parent : getDocument());
	}

	/** The states (groups) of the project, of which one may be active. */
	public ProjectReader getStates() {
		return this;
	}

	/** The group selected in this project, or null where none is. */
	public BaseState getActive() {
		BaseState state = SelectionManager.getCurrentSelectedPoint();
		// The selection is program-wide. A state of another project counts as none here.
		return state != null && state.getProject() == this ? state : null;
	}

	public Document3 getDocument() {
		if (document == null) {
			document = new Document3(this);
		}
		return document;
	}

	/** The project puts the elements made or imported for it into its groups itself (see {@link #addItem}). */
	public ProjectReader getAddItem() {
		return this;
	}

	public ProjectReader getRenderer() {
		return this;
	}

	public ProjectReader getImporter() {
		return this;
	}

	/**
	 * Adds {@code item} to the group {@code target} (the project's document where null) at {@code index} (-1: at the
	 * end), and selects it where {@code select}. The options are those the item was built with; the last argument is
	 * not used.
	 */
	public void addItem(Element3 item, Document3 target, ItemOptions options, boolean select, int index, Object unused) {
		BaseState group = (target != null ? target : getDocument()).getState();
		// Added at the end first. The move below applies only to an index inside the list after
		// the add. With three children, index 1 moves the new one to second place. An index of 4
		// or more, or -1, leaves it last.
		group.addChild(item, true);
		if (index >= 0 && index < group.children.size()) {
			group.children.remove(item);
			group.children.add(index, item);
		}
		if (select) {
			SelectionManager.getInstance().selectObject(item);
		}
	}

	/** Shows the imported {@code node} in the layer (see {@link #addItem}); the flags and materials are the view's. */
	public void render(Element3 node, Document3 layer, ImportFlags flags, boolean materials, int index, Object unused) {
		// No options, and never selected.
		addItem(node, layer, null, false, index, unused);
	}

	/** Adds an element read from {@code source} to the layer (see {@link #addItem}). */
	public void importElement(Element3 element, Document3 layer, ImportFlags flags, boolean excluded, int index,
			java.io.File source, Map<String, List<ZipEntryRef>> zipMap) {
		addItem(element, layer, null, false, index, null);
	}

	/** Adds an exported element to the layer (see {@link #addItem}). */
	public void handle(Element3 element, Document3 layer, Channel channel, boolean visible, int index, Object unused) {
		addItem(element, layer, null, false, index, unused);
	}

	// ---- as a project (Project2) and its database

	@Override
	public Scene2 getRootScene() {
		return scene;
	}

	/** The project is its own database: it holds the models that its views open. */
	@Override
	public Database getDatabase() {
		return this;
	}

	/** @return the builder of the tree of the project's document, that the tree tables show */
	@Override
	public ModelFactory getModelFactory() {
		if (modelFactory == null) {
			modelFactory = new ModelFactory(getDocument());
		}
		return modelFactory;
	}

	/** The state of the project's document. */
	@Override
	public BaseState getDefaultState() {
		return getDocument().getState();
	}

	@Override
	public BaseState getActiveState(boolean editable) {
		BaseState state = getActive();
		// When editable is requested, a read-only state counts as none.
		return state != null && editable && state.isReadOnly() ? null : state;
	}

	@Override
	public Database.Model openModel(String key, String label, long revision, Attributes2 attributes) {
		// One store per key, made on the first open and kept. Later opens of that key reach the
		// same store. The label, revision and attributes are not read.
		ObjectStore store = models.computeIfAbsent(key, k -> new ObjectStore(false, null));
		// The model reads the store's root at each call, not once.
		return store::getRoot;
	}

	@Override
	public Filter getTagElements() {
		// Always the same key, so each call opens the same store.
		return openModel(ModelType.TagElements.getKey(), ModelType.TagElements.getLabel(), 0L,
				ModelDefaults.attributesFor(ModelType.TagElements)).asFilter();
	}

	/** Tells the listeners of this project of the changes of its items. */
	public ChangeSink getChangeSink() {
		return changeSink;
	}

	@Override
	public ObjectStore getChangeTracker() {
		return changes;
	}

	@Override
	public Optional<ObjectStore> getStore() {
		// Never empty.
		return Optional.of(objects);
	}

	/** @return the format of the project's point files: the text one, the only one the program reads */
	@Override
	public FileFormat getFileFormat() {
		return FileFormat.XYZ;
	}

	@Override
	public Matrix4d getTransform() {
		return getMatrix(false);
	}

	/** @return the point of the source (in its own coordinates where it has a transform) in the project's */
	@Override
	public Point32 convertPoint(double x, double y, double z, ImportSource source) {
		Point32 point = new Point32(x, y, z);
		// The source's own transform is applied in place first, then the project's projection.
		if (source != null && source.getTransformMatrix() != null) {
			source.getTransformMatrix().transform(point);
		}
		return projectPoint(point, true);
	}

	public NodeUtils getNodeUtils() {
		return getNodes();
	}

	/** @return the running application that shows the project's scene */
	public AppContext getSceneContext() {
		return getContext();
	}

	public AppContext getViewContext() {
		return getContext();
	}

	/** @return the documents of the project, by name */
	public DocumentIndex getDocuments() {
		return documents;
	}

	public List<Building> getBuildings() {
		return buildings;
	}

	/** @return whether the project holds sites (buildings) whose local areas can be shown */
	public boolean hasSites() {
		return !buildings.isEmpty();
	}

	/** @return the building (scan) the project works on: its first one, or {@code null} */
	public Building getBuilding() {
		return buildings.isEmpty() ? null : buildings.get(0);
	}

	/** @return the store of this project with that name, or {@code null} */
	public AbstractStore getStore(String name) {
		for (AbstractStore store : ActionDispatcher.getStores()) {
			if (store.getRoot() == this && Objects.equals(store.getName(), name)) {
				return store;
			}
		}
		return null;
	}

	/** @return the name of the project's current store: its first one, or {@code null} */
	public String getCurrentKey() {
		for (AbstractStore store : ActionDispatcher.getStores()) {
			if (store.getRoot() == this) {
				return store.getName();
			}
		}
		return null;
	}

	/** @return a point of the project in world coordinates, or a world point in the project's (inverse) */
	public Point32 resolvePoint(Point32 point, boolean inverse) {
		// resolvePoint and toPosition go opposite ways for the same flag. That is why it is
		// !inverse here and inverse in toPosition.
		return projectPoint(point, !inverse);
	}

	/** Moves a point of the project to where it lies in the world, in place (the other way round where inverse). */
	public void snapPoint(Point32 point, boolean inverse) {
		// Changes the given point itself.
		point.set(resolvePoint(point, inverse));
	}

	/** @return the position of a world point in the project's coordinates, or the other way round */
	public IssValue toPosition(double x, double y, double z, boolean inverse) {
		Point32 p = projectPoint(new Point32(x, y, z), inverse);
		return new IssValue(p.x, p.y, p.z);
	}

	/** Opens the input stream of one of the project's files; a plain project stores them as they are. */
	public InputStream openStream(InputStream inputStream) throws Exception {
		return inputStream;
	}

	/** Makes the project ready to be read: creates its folders where it is a local one. */
	public void prepare(boolean isLocal, boolean includeHidden, boolean includeLazy, BackgroundTask updateToken,
			int depth) {
		// A project that isn't local, or has no path, gets no folders.
		if (!isLocal || getPath() == null) {
			return;
		}
		try {
			// Parent folders are made too. A folder that already exists is no error.
			Files.createDirectories(getPath());
		} catch (IOException e) {
			// Only logged. The project is still read.
			Log.logger.warn(e.getMessage());
		}
	}

	/** A plain project activates no licence. */
	public boolean activate(Input input) throws Exception {
		return false;
	}

	// ---- values

	/** @return the text with each {@code ${name}} of the project's values replaced by its value */
	public String expandVariables(String text) {
		if (text == null) {
			return null;
		}
		// With the value name=a, "${name}/x" becomes "a/x". A variable that has no value, or a
		// null one, is left as it stands.
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (entry.getValue() != null) {
				text = text.replace("${" + entry.getKey() + "}", entry.getValue().toString());
			}
		}
		return text;
	}

	/** The values of the project, read from its description, as the config that the views load. */
	public Attributes2 getConfig() {
		Attributes2 config = new Attributes2();
		// A new config on each call. Putting into it doesn't change the project's values.
		values.forEach(config::put);
		return config;
	}

	public String getSetting(String name) {
		Object value = values.get(name);
		return value != null ? value.toString() : null;
	}

	public void setValue(String name, String value) {
		// Unlike the setters below, which go through put, this marks the project as changed, so
		// commit() saves it.
		values.put(name, value);
		stale = true;
	}

	public Object get(ProjectField field) {
		return values.get(field.name());
	}

	/**
	 * Doesn't mark the project as changed.
	 */
	private void put(String name, Object value) {
		values.put(name, value);
	}

	private String text(String name) {
		Object value = values.get(name);
		// A missing or null value reads as empty.
		return value != null ? value.toString() : "";
	}

	/** @return the key of the project, made up when it has none and {@code create} is set */
	public String getKey(boolean create) {
		// Made only once. Later calls return the same key.
		if (create && CollectionUtil.isBlank(key)) {
			key = UUID.randomUUID().toString();
		}
		return key;
	}

	/** Keeps the text the project is described by, to be read with {@link #readRaw()}. */
	public void parseSource(String source) {
		// Trimmed; null becomes empty.
		raw = source != null ? source.trim() : "";
	}

	public String readRaw() {
		return raw;
	}

	public String readLabel() {
		return getName() != null ? getName() : "";
	}

	@Override
	public String getVersion() {
		// A stored version wins even when it is null, which reads as empty.
		return values.containsKey("version") ? text("version") : super.getVersion();
	}

	public String getPrimaryLabel() {
		return getDisplayName();
	}

	public String getSecondaryLabel() {
		return text("owner");
	}

	public String getCurrentValue() {
		return text("meta");
	}

	public String getSpec() {
		return text("value");
	}

	public void setStringValue(Object value) {
		put("value", value);
	}

	public void setMeta(Object value) {
		put("meta", value);
	}

	public void setOwner(Object value) {
		put("owner", value);
	}

	public void setId(Object value) {
		put("id", value);
	}

	public void setVersion(Object value) {
		put("version", value);
	}

	public void setBuild(Object value) {
		put("build", value);
	}

	public void setDetails(Object value) {
		put("details", value);
	}

	public void setSize(Object value) {
		put("size", value);
	}

	public void setUpdated(Object value) {
		put("updated", value);
	}

	public void setOwnerId(Object value) {
		put("ownerId", value);
	}

	public void setPlatform(Object value) {
		put("platform", value);
	}

	public void setVariant(Object value) {
		put("variant", value);
	}

	public void setLanguage(Object value) {
		put("language", value);
	}

	public void setChannel(Object value) {
		put("channel", value);
	}

	public void setGroup(Object value) {
		put("group", value);
	}

	public void setFlags(Object value) {
		put("flags", value);
	}

	public void setMode2(Object value) {
		put("mode2", value);
	}

	public void setSync(Object value) {
		put("sync", value);
	}

	public void setFormat(Object value) {
		put("format", value);
	}

	public void setEncoding(Object value) {
		put("encoding", value);
	}

	public void setCompressed(Object value) {
		put("compressed", value);
	}

	public void setIndex(Object value) {
		put("index", value);
	}

	public void setRevision(Object value) {
		put("revision", value);
	}

	public void setRevisionDate(Object value) {
		put("revisionDate", value);
	}

	public void setStaleFlag(Object value) {
		// True only for Boolean.TRUE or a value whose text is exactly "true", so "TRUE" gives
		// false. Anything else, null too, clears the flag. No value is stored.
		stale = Boolean.TRUE.equals(value) || "true".equals(String.valueOf(value));
	}

	public void setPinned(Object value) {
		put("pinned", value);
	}

	public void setLastMessage(Object value) {
		put("lastMessage", value);
	}

	// ---- changes

	public AccessState getAccess() {
		return access;
	}

	public void setAccess(AccessState access) {
		this.access = access;
	}

	/** Reads a state (a file's items) into the project, for the command that loaded it. */
	protected void loadState(Command source, BaseState state) {
		// A state already tied to a command keeps that command.
		if (state != null && state.getCommand() == null) {
			state.setCommand(source);
		}
	}

	/** Ties a state to the command that is loading it. */
	public void attach(Command command, BaseState state) {
		// Unlike loadState, this replaces a command the state already has.
		state.setCommand(command);
	}

	/** @return whether the state was read into the project */
	public boolean process(Command command, BaseState state, BackgroundTask task, double threshold, boolean overwrite) {
		// && binds before ||. A null state is always refused. Otherwise, a project that is not
		// enabled reads a state only with overwrite.
		if (state == null || getAccess() != AccessState.ENABLED && !overwrite) {
			return false;
		}
		loadState(command, state);
		return true;
	}

	/** Keeps a state that was read: the project has changed. */
	public void commit(Command command, BaseState state) {
		stale = true;
	}

	/** Saves the project's changes. */
	public boolean commit(BackgroundTask task) {
		// A project that is not enabled is not saved and stays stale.
		if (getAccess() != AccessState.ENABLED) {
			return false;
		}
		stale = false;
		return true;
	}

	public void commit() {
		// Nothing happens when there are no changes. The finish steps run only after a save
		// succeeds, finish2 before finish3.
		if (stale && commit(new BackgroundTask())) {
			finish2();
			finish3();
		}
	}

	/** Drops the changes that are not saved. */
	public void cancel() {
		stale = false;
	}

	/** @return whether the project was saved to its default location */
	public boolean saveDefault() {
		// With no default location, commit is not tried.
		return defaultPath != null && commit(new BackgroundTask());
	}

	public boolean saveDefaultAlt() {
		return saveDefault();
	}

	/** The first step after the project is saved: its values are no longer changed. */
	public void finish2() {
		stale = false;
	}

	/** The last step after the project is saved. */
	public void finish3() {
		Log.logger.debug("saved " + getDisplayName());
	}
}
