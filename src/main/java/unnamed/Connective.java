package unnamed;

/** The logical connective that joins two search conditions. */
public enum Connective {
    L_AND,
    L_OR
}
