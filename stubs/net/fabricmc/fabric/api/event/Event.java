// Stand-in for the Fabric API: an event whose invoker calls every registered listener in order.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> combine) {
        invoker = combine.apply(listeners);
    }

    /** The combiner gets the live listener list and returns the invoker that walks it. */
    public static <T> Event<T> create(Function<List<T>, T> combine) {
        return new Event<>(combine);
    }

    public void register(T listener) {
        // A null listener is accepted here; Fabric rejects it when it is registered.
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
