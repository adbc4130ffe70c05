package unnamed;

public class NodeUtils {
}
