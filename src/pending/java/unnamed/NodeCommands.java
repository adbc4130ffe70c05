package unnamed;

public class NodeCommands {
}
