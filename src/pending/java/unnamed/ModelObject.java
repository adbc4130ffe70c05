package unnamed;

public interface ModelObject {
}
