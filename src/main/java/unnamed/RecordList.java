/*
 * Holds records that carry a type, an inclusive level range and an integer value, and accepts them
 * under one of two rules chosen by the level. With a level of zero or more, add admits only
 * records whose range contains that level, allows several flag records with distinct values but
 * rejects a second record of any other type, and adds each admitted record's range width to total.
 * With level -1, add rejects a record whose type matches an existing one and whose range overlaps
 * it. Only unleveled lists can be written to or read from a data stream, as a count followed by
 * fixed-size records.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * List of records, optionally constrained to a level.
 */
public class RecordList {
    /**
     * Package-visible, and read replaces it, so direct changes skip validation and leave total
     * unchanged.
     */
    List<Record> items;
    /**
     * Any negative value means unleveled, because isLeveled tests for zero or more.
     */
    private int level = -1;
    /**
     * Sum of the weights admitted while leveled; it stays 0 for unleveled lists and read does not
     * rebuild it.
     */
    private int total = 0;

    public int getTotal() {
        return total;
    }

    public boolean isLeveled() {
        return level >= 0;
    }

    public List<Record> getItems() {
        return items;
    }
    private static final String[] messages;

    static {
        // Decodes the message table from two packed strings, each split into length-prefixed chunks.
        String[] decoded = new String[8];
        int count = 0;
        String[] packed = {"", ""};
        int[] firstChunkLengths = {20, 59};
        int[] keys = {95, 50};
        int[] masks = {56, 108, 8, 90, 55, 44, 25};
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int chunkLength = firstChunkLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ masks[j % 7]));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(pos);
            }
        }
        messages = decoded;
    }

    /**
     * Minimal constructor setting optional level
     *
     * @param level level to constrain this record list.
     */
    public RecordList(final int level) {
        items = new ArrayList<>();
        this.level = level;
    }

    /**
     * Constructor setting optional level and copying records from a possibly null list.
     *
     * @param level   level to set.
     * @param records record list of recs (as contents will be copied into new list).
     */
    public RecordList(final int level, RecordList records) {
        // Records pass through add and its validation at the new level, so rejected ones are
        // dropped. The list is new, but the Record objects are shared with the source.
        this(level);
        if (records != null) {
            addAll(records.getItems());
        }

    }

    /**
     * Constructor reading any object previously serialized.
     *
     * @param dataInputStream object containing data to read.
     * @throws IOException if reading fails.
     */
    public RecordList(DataInputStream dataInputStream) throws IOException {
        // Only the field initializers have run at this point, so level is -1 and read's leveled
        // check passes; the result is always unleveled.
        read(dataInputStream);
    }

    public boolean add(Record record) {
        // For example, a list at level 3 accepting a record with range 2..5 adds 4 to total.
        boolean added = validate(record);
        if (added) {
            items.add(record);
            if (isLeveled()) {
                total += record.weight();
            }
        }
        return added;
    }

    public List<Record> findMatching(Record record) {
        // Bounds are inclusive: 1..3 and 3..6 overlap, but 1..2 and 3..4 do not.
        return items.stream().filter(r -> r.getType() == record.getType()).filter(r -> r.getScope().overlaps(record.getScope())).collect(Collectors.toList());
    }
    public List<Record> findSameKind(Record record) {
        return items.stream().filter(r -> r.getType() == record.getType()).collect(Collectors.toList());
    }
    public boolean validate(Record record){
        return isLeveled() ? validateFlag(record) : validateUnique(record);
    }
    public boolean validateFlag(Record record) {
        // This rejection is silent, unlike the logged rejections below.
        if (!record.getScope().appliesTo(level)) {
            return false;
        }
        List<Record> matches = findSameKind(record);
        if (matches.isEmpty()) {
            return true;
        }
        if (record.getType() == RecordType.FLAG) {
            // A negative value is only logged; the flag is still accepted if no existing flag has
            // the same value.
            if (record.getValue() < 0) {
                Log.logger.error(record + messages[0]);
            }
            for (Record r: matches) {
                // With existing flags of value 1 and 4, a new flag of value 4 is refused and one
                // of value 2 is accepted.
                if (r.getValue() == record.getValue()) {
                    Log.logger.error(record.getType() + messages[6] + level);
                    return false;
                }
            }
            return true;
        } else {
            // Any non-flag type may appear only once in a leveled list.
            Log.logger.error(record + messages[2] + level);
            return false;
        }
    }

    public boolean validateUnique(Record record) {
        List<Record> matches = findMatching(record);
        if (matches.isEmpty()) {
            return true;
        }
        // Logs the refused record and then every clashing record before returning false.
        Log.logger.error(record + messages[3]);
        for (Record r: matches) {
            Log.logger.error(r);
        }
        return false;
    }

    public void addAll(List<Record> records) {
        for (Record record: records) {
            // A leveled list skips records outside its level here, before add, so they are not
            // offered for validation at all.
            if (!isLeveled() || record.getScope().appliesTo(level)) {
                add(record);
            }
        }
    }

    /**
     * Returns the first match in insertion order, or null when there is none.
     */
    public Record findByType(RecordType type) {
        for (Record r: items) {
            if (r.getType() == type) {
                return r;
            }
        }
        return null;
    }
    public int countFlags() {
        int count = 0;
        for (Record r: items) {
            if (r.getType() == RecordType.FLAG) {
                count++;
            }
        }
        return count;
    }
    public int write(DataOutputStream dataOutputStream) throws IOException {
        if (isLeveled()) {
            // Serialization is limited to unleveled lists, so a leveled list fails before writing
            // anything.
            throw new IOException(messages[4]);
        }
        dataOutputStream.writeInt(items.size());
        // The 4 counts the size int, and each record adds 13, so three records give 4 + 39 = 43
        // bytes.
        int size = 4;
        for (Record rec: items) {
            size += rec.write(dataOutputStream);
        }
        return size;
    }

    public void read(DataInputStream dataInputStream) throws IOException {
        if (isLeveled()) {
            throw new IOException(messages[7]);
        }
        int length = dataInputStream.readInt();
        // Replaces any current items, while total stays as it was.
        items = new ArrayList<>();
        for (int i=0; i < length; i++) {
            Record record = new Record(dataInputStream);
            items.add(record);
        }
    }
    public void dump(PrintWriter printWriter) {
        // A header line with the count, then one prefixed line per record.
        printWriter.println(items.size() + messages[5]);
        for (Record r : items) {
            printWriter.println(messages[1] + r.toString());
        }
    }

    /**
     * A record of the list: its type, the levels that it applies to, and its value.
     */
    public static class Record {
        private final RecordType type;
        private final Scope scope;
        private final int value;

        /**
         * Reads a record that {@link #write} wrote.
         */
        public Record(DataInputStream dataInputStream) throws IOException {
            // writeByte keeps only the low eight bits, so only ordinals below 256 read back
            // correctly, and a byte past the last constant throws ArrayIndexOutOfBoundsException.
            type = RecordType.values()[dataInputStream.readUnsignedByte()];
            // Java evaluates arguments left to right, so first is read before last, matching the
            // write order.
            scope = new Scope(dataInputStream.readInt(), dataInputStream.readInt());
            value = dataInputStream.readInt();
        }

        /**
         * @return the number of bytes written.
         */
        public int write(DataOutputStream dataOutputStream) throws IOException {
            dataOutputStream.writeByte(type.ordinal());
            dataOutputStream.writeInt(scope.first());
            dataOutputStream.writeInt(scope.last());
            dataOutputStream.writeInt(value);
            // One byte for the type plus three four-byte ints gives 13.
            return 13;
        }

        public RecordType getType() {
            return type;
        }

        public Scope getScope() {
            return scope;
        }

        public int getValue() {
            return value;
        }

        /**
         * @return the number of levels that the record applies to.
         */
        public int weight() {
            // Inclusive count: 2..5 gives 4, and a range whose last is below first gives zero or
            // less.
            return scope.last() - scope.first() + 1;
        }

        @Override
        public String toString() {
            return type + " " + scope.first() + ".." + scope.last() + " = " + value;
        }
    }

    /**
     * The levels, first to last, that a record applies to.
     */
    public record Scope(int first, int last) {
        public boolean appliesTo(int level) {
            return first <= level && level <= last;
        }

        public boolean overlaps(Scope other) {
            // Symmetric: each range must start no later than the other ends.
            return first <= other.last && other.first <= last;
        }
    }
}
