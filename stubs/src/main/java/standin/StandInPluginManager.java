// Stand-in server: loads plug-in jars (or class folders) in their own class loader and dispatches events.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandMap;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInPluginManager implements PluginManager {
    private final StandInServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    // Read by reflection as the real plugin manager's field is.
    private final SimpleCommandMap commandMap;

    public StandInPluginManager(StandInServer server, SimpleCommandMap commandMap) {
        this.server = server;
        this.commandMap = commandMap;
    }

    public CommandMap commandMap() {
        return commandMap;
    }

    /** Loads a plug-in jar or classes folder (or a built-in outside plug-in's stand-in) and calls its onLoad. */
    public Plugin loadPlugin(File file) throws InvalidDescriptionException, IOException {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, server.nms().classLoader());
        // A name that is no file (WorldGuard, PlaceholderAPI, ViaVersion) loads the stand-in for that outside plug-in.
        URL yml = file.exists() ? loader.findResource("plugin.yml") : getClass().getResource("/standin/plugins/" + file.getName() + ".yml");
        if (yml == null) throw new InvalidDescriptionException("no plugin.yml in " + file);
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        // A missing hard dependency gives InvalidDescriptionException here, where Bukkit throws
        // UnknownDependencyException.
        for (String dependency : description.getDepend()) {
            if (getPlugin(dependency) == null) {
                throw new InvalidDescriptionException("Unknown dependency " + dependency + " of " + description.getName());
            }
        }
        File dataFolder = new File(server.getPluginsFolder(), description.getName());
        PluginContext.CURRENT.set(new PluginContext(server, description, dataFolder, file, loader));
        JavaPlugin plugin;
        try {
            plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new InvalidDescriptionException("Cannot load main class " + description.getMain() + ": " + e);
        } finally {
            PluginContext.CURRENT.remove();
        }
        plugins.put(description.getName(), plugin);
        server.print("[INFO] [" + description.getName() + "] Loading " + description.getFullName());
        try {
            // Bukkit's loadPlugin does not call onLoad, because the server calls it afterwards;
            // this stub runs it at once and only logs a failure.
            plugin.onLoad();
        } catch (Throwable e) {
            server.print("[ERROR] " + description.getFullName() + " generated an exception while loading");
            server.error(e);
        }
        return plugin;
    }

    /** Registers a plug-in that the stand-in server itself provides (an outside plug-in's stand-in). */
    public void addProvided(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name.replace(' ', '_'));
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled();
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled() || !(plugin instanceof JavaPlugin)) return;
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            Map<String, Object> values = entry.getValue();
            if (values.get("description") != null) command.setDescription(String.valueOf(values.get("description")));
            if (values.get("usage") != null) command.setUsage(String.valueOf(values.get("usage")));
            if (values.get("permission") != null) command.setPermission(String.valueOf(values.get("permission")));
            if (values.get("permission-message") != null) {
                command.setPermissionMessage(String.valueOf(values.get("permission-message")));
            }
            Object aliases = values.get("aliases");
            if (aliases instanceof List) {
                List<String> list = new ArrayList<>();
                for (Object alias : (List<?>) aliases) list.add(String.valueOf(alias));
                command.setAliases(list);
            } else if (aliases != null) {
                command.setAliases(List.of(String.valueOf(aliases)));
            }
            commandMap.register(plugin.getDescription().getName(), command);
        }
        server.print("[INFO] [" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable e) {
            server.print("[ERROR] Error occurred while enabling " + plugin.getDescription().getFullName());
            server.error(e);
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!(plugin instanceof JavaPlugin)) return;
        if (plugin.isEnabled()) {
            server.print("[INFO] [" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (Throwable e) {
                server.print("[ERROR] Error occurred while disabling " + plugin.getDescription().getFullName());
                server.error(e);
            }
        }
        // Bukkit does this clean-up only for an enabled plug-in and also unregisters its services
        // and plug-in channels; here tasks and listeners are dropped even for a disabled plug-in,
        // and nothing else is unregistered.
        server.getScheduler().cancelTasks(plugin);
        HandlerList.unregisterAll(plugin);
    }

    @Override
    public void disablePlugins() {
        List<Plugin> list = new ArrayList<>(plugins.values());
        for (int i = list.size() - 1; i >= 0; i--) disablePlugin(list.get(i));
    }

    @Override
    public void clearPlugins() {
        synchronized (this) {
            disablePlugins();
            plugins.clear();
            HandlerList.unregisterAll();
        }
    }

    @Override
    public void callEvent(Event event) {
        // As the host does: an asynchronous event off the main thread only, a synchronous one on it only.
        if (event.isAsynchronous() == server.isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered "
                + (event.isAsynchronous() ? "asynchronously." : "synchronously."));
        }
        // Bukkit fires synchronous events while holding the manager's lock; this loop takes no
        // lock.
        for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
            if (!registration.getPlugin().isEnabled()) continue;
            try {
                registration.callEvent(event);
            } catch (Throwable e) {
                Throwable cause = e instanceof EventException && e.getCause() != null ? e.getCause() : e;
                server.print("[ERROR] Could not pass event " + event.getEventName() + " to "
                    + registration.getPlugin().getDescription().getFullName());
                server.error(cause);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws IllegalPluginAccessException here and in registerEvent, so code that
        // catches that type will not catch this IllegalStateException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>();
        for (Method method : listener.getClass().getMethods()) methods.add(method);
        for (Method method : listener.getClass().getDeclaredMethods()) methods.add(method);
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic()) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                server.print("[ERROR] " + plugin.getName() + " attempted to register an invalid EventHandler method signature " + method);
                continue;
            }
            Class<? extends Event> eventClass = (Class<? extends Event>) method.getParameterTypes()[0];
            method.setAccessible(true);
            EventExecutor executor = (l, event) -> {
                if (!eventClass.isInstance(event)) return;
                try {
                    method.invoke(l, event);
                } catch (InvocationTargetException e) {
                    throw new EventException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new EventException(e);
                }
            };
            handlerList(eventClass).register(new RegisteredListener(listener, executor, handler.priority(), plugin,
                handler.ignoreCancelled()));
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin) {
        registerEvent(event, listener, priority, executor, plugin, false);
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + event + " while not enabled");
        handlerList(event).register(new RegisteredListener(listener, executor, priority, plugin, ignoreCancelled));
    }

    /** The handler list of the nearest class that declares a static getHandlerList(), as the host looks it up. */
    private static HandlerList handlerList(Class<?> eventClass) {
        for (Class<?> clazz = eventClass; clazz != null && clazz != Event.class; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read the handler list of " + clazz, e);
            }
        }
        throw new IllegalStateException("Unable to find handler list for event " + eventClass.getName()
            + ". Static getHandlerList method required!");
    }
}
