package unnamed;

public enum CoordinateParam {
}
