// Stand-in (stubs/) for Forge's IEventBus: the members SelroMex and the stand-in loader call.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object subscribes its public instance @SubscribeEvent methods; a Class its public static ones. */
    void register(Object target);

    /** Subscribes a listener for the event type its lambda or method reference takes. */
    <T extends Event> void addListener(Consumer<T> consumer);

    void post(Event event);
}
