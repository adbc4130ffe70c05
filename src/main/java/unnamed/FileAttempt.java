package unnamed;

import geometry.TransformMatrix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A file of a shared project as the file table lists it: where it lies, in which list (subscriptions, validation,
 * imports, ...), who owns and made it, its version and notes, whether the user ignores it, and how far it got: its
 * status (new, up to date, outdated, deleted) and the outcome of its validation. The attempts are kept by file and
 * list, so that each file has one attempt per list.
 */
public class FileAttempt {
	/**
	 * One attempt per file and list for the whole program. This class never removes an entry, so
	 * an attempt stays as long as the program runs.
	 */
	private static final Map<String, FileAttempt> attempts = new ConcurrentHashMap<>();
	/** The separator of the fields of an attempt in the entries file. */
	private static final String SEPARATOR = ";";

	private final Path path;
	private final FileResult result;
	private final Project project;
	private Viewport viewport;
	private String id;
	private String name;
	private String owner;
	private String creator;
	private String version;
	private String notes = "";
	private long timestamp;
	private AttemptStatus status = AttemptStatus.UNDEFINED;
	private AttemptOutcome outcome;
	private SubscriptionState state = SubscriptionState.SUBSCRIBE;
	private boolean ignored;
	private boolean persisted;
	private boolean filtered;
	private boolean marked;
	private Command command;
	private TransformMatrix transform;
	private Document2 document;

	private FileAttempt(Path path, FileResult result, Project project) {
		this.path = path;
		this.result = result;
		this.project = project;
		// A path without a file name, such as a root, takes the whole path as its name.
		this.name = path.getFileName() == null ? path.toString() : path.getFileName().toString();
		// Starts at the time of creation; parse, setTimestamp, setOutcome and b may replace it
		// later.
		this.timestamp = System.currentTimeMillis();
	}

	private static String key(Path path, FileResult result) {
		return result + ":" + path.toAbsolutePath().normalize();
	}

	/** The attempt of the file in the list, or {@code null} where it has none. */
	public static FileAttempt find(Path path, FileResult result) {
		return attempts.get(key(path, result));
	}

	/** The attempt of the file in the list, made new where it has none. */
	public static FileAttempt create(Path path, FileResult result) {
		return create(path, result, null);
	}

	public static FileAttempt create(Path path, FileResult result, Project project) {
		// computeIfAbsent makes the attempt only once, even under concurrent calls. A later call
		// with another project gets the first attempt back, with its project unchanged.
		return attempts.computeIfAbsent(key(path, result), k -> new FileAttempt(path, result, project));
	}

	/**
	 * Reads an attempt from a line of the entries file: the path, then the list, status, owner and time, separated
	 * by semicolons. Returns {@code null} for a line that holds none.
	 */
	public static FileAttempt parse(String line, Viewport viewport) {
		if (line == null || line.isBlank())
			return null;
		// The limit -1 keeps trailing empty fields, so an empty owner or time is still read as a
		// field. A path can't hold a semicolon.
		String[] fields = line.split(SEPARATOR, -1);
		// An unknown list or status name, or a time that is not a number, throws;
		// NumberFormatException is an IllegalArgumentException, so the line gives null.
		try {
			// A line that holds only a path belongs to the Subscriptions list.
			FileResult result = fields.length > 1 ? FileResult.valueOf(fields[1]) : FileResult.Subscriptions;
			// The attempt is registered before the later fields are read. A line that fails after
			// the list field still leaves an attempt in the map, not marked as persisted.
			FileAttempt attempt = create(Paths.get(fields[0]), result);
			// An existing attempt of the same file and list is reused and updated, so reading a
			// line twice makes no second attempt.
			attempt.viewport = viewport;
			if (fields.length > 2)
				attempt.status = AttemptStatus.valueOf(fields[2]);
			// An empty owner leaves the owner that the attempt already had.
			if (fields.length > 3 && !fields[3].isEmpty())
				attempt.owner = fields[3];
			if (fields.length > 4)
				attempt.timestamp = Long.parseLong(fields[4]);
			attempt.persisted = true;
			return attempt;
		} catch (IllegalArgumentException e) {
			Log.logger.debug(Log.describe(e));
			return null;
		}
	}

	@Override
	public String toString() {
		// The line format of the entries file, read back by parse, which restores the same list,
		// status, owner and time.
		return i(SEPARATOR);
	}

	/** @return the fields of the attempt as one line, joined by {@code delimiter} */
	public String i(String delimiter) {
		return String.join(delimiter, path.toString(), result.name(), status.name(), Objects.toString(owner, ""),
				Long.toString(timestamp));
	}

	/** Takes over the time and outcome of {@code newer}, the attempt of the file as it now is on disk. */
	public void b(FileAttempt newer) {
		// Status, owner and everything else stay as they are; only time and outcome are taken
		// over.
		timestamp = newer.timestamp;
		outcome = newer.outcome;
	}

	/** Marks the attempt as hidden by the table's row filter, or not. */
	public void d(boolean filtered) {
		this.filtered = filtered;
	}

	/** Whether the table's row filter hides the attempt. */
	public boolean s() {
		return filtered;
	}

	/** Marks the file as one to take into the project, or not. */
	public void c(boolean marked) {
		this.marked = marked;
	}

	/** Whether the file is marked to be taken into the project. */
	public boolean z() {
		return marked;
	}

	/** Whether the file is up to date; with {@code recheck} its status is first brought up to date with the file. */
	public boolean b(boolean recheck) {
		return getStatus(recheck) == AttemptStatus.UP_TO_DATE;
	}

	/** Whether a newer version of the file waits to be taken in. */
	public boolean v() {
		return status == AttemptStatus.OUTDATED;
	}

	/** Whether the file table lists the attempt: its file is not deleted. */
	public boolean D() {
		return status != AttemptStatus.DELETED;
	}

	public Path getPath() {
		return path;
	}

	public String getPathString() {
		return path.toString();
	}

	public Path getFile() {
		return path;
	}

	public String getFileName() {
		return path.getFileName() == null ? "" : path.getFileName().toString();
	}

	/** The folder that holds the file. */
	public String getFolderName() {
		// Only the last folder's name: /data/site/scan.e57 gives site. A file that lies at a root
		// gives empty text.
		Path parent = path.toAbsolutePath().getParent();
		return parent == null || parent.getFileName() == null ? "" : parent.getFileName().toString();
	}

	/** The root folder that the file lies in. */
	public Path getLocation() {
		// The root of the file system, such as / or C:\, not the folder of the file.
		return path.toAbsolutePath().getRoot();
	}

	public FileResult getOrigin() {
		return result;
	}

	public Viewport getViewport() {
		return viewport;
	}

	public void setViewport(Viewport viewport) {
		this.viewport = viewport;
	}

	public Project getProject() {
		return project;
	}

	public String getProjectName() {
		return viewport != null ? viewport.getName() : "";
	}

	public String getProjectId() {
		return viewport != null ? ActionDispatcher.getInstance().getId(viewport) : "";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImportedId() {
		// Empty outside the imported list, even where an id is set.
		return result == FileResult.ImportedFiles ? id : "";
	}

	public String getName() {
		return name;
	}

	/** The name, with its extension where {@code withExtension}. */
	public String getName(boolean withExtension) {
		return withExtension ? name : FileUtils2.stripExtension(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return name + " (" + path + ")";
	}

	/** The status and outcome, as the table shows them. */
	public String getDetails() {
		return status.getLabel() + (outcome != null ? ", " + outcome.getLabel() : "");
	}

	/** The size of the file in bytes, as text. */
	public String getCount() {
		// A missing or unreadable file gives empty text, not an error.
		try {
			return Long.toString(Files.size(path));
		} catch (IOException e) {
			return "";
		}
	}

	public String getOwner() {
		return owner;
	}

	public String getOwnerName() {
		return owner != null ? owner : "";
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOriginUser() {
		// Falls back to the owner and then to empty text, so this never returns null.
		return creator != null ? creator : getOwnerName();
	}

	public String getUserName() {
		return getOriginUser();
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/** When the file was last changed: the time of the file, or the time of the attempt where {@code recorded}. */
	public Date getModified(boolean recorded) {
		// The file's own time comes first; where it can't be read, the recorded time is used
		// instead.
		if (!recorded) {
			try {
				return new Date(Files.getLastModifiedTime(path).toMillis());
			} catch (IOException e) {
				Log.logger.debug(Log.describe(e));
			}
		}
		return new Date(timestamp);
	}

	public Date getDate(boolean recorded) {
		return getModified(recorded);
	}

	public AttemptStatus getStatus() {
		return status;
	}

	/** The status; with {@code recheck} it is first brought up to date with the file. */
	public AttemptStatus getStatus(boolean recheck) {
		if (recheck)
			reload();
		return status;
	}

	public void setStatus(AttemptStatus status) {
		this.status = status;
	}

	public void setState(AttemptStatus status) {
		setStatus(status);
	}

	/** Checks the file again: deleted where it is gone, outdated where it changed since the attempt. */
	public void reload() {
		// Only an up-to-date attempt can turn outdated; a deleted one stays deleted even when its
		// file returns. Where the file time can't be read, the recorded time is compared with
		// itself, so nothing changes.
		if (!Files.exists(path))
			status = AttemptStatus.DELETED;
		else if (status == AttemptStatus.UP_TO_DATE && getModified(false).getTime() > timestamp)
			status = AttemptStatus.OUTDATED;
	}

	public AttemptOutcome getOutcome() {
		return outcome;
	}

	/** Sets the outcome of the validation; {@code stamp} records the time. */
	public void setOutcome(AttemptOutcome outcome, boolean stamp) {
		this.outcome = outcome;
		// Without stamp the time stays, so reload still compares the file against the earlier
		// time.
		if (stamp)
			timestamp = System.currentTimeMillis();
	}

	/** Whether the file waits for a validation: it is in the validation list. */
	public boolean needsValidation() {
		return result == FileResult.ValidationProcess;
	}

	public SubscriptionState getState() {
		return state;
	}

	/** What the table does with the file: ignore it, subscribe to it or update it. */
	public SubscriptionState getAction() {
		// Ignoring comes before everything else; an outdated file is updated whatever state was
		// chosen.
		if (ignored)
			return SubscriptionState.IGNORE;
		return status == AttemptStatus.OUTDATED ? SubscriptionState.UPDATE : state;
	}

	public AttemptStatus getSubscription() {
		return status;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	/** Whether the entries file holds the attempt. */
	public boolean isPersisted() {
		return persisted;
	}

	public boolean getFiltered() {
		// Hidden when the row filter hides it, when the user ignores it or when its file is
		// deleted; s gives the row filter alone.
		return filtered || ignored || status == AttemptStatus.DELETED;
	}

	public Command getCommand() {
		// Made and announced to the registry once, on the first call; later calls return the same
		// command without firing again. Where no application is found, it is made but not
		// announced.
		if (command == null) {
			command = new Command(path, result);
			Application2.findInstance().ifPresent(app -> app.getRegistry().fire(command, false));
		}
		return command;
	}

	/** Takes over {@code document} as the document of the file, in place of reading the file again. */
	public void setCache(Document2 document) {
		this.document = document;
	}

	/** The document of the file; with {@code load} it is made where it was not. */
	public Document2 getDocument(boolean load) {
		// Without load, this is null until a document has been made or cached.
		if (document == null && load)
			document = new Document2(viewport instanceof ProjectReader ? (ProjectReader) viewport : null, path);
		return document;
	}

	/** The content of the document of the file, or {@code null} where it has none. */
	public BaseState getState(boolean load) {
		Document2 doc = getDocument(load);
		return doc == null ? null : doc.getState();
	}

	public TransformMatrix getTransform() {
		return transform;
	}

	public void setTransform(TransformMatrix transform) {
		this.transform = transform;
	}

	public String getHandle() {
		// The same key as the map, so two attempts with equal handles are one and the same object.
		return key(path, result);
	}
}
