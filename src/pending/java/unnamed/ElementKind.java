package unnamed;

public class ElementKind {
}
