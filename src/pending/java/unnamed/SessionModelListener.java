package unnamed;

public interface SessionModelListener {
}
