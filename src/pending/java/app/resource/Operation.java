package app.resource;

public interface Operation<T> {
}
