package unnamed;

public class ScrollMouseHandler {
}
