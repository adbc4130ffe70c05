package unnamed;

/**
 * Groups six AccessState values.
 */
record AccessStateSextet(AccessState first, AccessState second, AccessState third,
                AccessState fourth, AccessState fifth, AccessState sixth) {
}
