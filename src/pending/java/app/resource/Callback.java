package app.resource;

public interface Callback<T> {
}
