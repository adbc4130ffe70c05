package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Thread local wrapper class. Keeps track of every new thread local object
 */
public class TrackedThreadLocal<T> {

    protected final @NonNull List<T> items = new ArrayList<>();
    protected final @NonNull ThreadLocal<T> perThread;

    TrackedThreadLocal(Supplier<? extends T> perThread) {
        Supplier<? extends T> supplier = Objects.requireNonNull(perThread); // Throws NPE if perThread is null
        this.perThread = ThreadLocal.withInitial(() -> {
            T object = supplier.get();
            this.items.add(object);

            return object;
        });
    }

    public T get() {
        return perThread.get();
    }

    @NonNull
    public List<T> getItems() {
        return this.items;
    }

}
