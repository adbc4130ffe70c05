package unnamed;

public class BoundContext {
}
