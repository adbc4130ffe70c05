package unnamed;

public class NodeLocation {
}
