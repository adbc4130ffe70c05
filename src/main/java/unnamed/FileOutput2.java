package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * An output stream that writes to a random access file from its current position.
 */
public class FileOutput2 extends OutputStream {
	/**
	 * The file is shared with the caller. Writes move its file pointer, so a seek made elsewhere
	 * changes where the next write lands.
	 */
	private final RandomAccessFile file;

	public FileOutput2(RandomAccessFile file) {
		this.file = file;
	}

	@Override
	public void write(int b) throws IOException {
		file.write(b);
	}

	@Override
	public void write(byte[] bytes, int offset, int length) throws IOException {
		file.write(bytes, offset, length);
	}

	@Override
	public void close() throws IOException {
		file.close();
	}
}
