package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The type of a node of a node file. Each node is stored as its type code (a short), the length of its body (an int)
 * and the body; the static methods read and write those parts.
 */
public enum NodeType {
    /**
     * The code of each type is its position here, so inserting or reordering constants changes the
     * codes that files hold.
     */
    UNDEFINED,
    IGNORE,
    TOC,
    LOCATOR,
    DATA_NODE,
    NAME,
    DATE_CREATED,
    ELAPSED_CREATED,
    DATE_SURVEY,
    TRANSFORMATION,
    NUM_POINTS_GLOBAL,
    NUM_NODES_GLOBAL,
    FILE_IND_COUNT,
    ALLNODE_INDEX,
    ALLNODE_INDEX_CHECKSUM,
    ALLNODE_HEAVY_DATA,
    SMALLNODE_INDEX,
    SMALLNODE_DATA,
    CHECKSUM_BEGIN,
    CHECKSUM_END;

    public short getCode() {
        // E.g. TOC has code 2.
        return (short) ordinal();
    }

    /** @return the type of the code, or {@link #UNDEFINED} for an unknown code */
    public static NodeType fromCode(short code) {
        NodeType[] types = values();
        // Negative and too large codes give UNDEFINED rather than an exception.
        return code >= 0 && code < types.length ? types[code] : UNDEFINED;
    }

    public static int readLength(DataInputStream r) throws IOException {
        return r.readInt();
    }

    public static void writeLength(DataOutputStream w, long length) throws IOException {
        // Only the low 32 bits of the length are written; lengths have to fit an int.
        w.writeInt((int) length);
    }

    /** Reads a big-endian number of the given length in bytes. */
    public static long readLongBytes(DataInputStream r, int length) throws IOException {
        long value = 0L;
        for (int i = 0; i < length; i++) {
            // Each byte shifts the earlier ones up: bytes 01 02 give 258. Past 8 bytes the first
            // ones are shifted out.
            value = (value << 8) | r.readUnsignedByte();
        }
        return value;
    }

    /** Writes the lowest bytes of a number, big-endian, and returns their count. */
    public static int writeLongBytes(DataOutputStream w, long source, int length) throws IOException {
        for (int i = length - 1; i >= 0; i--) {
            // The highest wanted byte goes first: 258 with length 2 gives 01 02.
            w.writeByte((int) (source >>> (8 * i)));
        }
        return length;
    }

    public static int writeDoubleBytes(DataOutputStream w, double source, int length) throws IOException {
        // Length 4 writes float bits; any other length writes bytes of the double bits, of which 8
        // is the whole value.
        return length == 4 ? writeLongBytes(w, Float.floatToIntBits((float) source), 4)
                : writeLongBytes(w, Double.doubleToLongBits(source), length);
    }

    /** Writes at most 255 characters after their count in one byte and returns the bytes written. */
    public static int writeLegacyString(DataOutputStream w, String source) throws IOException {
        // The count has to fit one byte, so longer texts are cut to 255 characters.
        int len = Math.min(source.length(), 255);
        w.writeByte(len);
        w.writeChars(source.substring(0, len));
        // writeChars takes two bytes per character: "abc" takes 7 bytes with the count.
        return 2 * len + 1;
    }

    public static String readText(DataInputStream r) throws IOException {
        return r.readUTF();
    }

    /** Writes a text in modified UTF-8, after the length of the node body when asked, and returns the body length. */
    public static int writeText(DataOutputStream w, String source, boolean withLength) throws IOException {
        int before = w.size();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // Encoded apart first, so its length is known before it is written.
        new DataOutputStream(bytes).writeUTF(source);
        if (withLength) {
            writeLength(w, bytes.size());
        }
        bytes.writeTo(w);
        // The body includes writeUTF's own two-byte length: "abc" gives 5; the four bytes of the
        // node length are not counted.
        return w.size() - before - (withLength ? 4 : 0);
    }
}
