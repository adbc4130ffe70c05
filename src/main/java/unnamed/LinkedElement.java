package unnamed;

/**
 * Marks an element that links to another element.
 */
public interface LinkedElement
{
}
