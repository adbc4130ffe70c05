package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;
import java.util.zip.DeflaterOutputStream;

/**
 * A media file (such as a video) that the project refers to by its path.
 */
public class MediaFile {

	private final String path;

	public MediaFile(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * @return a file name made of the current date and time, for a new export
	 */
	public static String defaultFileName() {
		// Uses the local time zone and whole seconds, so two exports within one second get the
		// same name.
		return new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
	}

	/**
	 * Writes the file to the stream: a header of the tag, version and comment, whether the content is compressed, its
	 * length, then its bytes.
	 *
	 * @param progress hears the share written, from 0 to 1; may be null
	 */
	public void export(BufferedDataWriter out, String tag, String version, String comment, boolean compressed,
			Consumer<Float> progress) throws IOException {
		Path source = Paths.get(path);
		// The whole file is held in memory while it is written.
		byte[] content = Files.readAllBytes(source);
		out.writeUTF(tag);
		out.writeUTF(version);
		// A null comment is written as an empty string, so every header has three strings.
		out.writeUTF(comment == null ? "" : comment);
		out.writeBoolean(compressed);
		// The length is that of the uncompressed content, even when the bytes that follow are
		// compressed.
		out.writeLong(content.length);
		if (compressed) {
			DeflaterOutputStream deflater = new DeflaterOutputStream(out);
			deflater.write(content);
			// finish writes the rest of the compressed data without closing out.
			deflater.finish();
		} else {
			out.write(content);
		}
		out.flush();
		if (progress != null) {
			// Progress is reported only once, as 1, when all is written.
			progress.accept(1f);
		}
	}

	@Override
	public String toString() {
		return Paths.get(path).getFileName().toString();
	}
}
