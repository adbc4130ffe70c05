package unnamed;

/**
 * Where a node key is mapped to a field: the file or table that the field belongs to.
 */
public interface MappingContext {
}
