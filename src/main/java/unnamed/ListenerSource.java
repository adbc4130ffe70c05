/*
 * Contract for adding and removing Runnable listeners on an event source.
 */
package unnamed;

public interface ListenerSource {
    void addListener(Runnable listener);

    void removeListener(Runnable listener);
}
