package unnamed;

public interface ChartElement {
}
