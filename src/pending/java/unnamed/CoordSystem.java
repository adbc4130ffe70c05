package unnamed;

public enum CoordSystem {
}
