// Stand-in for Fabric API's EventFactory (not the real library): creates events whose invoker loops over a listener array.
package net.fabricmc.fabric.api.event;

import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {
    }

    /** invokerFactory turns the current listener array into the single invoker. */
    public static <T> Event<T> createArrayBacked(Class<T> type, Function<T[], T> invokerFactory) {
        return new Event<>(type, invokerFactory);
    }
}
