package unnamed;

public class Viewport {
}
