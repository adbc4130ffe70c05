package unnamed;

/**
 *
 * An abstract implementation of {@link ContextListener}.  Subclasses have to implement the onEvent method.
 */
public abstract class AbstractListener implements ContextListener {

    public AbstractListener() {
    }

    /** Does nothing by default. */
    public void onContext(EventContext ev) {
    }
}
