package unnamed;

public interface PickPath {
}
