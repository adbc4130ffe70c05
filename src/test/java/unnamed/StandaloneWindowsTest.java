package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;

import geometry.Matrix4;
import geometry.Matrix4d;

/** The parts that the windows with their own start run through: the task table, the session and the tool bar. */
class StandaloneWindowsTest {

    @Test
    void aHiddenTaskColumnKeepsTheOtherColumnsAtTheirModelIndices() {
        TaskTable table = new TaskTable();
        table.setColumnNames(new String[] { "task", "name", "status" });
        table.setModel(table.getTableModel());

        table.setColumnIndices(new int[1]);

        assertEquals(3, table.getColumnModel().getColumnCount());
        assertEquals(2, table.getColumnModel().getColumn(2).getModelIndex());
        assertEquals(0, table.getColumnModel().getColumn(0).getMaxWidth());
    }

    @Test
    void theWatcherOfTheTasksHearsTheirStatusUntilAllAreDone() throws InterruptedException {
        TaskSpec spec = new TaskSpec("copy", 1, 0, "a", 0);
        ItemSource source = new ItemSource(List.of(spec, spec), List.of("a"), 1);
        CountDownLatch complete = new CountDownLatch(1);
        AtomicInteger heard = new AtomicInteger();

        source.addListener(new TaskEventHandler() {
            @Override
            public void onStatus(StatusEvent event) {
                heard.incrementAndGet();
                if (event.isComplete()) {
                    complete.countDown();
                }
            }
        });

        assertTrue(complete.await(10, TimeUnit.SECONDS));
        assertEquals(2, heard.get());
    }

    @Test
    void aTaskTellsItsListenersTheStatusItEndsIn() {
        Task task = new Task(new TaskSpec("copy", 1, 0, "a", 0));
        List<Task.Status> shown = new ArrayList<>();
        task.addListener(new TaskListener() {
            public void onValueChanged(TaskEvent event) { shown.add(task.getStatus()); }
            public void onRemoved(TaskEvent event) { }
            public void onUpdated(TaskEvent event) { }
            public void onCancelled(TaskEvent event) { }
            public void onFinished(TaskEvent event) { }
            public void onStarted(TaskEvent event) { }
            public void onFailed(TaskEvent event) { }
        });

        task.run();

        assertEquals(Task.Status.DONE, shown.get(shown.size() - 1));
    }

    @Test
    void anObjectIsFoundByItsNameNotByItsLabel() {
        Session session = new Session();
        ModelObject object = new ModelObject() {
            public String getName() { return "wall"; }
            public String getLabel() { return "Wall 1"; }
            public Attributes2 getAttributes() { return new Attributes2(); }
            public void set(String key, String value, boolean notify) { }
            public Matrix4 getLocalTransform() { return new Matrix4(); }
            public void setTransform(Matrix4d transform) { }
            @Override
            public String toString() { return getLabel(); }
        };
        session.getObjects().add(object);

        assertSame(object, session.findObject(object.getObjectName()));
    }

    @Test
    void theToolBarsWrapperRunsTheItemsOwnActionOnce() {
        AtomicInteger runs = new AtomicInteger();
        ButtonFactory item = new ButtonFactory(new Messages("Open"), null, null, 32, AccessState.ENABLED, true,
                JButton.class);
        item.setAction(ButtonFactory.createAction(runs::incrementAndGet));
        Action wrapper = ButtonFactory.createAction(() -> item.getAction()
                .actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)));

        item.wrapAction(wrapper).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));

        assertEquals(1, runs.get());
        assertEquals("Open", wrapper.getValue(Action.NAME));
    }
}
