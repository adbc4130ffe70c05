package unnamed;

public enum DimensionSpec {
}
