package unnamed;

/** Something that is opened before use and closed after. */
public interface Lifecycle {
}
