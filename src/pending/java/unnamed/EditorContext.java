package unnamed;

public interface EditorContext {
}
