/*
 * Defines four Fabric events: ALLOW_ENTER lets listeners veto entry into an area, while ENTER,
 * EXIT and BLOCKED only notify. Each invoker, built by createArrayBacked, loops over the
 * registered listeners in registration order.
 */
package diax.apsareas;

import diax.apsareas.area.Area;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Extension points other mods can hook into, built with Fabric's
 * {@link EventFactory}.
 */
public final class AreaEvents {

    private AreaEvents() {}

    /**
     * Asked before a player enters an area. Return {@code false} to deny
     * entry. All registered listeners must return {@code true} for entry to
     * be allowed.
     */
    public static final Event<AllowEnter> ALLOW_ENTER = EventFactory.createArrayBacked(
            AllowEnter.class,
            listeners -> (player, area) -> {
                // Stops at the first listener that returns false, so later listeners are not
                // asked; with no listeners the loop is skipped and entry is allowed.
                for (AllowEnter listener : listeners) {
                    if (!listener.allow(player, area)) {
                        return false;
                    }
                }
                return true;
            });

    /** Fired when a player enters an area. */
    public static final Event<Notify> ENTER = EventFactory.createArrayBacked(
            Notify.class,
            listeners -> (player, area) -> {
                // Calls every listener in turn; a listener that throws ends the loop, and the rest
                // are not called.
                for (Notify listener : listeners) {
                    listener.on(player, area);
                }
            });

    /** Fired when a player leaves an area. */
    public static final Event<Notify> EXIT = EventFactory.createArrayBacked(
            Notify.class,
            listeners -> (player, area) -> {
                for (Notify listener : listeners) {
                    listener.on(player, area);
                }
            });

    /** Fired when a player is denied entry. */
    public static final Event<Notify> BLOCKED = EventFactory.createArrayBacked(
            Notify.class,
            listeners -> (player, area) -> {
                // Same loop as ENTER and EXIT; the three differ only in which event object
                // listeners register on.
                for (Notify listener : listeners) {
                    listener.on(player, area);
                }
            });

    @FunctionalInterface
    public interface AllowEnter {
        boolean allow(class_3222 player, Area area);
    }

    @FunctionalInterface
    public interface Notify {
        void on(class_3222 player, Area area);
    }
}
