package unnamed;

import java.awt.event.ActionEvent;

/**
 * An Action whose actionPerformed runs execute().
 */
@FunctionalInterface
interface SimpleAction extends NoOpAction
{
    void execute();

    @Override
    default void actionPerformed(ActionEvent e) {execute();}
}
