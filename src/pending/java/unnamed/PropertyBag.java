package unnamed;

public class PropertyBag {
}
