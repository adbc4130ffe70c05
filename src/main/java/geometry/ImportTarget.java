package geometry;

/**
 * What an importer hands the records it reads to.
 */
public interface ImportTarget {
}
