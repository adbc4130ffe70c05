package unnamed;

public class ResizeHandler {
}
