package unnamed;

public class Viewport2 {
}
