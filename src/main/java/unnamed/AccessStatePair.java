package unnamed;

/**
 * Groups two AccessState values.
 */
record AccessStatePair(AccessState first, AccessState second) {
}
