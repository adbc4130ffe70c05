/*
 * Gives TargetHandler subclasses a default handle that ignores the given reference.
 */
package unnamed;

public abstract class BaseHandler implements TargetHandler {
    @Override
    public void handle(TargetRef ref) {
        return;
    }
}
