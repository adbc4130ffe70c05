package unnamed;

import java.util.List;

import javax.swing.event.EventListenerList;

/// Base [EventSource] backed by a [HolderItem] that notifies its
/// [ModelListener]s of changes.
public abstract class EventSource2 implements EventSource {

    public static final String TYPE_NAME;

    public static final String DEFAULT_NAME;

    protected HolderItem holder = null;

    protected final EventListenerList listeners = new EventListenerList();

    public HolderItem getHolderItem() {
        return resolveHolder(null);
    }

    protected abstract HolderItem resolveHolder(Object obj);

    @Override
    public <L extends ModelListener> void addListener(L cp) {
        var children = getChildren();
        if (children == null) {
            return;
        }
        for (var child : children) {
            if (child != cp) {
                continue;
            }
            return;
        }
        listeners.add(cp.getListenerClass(), cp);
    }

    public <L extends ModelListener> void removeListener
            (L cp, Class<L> listenerClass) {
        listeners.remove(listenerClass, cp);
    }

    protected abstract void clearChildren();

    public abstract ModelListener[] getChildren();

    public void fireEvent(AttributeHolder event) {
        ModelListener[] arr = getChildren();
        if (CollectionUtil.isEmpty(arr)) {
            return;
        }
        for (var obj : arr) {
            obj.onTertiaryEvent(event);
        }
    }

    protected <T> void notifyEvent(List<T> objs, ChangeType type) {
        ModelListener[] arr = getChildren();
        if (CollectionUtil.isEmpty(arr)) {
            return;
        }
        AttributeHolder obj = new AttributeHolder(TYPE_NAME, objs);
        obj.put(DEFAULT_NAME, type);
        for (var listener : arr) {
            listener.onPrimaryEvent(obj);
        }
    }

    protected <T> void fireRemove(List<T> objs) {
        if (objs == null) {
            return;
        }
        for (var obj : objs) {
            holder.remove(obj);
        }
        ModelListener[] arr = getChildren();
        if (CollectionUtil.isEmpty(arr)) {
            return;
        }
        AttributeHolder event = new AttributeHolder(strings[2], objs);
        event.put(strings[3], ChangeType.REMOVE);

        for (var listener : arr) {
            listener.onPrimaryEvent(event);
        }
    }

    protected <T> boolean holds(T obj) {
        if (holder.getItems() == null) {
            return false;
        }
        for (HolderItem item : holder.getItems()) {
            if (item.getValue() != obj) {
                continue;
            }
            return true;
        }
        return false;
    }

    @Override
    public DocumentNode createMenu(boolean includeRoot) {
        return holder.createMenu(includeRoot);
    }

    private static final String[] strings;

    // Decodes the key strings, packed as length-prefixed chunks in two sections.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0002';
        int index = -1;
        int key = 71;
        boolean lastSection = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ switch (i % 7) {
                    case 0:
                        yield 73;

                    case 1:
                        yield 106;

                    case 2:
                        yield 89;

                    case 3:
                        yield 116;

                    case 4:
                        yield 17;

                    case 5:
                        yield 70;

                    default:
                        yield 103;
                }));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastSection) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u0004';
            index = -1;
            key = 4;
            lastSection = true;
        }
        strings = decoded;
        DEFAULT_NAME = strings[0];
        TYPE_NAME = strings[1];
    }
}
