/*
 * Wraps a JOCL CLBuffer of a given element Buffer type together with its declared length,
 * CLDataType and channel count, and adds checked bulk writes from Java arrays and bounded text
 * dumps of the contents. The constructor only logs when the buffer's byte size disagrees with the
 * declared type and channels, and it never rejects the buffer. Every put method writes from index
 * 0 and rewinds to 0 afterwards, so a later read or device transfer starts at the first element.
 * Formatting saves the host buffer's position and restores it, and all messages come from the
 * nested Err table, which is built once when the class loads.
 */
package bench;

import com.jogamp.opencl.CLBuffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import unnamed.Log;

public class BufferWrapper<T extends Buffer> implements AutoCloseable {
    private final Class<T> elementClass;
    private final CLBuffer<T> clBuffer;
    private final int channels;
    private final int length;
    private final CLDataType type;
    public int getChannels() {
        return channels; 
    }
    public int getLength() {
        return length;
    }
    public int getComponentCount() {
        // A CL_STRUCT counts its length as its component count. Any other type uses its own
        // getSize(), so the result does not depend on length.
        return this.type==CLDataType.CL_STRUCT?length:this.type.getSize();
    }
    public int getByteSize() {
        // This is a byte count only when getElementSize() is bytes per element, for example 4 for
        // a FloatBuffer, giving 4*length.
        return clBuffer.getElementSize()*length;
    }
    public CLBuffer<T> getCLBuffer() {
        return clBuffer;
    }
    public T getBuffer() {
        return clBuffer.getBuffer();
    }
    public CLDataType getType() {
        return type;
    }
    public int getCapacity() {
        return getBuffer().capacity();
    }
    public long getCLSize2() {
        // The size is the one the CLBuffer reports, which can differ from getByteSize() when the
        // declared length does not match the host buffer.
        return getCLBuffer().getCLSize();
    }
    public void release() {
        clBuffer.release();
    }
    
    public boolean isReleased() {
        return clBuffer.isReleased();
    }
    
    @Override public String toString() {
        // CL_CHAR only matters for ByteBuffer contents, which then print one byte per entry. The
        // numeric buffer kinds ignore the argument.
        return format(CLDataType.CL_CHAR);
    }

    protected BufferWrapper(final CLBuffer<T> clBuffer, final int length, final CLDataType type, final int channels, final Class<T> elementClass) {
        this.elementClass = elementClass;
        this.type = type;
        this.clBuffer = clBuffer;
        this.channels = channels;
        this.length = length;
        // Both sides are byte-like totals. With element size 1, length 8, a non-struct type whose
        // getSize() is 4 and 2 channels, the check is 8 == 8 and passes. A mismatch is only
        // logged, so the object is still built.
        if (clBuffer.getElementSize()*length!=this.getComponentCount()*channels) {
            Log.logger.error(String.format(Err.MESSAGES[15], clBuffer.getElementSize(), length, type.getTypeName(), channels*type.getSize()));
        }
    }
    
    /**
     * This is shared and mutable across all wrappers. It caps how many values either formatter
     * prints.
     */
    public static int maxPrintElements = 200;
    
    public String format(final CLDataType t) {
        String ret = "";
        // Only ByteBuffer and the Int, Float and Double buffers can be formatted. Short and Long
        // buffers fall through to the logged error, and that message is returned.
        if (elementClass==ByteBuffer.class) {
            return formatBytes((ByteBuffer)getBuffer(), t);
        } else if (elementClass==IntBuffer.class || elementClass==FloatBuffer.class || elementClass==DoubleBuffer.class) {
            return formatNumeric();
        } else {
            ret = Err.MESSAGES[9]+elementClass;
            Log.logger.error(ret);
        }
        return ret;
    }
    
    private String formatNumeric() {
        final Buffer b = getBuffer();
        final StringBuilder ret = new StringBuilder();
        final int position = b.position();
        b.rewind();
        ret.append(Err.MESSAGES[18]+elementClass+Err.MESSAGES[11]+b.capacity()+Err.MESSAGES[4]);
        // The loop reads one element per pass through the typed cast that matches elementClass. It
        // is only reached for those three classes, so each pass advances the position.
        for (;b.position()<b.capacity();) {
            if (b.position()>0) ret.append("\n");
            if (this.elementClass==IntBuffer.class) {
                ret.append(((IntBuffer)b).get());
            }
            if (this.elementClass==FloatBuffer.class) {
                ret.append(((FloatBuffer)b).get());
            }
            if (this.elementClass==DoubleBuffer.class) {
                ret.append(((DoubleBuffer)b).get());
            }
            // The cap is checked after the read. With the default of 200, the first 200 values are
            // printed and then the marker is appended.
            if (b.position()>=maxPrintElements) {
                ret.append(Err.MESSAGES[14]);
                break;
            }
        }
        // Restoring the saved position keeps formatting from disturbing callers that rely on where
        // the buffer stood.
        b.position(position);
        ret.append("");
        return ret.toString();
    }
    private static String formatBytes(final ByteBuffer b, final CLDataType t) {
        final StringBuilder ret = new StringBuilder();
        final int position = b.position();
        b.rewind();
        ret.append(Err.MESSAGES[8]+t+Err.MESSAGES[16]+b.capacity()+Err.MESSAGES[2]);
        // The header is already built at this point, but the return sends back only the error
        // text.
        if (t!=CLDataType.CL_CHAR && t!=CLDataType.CL_INT && t!=CLDataType.CL_FLOAT && t!=CLDataType.CL_DOUBLE) {
            String errorMessage = Err.MESSAGES[5]+t;
            Log.logger.error(errorMessage);
            return errorMessage;
        }
        // The stride is t.getSize(), and the bound keeps a whole value available. If the size is 4
        // and capacity is 10, values are read at 0 and 4, and at 8 the test 8 <= 6 fails, so the
        // last 2 bytes are skipped.
        for (;b.position()<=b.capacity()-t.getSize();) {
            if (b.position()>0) ret.append(Err.MESSAGES[7]);
            switch (t) {
                case CL_CHAR: ret.append(b.get());break;
                case CL_INT: ret.append(b.getInt()); break;
                case CL_DOUBLE: ret.append(b.getDouble()); break;
                case CL_FLOAT: ret.append(b.getFloat()); break;
                default: break;
            }
            // The cap counts values rather than bytes, by dividing the byte position by the value
            // size.
            if (b.position()/t.getSize()>=maxPrintElements) {
                ret.append(Err.MESSAGES[1]);
                break;
            }
        }
        b.position(position);
        ret.append("");
        return ret.toString();
    }
    

    @Override public void close() throws IOException {
        // This releases the same resource as release(). It lets the wrapper sit in
        // try-with-resources.
        if (clBuffer!=null) clBuffer.release();
    }
    

    public BufferWrapper<T> putBytes(final byte[] b) throws Exception {
        Buffer buffer;
        // A null array and a buffer of the wrong kind both throw the same message.
        if (b != null) {
            if (this.getBuffer() instanceof ByteBuffer) {
                buffer = this.getBuffer();
            } else {
                throw new Exception(Err.MESSAGES[6]);
            }
        } else {
            throw new Exception(Err.MESSAGES[6]);
        }
        ((ByteBuffer)buffer).position(0);
        ((ByteBuffer)buffer).put(b);
        ((ByteBuffer)buffer).position(0);
        return this;
    }
    
    public BufferWrapper<T> putChars(final char[] b) throws Exception {
        final ByteBuffer cb;
        
        if (b != null) {
            if (this.getBuffer() instanceof ByteBuffer) {
                cb = (ByteBuffer) this.getBuffer();
            } else {
                throw new Exception(Err.MESSAGES[3]);
            }
        } else {
            throw new Exception(Err.MESSAGES[3]);
        }
        cb.position(0);
        // Each char is narrowed to its low byte, and writing stops at capacity, so a longer array
        // is cut short instead of overflowing.
        for (int i = 0; i < b.length && i < cb.capacity(); ++i) {
            cb.put((byte) b[i]);
        }
        cb.position(0);
        return this;
    }
    /**
     * The Short, Int, Long, Float and Double writers below share one pattern: validate, write from
     * 0, rewind, and return this for chaining. Each throws its own message index.
     */
    public BufferWrapper<T> putShorts(final short[] s) throws Exception {
        Buffer b;
        if (s != null) {
            if (this.getBuffer() instanceof ShortBuffer) {
                b = this.getBuffer();
            } else {
                throw new Exception(Err.MESSAGES[10]);
            }
        } else {
            throw new Exception(Err.MESSAGES[10]);
        }
        ((ShortBuffer)b).position(0);
        ((ShortBuffer)b).put(s);
        ((ShortBuffer)b).position(0);
        return this;
    }
    public BufferWrapper<T> putInts(final int[] i) throws Exception {
        Buffer b;
        if (i != null) {
            if (this.getBuffer() instanceof IntBuffer) {
                b = this.getBuffer();
            } else {
                throw new Exception(Err.MESSAGES[12]);
            }
        } else {
            throw new Exception(Err.MESSAGES[12]);
        }
        ((IntBuffer)b).position(0);
        ((IntBuffer)b).put(i);
        ((IntBuffer)b).position(0);
        return this;
    }
    public BufferWrapper<T> putLongs(final long[] l) throws Exception {
        Buffer b;
        if (l != null) {
            if (this.getBuffer() instanceof LongBuffer) {
                b = this.getBuffer();
            } else {
                throw new Exception(Err.MESSAGES[0]);
            }
        } else {
            throw new Exception(Err.MESSAGES[0]);
        }
        ((LongBuffer)b).position(0);
        ((LongBuffer)b).put(l);
        ((LongBuffer)b).position(0);
        return this;
    }
    public BufferWrapper<T> putFloats(final float[] f) throws Exception {
        Buffer b;
        if (f != null) {
            if (this.getBuffer() instanceof FloatBuffer) {
                b = this.getBuffer();
            } else {
                throw new Exception(Err.MESSAGES[17]);
            }
        } else {
            throw new Exception(Err.MESSAGES[17]);
        }
        ((FloatBuffer)b).position(0);
        ((FloatBuffer)b).put(f);
        ((FloatBuffer)b).position(0);
        return this;
    }
    public BufferWrapper<T> putDoubles(final double[] d) throws Exception {
        Buffer b;
        if (d != null) {
            if (this.getBuffer() instanceof DoubleBuffer) {
                b = this.getBuffer();
            } else {
                throw new Exception(Err.MESSAGES[13]);
            }
        } else {
            throw new Exception(Err.MESSAGES[13]);
        }
        ((DoubleBuffer)b).position(0);
        ((DoubleBuffer)b).put(d);
        ((DoubleBuffer)b).position(0);
        return this;
    }
    
    /**
     * Holds the 19 message strings used above, filled once during class initialization.
     */
    private static final class Err {
        private static final int[] XOR_TABLE = new int[]{0x4A,0x6E,0x48,0x46,0x32,0x5E,0x25};
        private static final String[] MESSAGES;

        // Two encoded blobs, each a run of entries stored as a length char followed by that many encoded chars.
        static {
            final String[] messages = new String[19];
            int count = 0;
            String blob = "";
            int blobLength = blob.length();
            int entryLength = '/';
            int key = 90;
            boolean secondBlob = false;
            int index = -1;
            // An entry is cut at the current length and decoded with the current key. The char
            // right after it supplies the next entry's length. When a blob runs out, the second
            // blob starts with its own initial length and key, and the loop ends once the second
            // blob is also used up.
            while (true) {
                index++;
                final String entry = blob.substring(index, index + entryLength);
                messages[count++] = decode(entry, key);
                index += entryLength;
                if (index < blobLength) {
                    entryLength = blob.charAt(index);
                    continue;
                }
                if (secondBlob) {
                    break;
                }
                blob = "";
                blobLength = blob.length();
                entryLength = '0';
                key = 69;
                secondBlob = true;
                index = -1;
            }
            MESSAGES = messages;
        }
        
        private static String decode(final String obfuscated, final int key) {
            final char[] a = obfuscated.toCharArray();
            int i = 0;
            do {
                // Each char is XORed with the blob key combined with a table entry chosen by the
                // char's index modulo 7, so the table pattern repeats every seven chars.
                a[i] ^= key^XOR_TABLE[i % 7];
                i++;
            } while (i < a.length);
            // Interning makes equal decoded messages share one String instance.
            return new String(a).intern();
        }
        
    }

}
