package unnamed;

import java.awt.Component;

/**
 * What the application's services work in: the window where opened entries are shown.
 */
public interface ServiceContext {

    /**
     * The interface sets no rule on whether this may be null.
     */
    Component getTarget();
}
