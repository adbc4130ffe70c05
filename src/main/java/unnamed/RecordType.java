package unnamed;

/**
 * The kinds of records in a {@link RecordList}.
 */
public enum RecordType {
    /** A numbered flag: several may apply to one level, each with its own number. */
    FLAG,
    /** A value: one of a kind per level. */
    VALUE
}
