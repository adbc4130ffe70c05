package unnamed;

/**
 * Where the values of an imported node come from, when the importer knows it; none is known by default.
 */
public class SourceInfo {
}
