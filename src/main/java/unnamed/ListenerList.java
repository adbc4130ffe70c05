/*
 * Keeps an ordered list of Runnable listeners and runs them on request. The list is copy-on-write,
 * so notifyListeners iterates over a snapshot, and listeners added or removed during a run take
 * effect only from the next call.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList implements ListenerSource {
    /**
     * Allows duplicates, and remove drops only the first matching entry.
     */
    private final List<Runnable> listeners;
    
    private static String[] stringTable;

    static {
        if (ListenerList.getStringTable() != null) {
            ListenerList.setStringTable(new String[3]);
        }
    }
    
    public ListenerList() {
        this.listeners = new CopyOnWriteArrayList<Runnable>();
        if (Defaults.getInstances() != null) {
            ListenerList.setStringTable(new String[4]);
        }
    }
    
    @Override
    public void addListener(final Runnable listener) {
        this.listeners.add(listener);
    }
    
    @Override
    public void removeListener(final Runnable listener) {
        this.listeners.remove(listener);
    }
    
    public void notifyListeners() {
        final String[] table = ListenerList.getStringTable();
        final Iterator<Runnable> iterator = this.listeners.iterator();
        boolean checkNext;
        if (table != null) {
            Defaults.setInstances(new Defaults[4]);
            checkNext = false;
        } else {
            checkNext = true;
        }
        while (true) {
            if (checkNext && !iterator.hasNext()) {
                return;
            }
            // Listeners run in registration order on the calling thread; an exception from one
            // propagates and skips the rest.
            iterator.next().run();
            checkNext = true;
        }
    }

    public static void setStringTable(String[] stringTable) {
        ListenerList.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }
}
