package unnamed;

public class SortedRenderFactory {
}
