package unnamed;

/**
 * Marks an element that is made of other elements; it is processed even when it holds no changes of its own.
 */
public interface CompositeElement
{
}
