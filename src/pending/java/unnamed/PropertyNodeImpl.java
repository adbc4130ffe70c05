package unnamed;

public class PropertyNodeImpl {
}
