/*
 * Random access file that reads through a private byte buffer and refills it from the underlying
 * file when it runs out. Three counters describe the buffer: bufferStart is the underlying offset
 * just past the buffered bytes, bufferLength the bytes held, and bufferPos the next byte to hand
 * out. getFilePointer and seek derive and move the logical position from these, so a seek inside
 * the buffer needs no I/O. Only reads are buffered; a seek outside the buffer moves the underlying
 * file and empties the buffer. A static initializer fills a two-entry table used as debug log
 * messages.
 */
package unnamed;

import flags.ControlFlags;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedRandomAccessFile extends RandomAccessFile {

    /**
     * Allocated once in the constructor with bufferSize bytes; only the first bufferLength bytes
     * are valid.
     */
    byte[] buffer;
    int bufferLength = 0;
    int bufferPos = 0;
    /**
     * Underlying file offset at the end of the valid buffer data, not at its start.
     */
    long bufferStart = 0L;
    int bufferSize;
    private static final String[] messages;

    // Decodes the class's string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 78;
                        break;
                    case 4:
                        key = 36;
                        break;
                    case 5:
                        key = 117;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (123 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    // Build a new one (for read/write), supply bufsize
    public BufferedRandomAccessFile(String name, String mode, int size) throws IOException {
        super(name, mode);
        // Runs before the buffer is allocated, which is fine since it only resets counters and
        // reads the superclass position.
        resetBuffer();
        bufferSize = size;
        buffer = new byte[size];
    }

    // Get the next byte from buffer
    @Override
    public final int read() throws IOException {

        try {
            // Check if data left in buffer
            if (bufferPos >= bufferLength) {

                // A negative result from fill means end of file, passed on as -1.
                if (fill() < 0) {
                    return -1;
                }

                // Check at end of file
                if (bufferLength == 0) {
                    // A successful fill leaves bufferLength at zero only when the superclass read
                    // returned 0, as it does for a zero bufferSize.
                    return -1;
                }
            }

            // Next byte in buffer please
            return buffer[bufferPos++] & 0xFF;

        } catch (IOException ex) {
            // passThrough returns the same exception, so callers see the original IOException.
            throw passThrough(ex);
        }
    }

    // Fill the buffer from file
    private int fill() throws IOException {
        Log.logger.debug(messages[1]);
        // Read from file
        try {
            // Reads from the superclass so the overridden read methods are not re-entered.
            int read = super.read(buffer, 0, bufferSize);
            if (read >= 0) {
                // Update counters
                bufferStart += read;
                // After a fill from offset 0 that reads 100 bytes, bufferStart is 100,
                // bufferLength 100 and bufferPos 0, giving a logical position of 0.
                bufferLength = read;
                bufferPos = 0;
            }

            return read;
        } catch (IOException ex) {
            throw passThrough(ex);
        }
    }

    // Discard buffer contents, sync pos up to file
    private void resetBuffer() throws IOException {
        Log.logger.debug(messages[0]);
        bufferLength = bufferPos = 0;
        // Uses the superclass position because the overridden getFilePointer is computed from the
        // counters being reset.
        bufferStart = super.getFilePointer();
    }

    // Read up to length bytes, refilling the buffer as needed
    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        int flags = ControlFlags.get();
        try {
            // How much is left
            int remain = bufferLength - bufferPos;

            // Simple case: lft enough
            if (length <= remain) {
                // Served entirely from the buffer with no file access.
                System.arraycopy(buffer, bufferPos, bytes, offset, length);
                bufferPos += length;
                return length;
            }

            // Read enough
            int count = 0;
            // Otherwise bytes go one at a time through read(), which refills the buffer whenever
            // it is exhausted; end of file returns the count copied so far.
            do {
                int num = read();
                if (num == -1) {
                    return count;
                }
                bytes[offset + count] = (byte) num;
                if (flags != 0) {
                    return count;
                }
                count++;
            } while (count < length);
            return length;
        } catch (IOException ex) {
            throw passThrough(ex);
        }
    }

    // Return the real file position we are at
    @Override
    public long getFilePointer() throws IOException {
        // With bufferStart 100, bufferLength 100 and bufferPos 30 the logical position is 100 -
        // 100 + 30 = 30.
        return bufferStart - bufferLength + bufferPos;
    }

    @Override
    public void seek(long pos) throws IOException {
        int flags = ControlFlags.get();
        // Try inside, for quick
        {
            // loc is how far pos lies before the buffer end; with bufferStart 100 and bufferLength
            // 100, seek(40) gives loc 60 and bufferPos 40, and seek(100) gives loc 0, the end of
            // the buffer.
            int loc = (int) (bufferStart - pos);

            if (loc >= 0 && loc <= bufferLength) {

                // Yes, inside
                bufferPos = bufferLength - loc;

                // When the control flags are non-zero, the superclass seek and buffer reset below
                // still run.
                if (flags == 0) {
                    return;
                }

            }
        }

        // Moves the real file and empties the buffer so the next read refills from the new offset.
        try {
            // Nope, outside
            // Let the superclass seek
            super.seek(pos);

            // Reset counters
            resetBuffer();
        } catch (IOException ex) {
            throw passThrough(ex);
        }

    }

    private static IOException passThrough(IOException exc) {
        return exc;
    }

}
