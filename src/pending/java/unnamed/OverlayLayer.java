package unnamed;

public class OverlayLayer {
}
