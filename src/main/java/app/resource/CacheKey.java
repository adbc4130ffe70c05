package app.resource;

/**
 * Key of an {@link ObjectCache}: implementations compare by value, since the cache keeps its entries in a hash map.
 */
interface CacheKey
{
    @Override
    boolean equals(Object other);
    
    /**
     * Equal keys must give equal hashes, or the cache holds duplicates.
     */
    @Override
    int hashCode();
}
