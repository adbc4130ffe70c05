package unnamed;

import geometry.Matrix4d;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.apache.logging.log4j.Level;

/**
 * One file to import, with the settings of its import (where it goes, what is reset, copied or shown), and what the
 * import found: the loaded state, its counts and its log.
 */
public class Location {

	private final AddonManager context;
	private File file;
	private Document3 document;
	private Matrix4d transform;
	private BaseState state;
	private ProgressPanel progressMonitor;
	private final ImportLog log = new ImportLog();

	/**
	 * All of these start false. copyAll stays null until it is set.
	 */
	private boolean importIntoRoot, clearEntries, showOptions, resetScale, resetOffset, resetResolution;
	private boolean surfaceOperations, locked, hidden, copyFiles, nameChanged, stripPalette;
	private boolean filterHidden, filterEmpty, filterDuplicates;
	private Boolean copyAll;
	private int referenceCount, pointCount;

	/** whether the file is locked by a password, and the password that opens it */
	public boolean passwordProtected;
	public String[] password;
	/** the header and version written into converted files; no version keeps the exporter's */
	public String header;
	public String version;
	/** hears each element as the model is read */
	public Consumer<Element3> onElement = element -> {
	};

	public Location(File file) {
		// Without a context, getContext returns null.
		this(null, file);
	}

	public Location(AddonManager context, File file) {
		this.context = context;
		this.file = file;
	}

	/**
	 * @return whether the file is of a kind that is imported into the file layer (and so may be scaled on import)
	 */
	public static boolean canUseFileLayer(File file) {
		// A file goes into the file layer only when the group has a converter for its extension.
		return Kind.GROUP.converterFor(FileExtension.of(file)) != null;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/** the file that the import reads */
	public File getSource() {
		// This is the same file as getFile and getOutputFile: the import reads and writes one
		// path.
		return file;
	}

	public File getOutputFile() {
		return file;
	}

	public AddonManager getContext() {
		return context;
	}

	/** the application that the model is loaded into */
	public Application2 getSceneContext() {
		// Both methods give the one shared application instance.
		return Application2.getInstance();
	}

	public Application2 getApplication() {
		return Application2.getInstance();
	}

	/** the reader of the document that the file is imported into, or null */
	public ProjectReader getReader() {
		return document != null ? document.getReader() : null;
	}

	/** the kind of the file, which converts it */
	public Channel getConverter() {
		return Kind.GROUP.converterFor(FileExtension.of(file));
	}

	public Document3 getDocument() {
		return document;
	}

	public void setDocument(Document3 document) {
		this.document = document;
	}

	public Matrix4d getTransform() {
		return transform;
	}

	public void setTransform(Matrix4d transform) {
		this.transform = transform;
	}

	/** the state that the import loaded, or null before */
	public BaseState getState() {
		return state;
	}

	public void setState(BaseState state) {
		this.state = state;
	}

	public ProgressPanel getProgressMonitor() {
		return progressMonitor;
	}

	public ImportLog getLog() {
		return log;
	}

	/** counts what an importer read: all its elements, less those it skipped */
	public void recordCounts(int total, int skipped) {
		// Sums over every call and is never reset. For example, total 10 with 3 skipped adds 10
		// points and 7 references.
		pointCount += total;
		referenceCount += total - skipped;
	}

	public int getReferenceCount() {
		return referenceCount;
	}

	public int getPointCount() {
		return pointCount;
	}

	public void setImportIntoRoot(boolean importIntoRoot) {
		this.importIntoRoot = importIntoRoot;
	}

	/** whether the loaded state goes into the root layer of the project rather than the layer of imported files */
	public boolean isImportIntoRoot() {
		return importIntoRoot;
	}

	public void setClearEntries(boolean clearEntries) {
		this.clearEntries = clearEntries;
	}

	/** which elements the import leaves out: hidden ones, empty ones, repeated ones */
	public void setFilters(boolean hidden, boolean empty, boolean duplicates) {
		this.filterHidden = hidden;
		this.filterEmpty = empty;
		this.filterDuplicates = duplicates;
	}

	public void setShowOptions(boolean showOptions) {
		this.showOptions = showOptions;
	}

	public void setResetScale(boolean resetScale) {
		this.resetScale = resetScale;
	}

	public void setResetOffset(boolean resetOffset) {
		this.resetOffset = resetOffset;
	}

	public void setResetResolution(boolean resetResolution) {
		this.resetResolution = resetResolution;
	}

	public void setSurfaceOperations(boolean surfaceOperations) {
		this.surfaceOperations = surfaceOperations;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	/** whether hidden elements of the model are kept */
	public boolean keepHidden() {
		// filterHidden starts false, so hidden elements are kept until setFilters says otherwise.
		return !filterHidden;
	}

	public void setCopyFiles(boolean copyFiles) {
		this.copyFiles = copyFiles;
	}

	/** whether the file is copied into the project */
	public boolean isCopyFiles() {
		return copyFiles;
	}

	public void setCopyAll(Boolean copyAll) {
		this.copyAll = copyAll;
	}

	public void setNameChanged(boolean nameChanged) {
		this.nameChanged = nameChanged;
	}

	public boolean isStripPalette() {
		return stripPalette;
	}

	public boolean hasNormals() {
		return surfaceOperations;
	}

	public boolean hasBounds() {
		return !filterEmpty;
	}

	/** what an export of the import shows: all nodes, their materials, their textures */
	private boolean forceVisibility, materialsVisible = true, texturesVisible = true;
	/** whether the import merges into the project file that an earlier import wrote beside the file */
	private boolean merging;
	/** the color scheme written into the export, or null for the exporter's */
	private String colorScheme;
	/** the color that the nodes of the import take, or null to keep theirs */
	private Color color;
	/**
	 * Owned by this location. getFlags reads its flags, so replacing loadOptions.flags changes
	 * what getFlags returns.
	 */
	private LoaderSettings loadOptions = new LoaderSettings();
	private Task task;
	private Context writer;
	/**
	 * log is declared above, so it is already built when the Notifier receives it. Declaring it
	 * below this line would pass null.
	 */
	private final Notifier output = new Notifier(log);

	public boolean isForceVisibility() {
		return forceVisibility;
	}

	public boolean isMaterialsVisible() {
		return materialsVisible;
	}

	public boolean isTexturesVisible() {
		return texturesVisible;
	}

	public boolean isMerging() {
		return merging;
	}

	public String getVersion() {
		return version;
	}

	public String getColorScheme() {
		return colorScheme;
	}

	public Color getColor() {
		return color;
	}

	public LoaderSettings getLoadOptions() {
		return loadOptions;
	}

	/** how the elements of the import are added to the scene */
	public ImportFlags getFlags() {
		return loadOptions.flags;
	}

	/** the context that an export of the import writes through, or null */
	public Context getWriter() {
		return writer;
	}

	/** the task that shows the progress of the import, or null */
	public Task getTask() {
		return task;
	}

	/** receives the messages of the import into its log */
	public Notifier getOutput() {
		return output;
	}

	/** hears the progress of an export of the import, and logs its messages */
	public BiConsumer<Float, String> getListener() {
		// The percent is ignored. Only non-empty messages reach the log, at info level.
		return (percent, message) -> {
			if (message != null && !message.isEmpty())
				output.info(message);
		};
	}

	/** keeps the state that an import built; its messages are in the log already */
	public void collect(Notifier messages, BaseState state) {
		this.state = state;
	}

	/** the project that the import goes into */
	public Project2 getRootNode() {
		return AppContext.getProject();
	}

	/**
	 * The messages of an import, each with its level.
	 */
	public static class ImportLog {
		/**
		 * Parallel lists: index i of levels is the level of entry i. add appends to both under the
		 * lock, which keeps them aligned.
		 */
		private final List<Level> levels = new ArrayList<>();
		private final List<String> entries = new ArrayList<>();

		public synchronized void add(Level level, String message) {
			levels.add(level);
			entries.add(message);
		}

		/** the messages of the level */
		public synchronized List<String> getEntries(Level level) {
			// Returns a new list on each call. A level with no messages gives an empty list.
			List<String> result = new ArrayList<>();
			for (int i = 0; i < entries.size(); i++) {
				// Levels are compared by identity, as log4j keeps one shared instance per level.
				if (levels.get(i) == level) {
					result.add(entries.get(i));
				}
			}
			return result;
		}

		/** all messages, one a line */
		public synchronized String getText() {
			// An empty log gives empty text, and there is no trailing line break.
			return String.join("\n", entries);
		}
	}
}
