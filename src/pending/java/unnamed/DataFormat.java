package unnamed;

public enum DataFormat {
}
