package unnamed;

public class OverlayAdapter {
}
