package app.resource;

public abstract class CacheEntry<T> {
}
