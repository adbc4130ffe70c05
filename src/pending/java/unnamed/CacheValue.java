package unnamed;

public class CacheValue {
}
