/*
 * Gives PayloadHandler implementations an empty handle, so subclasses override only what they
 * need.
 */
package unnamed;

public abstract class AbstractPayloadHandler implements PayloadHandler {
    /* (non-Javadoc)
     * @see PayloadHandler#handle(EventPayload)
     */
    @Override
    public void handle(EventPayload payload) {

    }
}
