package unnamed;

import geometry.Matrix4d;
import geometry.Point32;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.jogamp.vecmath.Point3d;

/**
 * The store of a point cloud document on disk: a directory that holds a header (the settings and counts of the store,
 * as properties) and the points of the nodes that were recorded, level by level, in the file of its {@link DataFormat}.
 * Each node is written as its path from the root (see {@link BaseNode#getName()}), its number of points and the points,
 * as floats x, y, z and, where the layout has it, the colour as an int.
 *
 * @param <T> the kind of document that the store holds
 */
public class ContentSource<T extends Document2> {

	/** The file of the header in the store's directory. */
	public static final String HEADER_FILE = "header.properties";

	/** What each point takes in the store. */
	public enum Layout {
		/**
		 * Three floats take 12 bytes, plus an int colour 16; these must match what writeTo writes
		 * for each point.
		 */
		XYZ(12), XYZ_RGB(16);

		private final int byteSize;

		Layout(int byteSize) {
			this.byteSize = byteSize;
		}

		/** @return the bytes that one point takes */
		public int byteSize() {
			return byteSize;
		}
	}

	/** A point read back from a store. */
	private record StoredPoint(Point32 position, int color) implements Candidate {
		@Override
		public Point32 getPosition() {
			return position;
		}

		@Override
		public int getColor() {
			return color;
		}
	}

	final Class<T> elementType;
	private T document;
	private final DataFormat format;
	private final Path directory;
	private final ContentSource<T> template;
	private Properties header = new Properties();
	/**
	 * XYZ_RGB until set; load falls back to it where the header names no layout.
	 */
	private Layout layout = Layout.XYZ_RGB;
	/**
	 * Not kept in the header, so load leaves it as it was.
	 */
	private Matrix4d transform;
	private float progress;
	private long recordedBytes;
	/**
	 * TreeMap keeps the levels ascending, so writeTo writes the shallower levels first.
	 */
	private final Map<Integer, List<Edge>> records = new TreeMap<>();

	/** The bounds of the points of the store. */
	BoundingBox2 bounds = new BoundingBox2();
	/** The points and the nodes recorded in this pass. */
	long totalCount;
	int itemCount;
	/** The number of levels of the store, and the level being written. */
	short levelCount;
	short currentLevel;
	/** Where set, each recorded node is traced to it. */
	PrintWriter traceWriter;

	/** A store in {@code directory}, to {@link #load()}. */
	public ContentSource(Class<T> elementType, Path directory) {
		// No document and no template: load makes the document, read in the default point-cloud
		// format.
		this(elementType, null, DataFormat.FORMAT_POINT_CLOUD_DEFAULT, directory, null);
	}

	/**
	 * A store of {@code document} (null: none of its own, see {@link #isStandalone()}) in {@code directory}; it falls
	 * back on {@code template} (may be null) for the document.
	 */
	public ContentSource(Class<T> elementType, T document, DataFormat format, Path directory, ContentSource<T> template) {
		this.elementType = elementType;
		this.document = document;
		this.format = format;
		this.directory = directory;
		this.template = template;
	}

	/** @return a text naming the store in a list: its folder and its points */
	public static String toDisplayText(ContentSource<?> source) {
		// Shows 0 where the header has no points count yet.
		return source.directory.getFileName() + " (" + source.header.getProperty("points", "0") + ")";
	}

	/** @return the store's document, else that of its template; null where neither has one */
	public T getDocument() {
		// Follows the chain of templates until a store has a document or has no template.
		return document != null || template == null ? document : template.getDocument();
	}

	/** @return whether the store has no document of its own */
	public boolean isStandalone() {
		return document == null;
	}

	public Path getDirectory() {
		return directory;
	}

	public Properties getHeader() {
		return header;
	}

	/** Takes a copy of {@code header}. */
	public void setHeader(Properties header) {
		// Later changes to the caller's Properties don't reach the store; their defaults are not
		// copied.
		this.header = new Properties();
		this.header.putAll(header);
	}

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
		// The header keeps the layout's name so that load can restore it.
		header.setProperty("layout", layout.name());
	}

	/**
	 * Sets the layout of the points, the transform that each point is written through (null: none) and the axis slot
	 * that the points are placed by, which the header keeps.
	 */
	public void applyLayout(Layout layout, Matrix4d transform, Placement placement) {
		setLayout(layout);
		this.transform = transform;
		// A null placement throws NullPointerException, after the layout and transform are already
		// set.
		header.setProperty("placement", placement.name());
	}

	/** @return the layout of the nodes of {@code type}: all nodes share the store's layout */
	public Layout typeInfo(int type) {
		return layout;
	}

	/** @return whether {@code bytes} more would pass the most bytes that the header allows */
	public boolean reachesLimit(long bytes) {
		// Without a maxBytes entry the limit is Long.MAX_VALUE; the entry is parsed on every call.
		return recordedBytes + bytes > Long.parseLong(header.getProperty("maxBytes", String.valueOf(Long.MAX_VALUE)));
	}

	/** @return whether the header says to write on past the most bytes */
	public boolean ignoresLimit() {
		// Only "true", in any case, turns it on; a missing entry means false.
		return Boolean.parseBoolean(header.getProperty("ignoreLimit"));
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	/** @return the nodes of the document's tree at {@code level} */
	public List<Edge> getLevel(int level) {
		List<Edge> nodes = new ArrayList<>();
		T source = getDocument();
		if (source != null) {
			// Nodes are gathered in the order traverse visits them; the callback answers true only
			// for nodes above level.
			source.getEdge().traverse(node -> {
				if (node.getLevel() == level) {
					nodes.add(node);
				}
				return node.getLevel() < level;
			});
		}
		return nodes;
	}

	/** Records {@code node}, which takes {@code bytes}, at its level. */
	public void record(Edge node, int bytes) {
		// A node recorded twice is kept twice, and its bytes are counted twice.
		records.computeIfAbsent(node.getLevel(), level -> new ArrayList<>()).add(node);
		recordedBytes += bytes;
		// Setting bounds to null skips growing the box.
		if (bounds != null) {
			node.forEach(bounds::includeSample);
		}
	}

	/** Starts a new pass: forgets the nodes recorded and their counts. */
	public void refresh() {
		// Neither this nor reset clears bounds or the header.
		records.clear();
		recordedBytes = 0;
		totalCount = 0;
		itemCount = 0;
	}

	/** Empties the store: {@link #refresh()}, no levels and no progress. */
	public void reset() {
		refresh();
		levelCount = 0;
		currentLevel = 0;
		progress = 0;
	}

	/** @return whether the last pass found levels to write */
	public boolean hasLevels() {
		// load calls reset, so this is false right after a load.
		return currentLevel > 0;
	}

	/** Ends the writing of the levels: the header takes the counts. */
	public void finishLevels() {
		currentLevel = levelCount;
		progress = 100f;
		// The header takes the counts of the current pass only, as refresh zeroes them.
		header.setProperty("levels", String.valueOf(levelCount));
		header.setProperty("points", String.valueOf(totalCount));
		header.setProperty("nodes", String.valueOf(itemCount));
	}

	/** Writes the header, then the settings of the header one a line, each indented by {@code indent} spaces. */
	public void write(PrintWriter out, int indent) {
		// A negative indent throws IllegalArgumentException. The first line is the directory; the
		// keys follow in TreeMap order.
		String pad = " ".repeat(indent);
		out.println(directory);
		new TreeMap<>(header).forEach((key, value) -> out.println(pad + key + " = " + value));
		out.flush();
	}

	/** Writes the points of the recorded nodes to {@code stream} and closes it; tells {@code progress} the part done. */
	public void writeTo(OutputStream stream, Consumer<Float> progress) throws IOException {
		// The count is of nodes, not points; load reads it back as the number of nodes that
		// follow.
		int count = records.values().stream().mapToInt(List::size).sum();
		int written = 0;
		// One Point3d is reused for every point instead of one per point.
		Point3d point = new Point3d();
		// Closing the data stream flushes the buffer and closes stream too.
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(stream))) {
			out.writeInt(count);
			for (List<Edge> level : records.values()) {
				for (Edge node : level) {
					// writeUTF throws where a name takes more than 65535 encoded bytes.
					out.writeUTF(node.getName());
					// getCount must equal the points that collect gives, or load reads the next
					// node's data as points.
					out.writeInt(node.getCount());
					for (Candidate candidate : node.collect(c -> c)) {
						point.set(candidate.getX(), candidate.getY(), candidate.getZ());
						if (transform != null) {
							// Points are transformed in double, then narrowed to float.
							transform.transform(point);
						}
						out.writeFloat((float) point.x);
						out.writeFloat((float) point.y);
						out.writeFloat((float) point.z);
						if (layout == Layout.XYZ_RGB) {
							out.writeInt(candidate.getColor());
						}
					}
					if (progress != null) {
						// With 4 nodes, progress gets 0.25, 0.5, 0.75 and 1; with no nodes it is
						// never called.
						progress.accept(++written / (float) count);
					}
				}
			}
		}
	}

	/** Writes the header and the points into the directory. */
	public void save() throws IOException {
		Files.createDirectories(directory);
		BoundingBox2 box = bounds;
		// Written as min x y z then max x y z, separated by spaces; without points any earlier
		// bounds entry stays.
		if (box != null && box.hasPoints()) {
			header.setProperty("bounds", box.getMin().x + " " + box.getMin().y + " " + box.getMin().z + " "
					+ box.getMax().x + " " + box.getMax().y + " " + box.getMax().z);
		}
		// Stored for reference only; load makes the document from elementType, not from this
		// entry.
		header.setProperty("type", elementType.getName());
		try (Writer out = Files.newBufferedWriter(directory.resolve(HEADER_FILE))) {
			header.store(out, null);
		}
		// writeTo closes this stream.
		writeTo(Files.newOutputStream(directory.resolve(format.getFileName())), null);
	}

	/** Reads the header and the points of the directory into a new document of the store. */
	public void load() throws IOException {
		try (Reader in = Files.newBufferedReader(directory.resolve(HEADER_FILE))) {
			// Cleared first so that keys missing from the file don't remain from before.
			header.clear();
			header.load(in);
		}
		// reset leaves the header alone, so it can follow the read; bounds are kept and grow with
		// the loaded points.
		reset();
		// An unknown layout name throws IllegalArgumentException.
		layout = Layout.valueOf(header.getProperty("layout", Layout.XYZ_RGB.name()));
		levelCount = Short.parseShort(header.getProperty("levels", "0"));
		try {
			// The document type needs a no-argument constructor; any reflective failure becomes an
			// IOException.
			document = elementType.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
		try (InputStream stream = Files.newInputStream(directory.resolve(format.getFileName()));
				DataInputStream in = new DataInputStream(new BufferedInputStream(stream))) {
			// The first int is the node count that writeTo wrote; 0 or less reads no nodes.
			for (int count = in.readInt(); count > 0; count--) {
				Edge node = nodeAt(in.readUTF());
				for (int points = in.readInt(); points > 0; points--) {
					// Java evaluates arguments left to right, so the floats are read as x, y, z in
					// the order written.
					Point32 position = new Point32(in.readFloat(), in.readFloat(), in.readFloat());
					// Without a colour in the layout every point takes the fixed colour 0xFFFFFF.
					node.points.add(new StoredPoint(position, layout == Layout.XYZ_RGB ? in.readInt() : 0xFFFFFF));
				}
				// The node's size is narrowed to int as its byte count; record also grows bounds.
				record(node, (int) node.getSize());
				totalCount += node.getCount();
				itemCount++;
			}
		}
		document.complete();
	}

	/** @return the node of the document's tree at {@code path} ("0/3/5"), made where missing */
	private Edge nodeAt(String path) {
		Edge node = document.getEdge();
		// The first step names the root and is skipped: "0/3/5" goes to child 3, then to its child
		// 5.
		String[] steps = path.split("/");
		for (int i = 1; i < steps.length; i++) {
			// Each step must fit a byte, -128 to 127, or NumberFormatException is thrown.
			byte index = Byte.parseByte(steps[i]);
			// A missing child, or one that isn't an Edge, is replaced by a new Edge over that
			// child's bounds.
			if (!(node.getChild(index) instanceof Edge)) {
				node.setChild(index, new Edge(node.getChildBounds(index)));
			}
			node = (Edge) node.getChild(index);
		}
		return node;
	}
}
