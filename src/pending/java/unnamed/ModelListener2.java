package unnamed;

public interface ModelListener2 {
}
