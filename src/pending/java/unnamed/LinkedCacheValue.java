package unnamed;

public class LinkedCacheValue {
}
