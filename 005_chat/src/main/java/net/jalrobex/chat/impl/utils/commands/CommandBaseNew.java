/*
 * Registers config-driven commands straight into the server's command map, with no plugin.yml
 * entry. Each one is wrapped in an anonymous Bukkit Command that forwards execution and tab
 * completion to the ConfigCommand. The map is looked up by reflection on every registration.
 */
package net.jalrobex.chat.impl.utils.commands;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * Registers ConfigCommands in the server's command map under their configured word and aliases.
 */
public class CommandBaseNew {

    private final JavaPlugin plugin;

    public CommandBaseNew(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void registerCommand(ConfigCommand<?> command) {
        ConfigCommand.Config config = command.getConfig();
        Command bukkitCommand = new Command(config.getCommand()) {
            @Override
            public boolean execute(@NotNull CommandSender sender, @NotNull String label, @NotNull String[] args) {
                command.execute(sender, args);
                // Returning true keeps Bukkit from printing its own usage line, since
                // ConfigCommand sends its own usage and refusal messages.
                return true;
            }

            @Override
            public @NotNull List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, @NotNull String[] args) {
                return command.tabComplete(sender, args);
            }
        };
        bukkitCommand.setAliases(config.getAliases());
        // The lower-cased plug-in name is the fallback prefix, so the command also answers as
        // <plugin>:<word> when another plug-in already holds the plain word.
        getCommandMap().register(plugin.getName().toLowerCase(Locale.ROOT), bukkitCommand);
    }

    /**
     * The server keeps its command map in a field of its own class, outside the plug-in API.
     */
    public static CommandMap getCommandMap() {
        try {
            Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            field.setAccessible(true);
            return (CommandMap) field.get(Bukkit.getServer());
        } catch (ReflectiveOperationException e) {
            // Wrapping the reflective failure gives callers one unchecked error instead of a
            // checked one.
            throw new IllegalStateException("The server's command map is not reachable", e);
        }
    }
}
