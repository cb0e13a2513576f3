/*
 * Turns each key under the "commands" config section into a Bukkit command and swaps the whole set
 * on every reload. onReload first removes the commands from the previous load, using the command
 * map that getCommandMap reads by reflection from the plugin manager. If the module is enabled, it
 * then builds a new CustomCommand for each key. Each CustomCommand constructor registers itself in
 * a command map that it reads by reflection from the server object, under the field name held in
 * commandMapFieldName. The list of created commands is kept between reloads so the next reload can
 * remove exactly those.
 */
package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamapi.messages.utils.LegacyText;
import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.defaults.BukkitCommand;
import org.jetbrains.annotations.NotNull;

public class CustomCommands extends DreamModule {

    /**
     * Commands created by the last enabled reload; it stays null until then, so the first reload
     * has nothing to remove.
     */
    private List<CustomCommand> registeredCommands;
    /**
     * Computed once when the class loads, from the anonymous object's toString; CustomCommand uses
     * it as the declared field name to look up on the server's runtime class.
     */
    public static String commandMapFieldName = new Object() {
        int t;

        @Override
        public String toString() {
            // Each of the ten bytes is the low eight bits of a constant shifted right, and new
            // String decodes them with the platform default charset.
            byte[] buf = new byte[10];
            t = -1812831374;
            buf[0] = (byte) (t >>> 8);
            t = 937299022;
            buf[1] = (byte) (t >>> 23);
            t = -1649709244;
            buf[2] = (byte) (t >>> 11);
            t = -442386749;
            buf[3] = (byte) (t >>> 7);
            t = 1472157819;
            buf[4] = (byte) (t >>> 6);
            t = -1378649052;
            buf[5] = (byte) (t >>> 21);
            t = 1673970470;
            buf[6] = (byte) (t >>> 3);
            t = 1069181242;
            buf[7] = (byte) (t >>> 11);
            t = -332241410;
            buf[8] = (byte) (t >>> 21);
            t = 1887202183;
            buf[9] = (byte) (t >>> 24);
            return new String(buf);

        }
    }.toString();

    public CustomCommands(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath) {
        super(plugin, name, configPath);
    }

    @Override
    public void onReload() {
        super.onReload();

        // Old commands are unregistered first so a reload does not leave stale or duplicate
        // entries. Unregistering does not remove a command's labels from the map, so they are
        // removed here.
        if (registeredCommands != null) {
            ((SimpleCommandMap) getCommandMap()).getKnownCommands().values().removeAll(registeredCommands);
            // getCommandMap runs its reflective lookup again for each command here.
            for (CustomCommand customCommand : registeredCommands)
                customCommand.unregister(getCommandMap());
        }

        // When the module is disabled, reload returns after unregistering, so commands from a
        // previous load are gone.
        if (!isEnabled())
            return;

        // A fresh list replaces the old one only when the module is enabled, so a disabled reload
        // keeps the old list's objects but they are no longer registered.
        registeredCommands = new ArrayList<>();
        // Each top-level key is the command name, read with its own subkeys; for example key spawn
        // reads commands.spawn.permission, .description and .usage with color codes replaced, and
        // an absent aliases list becomes empty.
        for (String command : getConfigurationSection("commands").getKeys(false))
            registeredCommands.add(new CustomCommands.CustomCommand(
                            LegacyText.replaceAllColorCodes(getString("commands." + command + ".permission")),
                            command,
                            LegacyText.replaceAllColorCodes(getString("commands." + command + ".description")),
                            LegacyText.replaceAllColorCodes(getString("commands." + command + ".usage")),
                            Objects.requireNonNullElse(getStringList("commands." + command + ".aliases"), new ArrayList<>())
                    )
            );
    }

    /**
     * Reads the commandMap field declared on the plugin manager's runtime class; on any of the
     * caught failures it prints the stack trace and returns null.
     */
    public CommandMap getCommandMap() {
        CommandMap commandMap = null;

        try {
            Field f = Bukkit.getPluginManager().getClass().getDeclaredField("commandMap");
            f.setAccessible(true);
            commandMap = (CommandMap) f.get(Bukkit.getPluginManager());
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException | SecurityException e) {
            e.printStackTrace();
        }
        return commandMap;
    }

    /**
     * A command whose only job is to exist in the command map with its configured name, aliases,
     * description, usage and permission; creating one registers it.
     */
    public static class CustomCommand extends BukkitCommand {

        public CustomCommand(String permission, String name, String description, String usageMessage, List<String> aliases) {
            super(name, description, usageMessage, aliases);
            // The setters repeat the values passed to super, then the permission is added, so
            // everything is set before register is called.
            this.setName(name);
            this.setDescription(description);
            this.setUsage(usageMessage);
            this.setAliases(aliases);
            this.setPermission(permission);

            try {
                // getDeclaredField looks only at the server's own runtime class, not its
                // superclasses.
                Field field = Bukkit.getServer().getClass().getDeclaredField(commandMapFieldName);
                field.setAccessible(true);
                CommandMap commandMap = (CommandMap) field.get(Bukkit.getServer());
                // The command name doubles as the fallback prefix, so a command named spawn is
                // also reachable as spawn:spawn.
                commandMap.register(name, this);

            } catch (NoSuchFieldException | IllegalAccessException e) {
                // On failure the stack trace is printed and the object is still returned
                // unregistered; onReload adds it to its list anyway.
                e.printStackTrace();
            }
        }

        @Override
        public boolean execute(@NotNull CommandSender commandSender, @NotNull String s, String[] strings) {
            // Running the command does nothing and reports false.
            return false;
        }
    }
}
