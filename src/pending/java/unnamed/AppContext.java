package unnamed;

public interface AppContext {
}
