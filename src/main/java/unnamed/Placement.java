/*
 * Four placement constants; fromOrdinal maps an ordinal from 0 to 3 back to its constant.
 */
package unnamed;

public enum Placement {
    U,
    V,
    W,
    T;

    private static final Placement[] VALUES_CACHE = {Placement.U, Placement.V, Placement.W, Placement.T};

    public static Placement fromOrdinal(int ordinal) {
        return values()[ordinal];
    }

}
