package unnamed;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.NoSuchElementException;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import geometry.Matrix;
import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * An E57 scan file: its header, the XML section that describes the scans, and the channel that their binary data is
 * read from. The file is split into pages that end in a 4-byte checksum; offsets in the file are physical, offsets
 * within a section logical (without the checksums).
 */
public class ArchiveFile {

	/** The record that reading starts from. */
	public static final int firstRow = 0;
	/** The record that a renderer starts from unless told otherwise. */
	public static final int DEFAULT_LIMIT = firstRow;

	private static final String SIGNATURE = "ASTM-E57";
	/**
	 * Covers the little-endian longs at bytes 24, 32 and 40 that the constructor reads.
	 */
	private static final int HEADER_SIZE = 48;
	private static final int CHECKSUM_SIZE = 4;

	/** How the file is read. */
	static final class Options {
		/** Whether the file is gzip-compressed. */
		final boolean compressed;
		/** The page size of the file. */
		final long pageSize;

		Options(boolean compressed, long pageSize) {
			this.compressed = compressed;
			this.pageSize = pageSize;
		}
	}

	final File file;
	final Options options;
	private final FileChannel source;
	private final Document document;

	private ArchiveFile(File file, boolean compressed) throws IOException {
		this.file = file;
		Path path = compressed ? unpack(file) : file.toPath();
		source = FileChannel.open(path, StandardOpenOption.READ);
		ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		readFully(source, header, 0);
		if (!SIGNATURE.equals(new String(header.array(), 0, SIGNATURE.length(), StandardCharsets.US_ASCII))) {
			// The channel is closed here because a failed constructor never hands it to a caller.
			source.close();
			throw new IOException("not an E57 file: " + file);
		}
		// The XML offset is physical; its length counts logical bytes, without checksums.
		long xmlOffset = header.getLong(24);
		long xmlLength = header.getLong(32);
		options = new Options(compressed, header.getLong(40));
		ByteBuffer xml = read(source, options.pageSize, xmlOffset, (int) xmlLength);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			// External entities and DTDs are not loaded, so parsing reads nothing beyond the
			// section's bytes.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.array(), 0, xml.limit()));
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("bad XML section in " + file, e);
		}
	}

	/**
	 * Opens the scan file.
	 *
	 * @param compressed whether the file is gzip-compressed
	 * @throws UncheckedIOException if it cannot be read
	 */
	public static ArchiveFile open(File file, boolean compressed) {
		try {
			return new ArchiveFile(file, compressed);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Unpacks a gzip-compressed file into a temporary file that is deleted on exit. */
	private static Path unpack(File file) throws IOException {
		Path target = Files.createTempFile(file.getName(), ".e57");
		// The channel reads from this copy, so it is kept until the JVM exits.
		target.toFile().deleteOnExit();
		try (InputStream in = new GZIPInputStream(Files.newInputStream(file.toPath()))) {
			Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
		}
		return target;
	}

	public FileChannel getSource() {
		return source;
	}

	/**
	 * The scan with the given name: its points and its settings (bounds, pose).
	 *
	 * @throws NoSuchElementException if the file holds no scan of that name
	 */
	public SpriteConfig getConfig(String name) {
		// Only data3D elements directly under the root are searched, and the first scan whose name
		// matches wins.
		for (Node data = document.getDocumentElement().getFirstChild(); data != null; data = data.getNextSibling()) {
			if (!"data3D".equals(data.getNodeName()))
				continue;
			for (Node scan = data.getFirstChild(); scan != null; scan = scan.getNextSibling()) {
				if (scan.getNodeType() != Node.ELEMENT_NODE || !name.equals(childText((Element) scan, "name")))
					continue;
				Element points = (Element) ((Element) scan).getElementsByTagName("points").item(0);
				try {
					return new SpriteConfig(this, points, (Element) scan, name, childText((Element) scan, "guid"));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		throw new NoSuchElementException("no scan named " + name + " in " + file);
	}

	private static String childText(Element element, String tag) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (tag.equals(child.getNodeName()))
				return child.getTextContent().trim();
		}
		// A missing child yields an empty string, never null.
		return "";
	}

	/**
	 * Reads {@code length} logical bytes from the physical offset on, leaving out the checksums at the page ends.
	 */
	static ByteBuffer read(FileChannel channel, long pageSize, long physicalOffset, int length) throws IOException {
		long payload = pageSize - CHECKSUM_SIZE;
		// The physical offset must lie in a page's payload. With page size 1024 (payload 1020),
		// physical 2050 gives logical 2 * 1020 + 2 = 2042.
		long logical = physicalOffset / pageSize * payload + physicalOffset % pageSize;
		ByteBuffer target = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
		while (target.hasRemaining()) {
			long inPage = logical % payload;
			// One read never crosses a page's checksum.
			int count = (int) Math.min(target.remaining(), payload - inPage);
			// The limit is narrowed so readFully fills only this page's part, then restored.
			target.limit(target.position() + count);
			// The reverse mapping: logical 2042 gives 2 * 1024 + 2 = 2050.
			readFully(channel, target, logical / payload * pageSize + inPage);
			target.limit(length);
			logical += count;
		}
		target.flip();
		return target;
	}

	/** The physical offset of the byte {@code count} logical bytes after the physical offset. */
	static long advance(long pageSize, long physicalOffset, long count) {
		long payload = pageSize - CHECKSUM_SIZE;
		long logical = physicalOffset / pageSize * payload + physicalOffset % pageSize + count;
		// Page size 1024, offset 1000, count 30: logical 1030 maps to 1024 + 10 = 1034, which
		// skips the 4 checksum bytes.
		return logical / payload * pageSize + logical % payload;
	}

	private static void readFully(FileChannel channel, ByteBuffer target, long position) throws IOException {
		while (target.hasRemaining()) {
			// A positional read may return fewer bytes than asked and does not move the channel's
			// own position, so the loop advances it.
			int read = channel.read(target, position);
			if (read < 0)
				throw new EOFException();
			position += read;
		}
	}

	/**
	 * Parses a number from the XML section.
	 *
	 * @param text the text of the element
	 * @param description what the number is, for the error
	 * @param optional whether an empty text stands for 0
	 * @throws NumberFormatException if the text is no number
	 */
	public static double parseDouble(String text, String description, boolean optional) {
		String value = text == null ? "" : text.trim();
		// A null or blank text is 0 only when optional; otherwise it fails with the description.
		if (value.isEmpty() && optional)
			return 0;
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			// The new exception names the field but does not keep the original as its cause.
			throw new NumberFormatException(description + ": " + value);
		}
	}

	/** Like {@link #parseDouble}, as a float. */
	public static float parseFloat(String text, String description, boolean optional) {
		return (float) parseDouble(text, description, optional);
	}

	/** Like {@link #parseDouble}, as a number. */
	public static Number parseNumber(String text, String description, boolean optional) {
		// The result is always a boxed Double.
		return parseDouble(text, description, optional);
	}

	/** The rotation of the quaternion (w, x, y, z). */
	public static Matrix parseMatrix(float w, float x, float y, float z) {
		Matrix matrix = new Matrix();
		// Quat4d takes w last, so the arguments are reordered here.
		matrix.set(new Quat4d(x, y, z, w));
		return matrix;
	}

	/** The number of bits that values from minimum to maximum are packed in. */
	public static int requiredBits(long minimum, long maximum) {
		// Minimum 0 and maximum 255 give 8 bits; equal bounds give 0 bits.
		return 64 - Long.numberOfLeadingZeros(maximum - minimum);
	}
}
