package unnamed;

public interface NodeComponent<T> {
}
