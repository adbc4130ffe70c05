package unnamed;

public class ObjectNode {
}
