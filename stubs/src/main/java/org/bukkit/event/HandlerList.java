// Stand-in for the host's API: the handlers registered for one event class.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> ALL_LISTS = new ArrayList<>();
    private final List<RegisteredListener> handlers = new ArrayList<>();

    public HandlerList() {
        synchronized (ALL_LISTS) {
            ALL_LISTS.add(this);
        }
    }

    /**
     * A listener registered twice is kept twice here and so is returned twice, whereas Bukkit's
     * HandlerList throws IllegalStateException for a listener already registered.
     */
    public synchronized void register(RegisteredListener listener) {
        handlers.add(listener);
        handlers.sort(Comparator.comparing(RegisteredListener::getPriority));
    }

    public synchronized void unregister(Listener listener) {
        handlers.removeIf(registered -> registered.getListener() == listener);
    }

    public synchronized void unregister(Plugin plugin) {
        handlers.removeIf(registered -> registered.getPlugin() == plugin);
    }

    public synchronized RegisteredListener[] getRegisteredListeners() {
        return handlers.toArray(new RegisteredListener[0]);
    }

    public static void unregisterAll() {
        synchronized (ALL_LISTS) {
            for (HandlerList list : ALL_LISTS) {
                synchronized (list) {
                    list.handlers.clear();
                }
            }
        }
    }

    public static void unregisterAll(Listener listener) {
        synchronized (ALL_LISTS) {
            for (HandlerList list : ALL_LISTS) list.unregister(listener);
        }
    }

    public static void unregisterAll(Plugin plugin) {
        synchronized (ALL_LISTS) {
            for (HandlerList list : ALL_LISTS) list.unregister(plugin);
        }
    }
}
