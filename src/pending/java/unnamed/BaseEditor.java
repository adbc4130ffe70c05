package unnamed;

public abstract class BaseEditor<T> {
}
