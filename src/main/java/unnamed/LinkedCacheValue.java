package unnamed;

/** A timeline item that links to other items. */
public class LinkedCacheValue extends CacheValue {
}
