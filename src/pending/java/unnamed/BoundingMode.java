package unnamed;

public enum BoundingMode {
}
