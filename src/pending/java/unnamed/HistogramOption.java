package unnamed;

public enum HistogramOption {
}
