package unnamed;

public class TypedContext {
}
