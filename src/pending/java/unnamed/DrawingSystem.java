package unnamed;

public class DrawingSystem {
}
