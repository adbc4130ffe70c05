package unnamed;

public interface EntryNode {
}
