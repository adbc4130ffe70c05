package unnamed;

/**
 * Holds the text of a value that a component shows.
 */
public interface Holder
{
    void accept(String value);

    String get();
}
