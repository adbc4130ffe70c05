/*
 * A Swing action that calls execute on each task of its JobGroup, in the order the group's task
 * collection iterates them; the owner host is only stored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

class ExecuteTasksAction extends AbstractAction {
    final ItemHost owner;
    private final JobGroup source;

    ExecuteTasksAction(ItemHost owner, String label, JobGroup source) {
        super(label);
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Guard[] checker = BackgroundTask.getConfigSlots();
        Iterator<?> iterator = source.getTasks().iterator();

        // Each element is cast to BackgroundTask, so the collection must hold only such tasks.
        while (iterator.hasNext()) {
            ((BackgroundTask) iterator.next()).execute();
        }
    }
}
