package unnamed;

/** What a {@link TypedValue2} holds: a whole list, or the index of one selected entry. */
public enum ValueType {
    FULL_LIST,
    SELECT_INDEX
}
