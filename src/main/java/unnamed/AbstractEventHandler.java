/*
 * Gives EventHandler2 implementations an empty handle, so subclasses override it only when needed.
 */
package unnamed;

public abstract class AbstractEventHandler implements EventHandler2 {
    /* (non-Javadoc)
     * @see EventHandler2#handle(EventData)
     */
    @Override
    public void handle(EventData payload) {

    }
}
