/*
 * Loads custom commands from .yml files under the plugin's commands folder, keeps them by base
 * name and registers each one in the server's command map. Registration goes through reflection:
 * it uses the server class's commandMap field, SimpleCommandMap's knownCommands map, and the
 * server's syncCommands method. syncCommands is called once, after all files are read. reload
 * unregisters every stored name before clearing and reading again, so old labels do not stay
 * registered. Lookups accept both base names and aliases.
 */
package net.jalrobex.chat.custom_command;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.commons.effects.abilities.AdvancedAbility;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.DataHandler;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.MemoryConfiguration;
import org.jetbrains.annotations.NotNull;

public class CustomCommandsStorage {

    /**
     * Holds the runtime class of the server implementation; getDeclaredField and getDeclaredMethod
     * on it find only members declared on that exact class, not inherited ones.
     */
    private static final Class<? extends Server> bukkitServerClass = Bukkit.getServer().getClass();

    public static void registerCommand(String label, String description, String permission, List<String> aliases) {
        try {
            Field bukkitCommandMap = bukkitServerClass.getDeclaredField("commandMap");
            bukkitCommandMap.setAccessible(true);
            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());
            // The registered command does nothing and reports success; the real handling is done
            // by CustomCommandTrigger, which reacts in the command preprocess event before
            // dispatch.
            Command cmd = new Command(label) {
                @Override
                public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, @NotNull String[] args) {
                    return true;
                }
            };

            // A null alias list or description leaves the Command defaults in place.
            if (aliases != null) {
                cmd.setAliases(aliases);
            }
            if (description != null) {
                cmd.setDescription(description);
            }
            cmd.setPermission(permission);
            // The label is also the fallback prefix, so the command can also be reached as
            // "label:label".
            commandMap.register(label, cmd);
            bukkitCommandMap.setAccessible(false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void unregisterCommand(String commandName) {
        try {
            Field bukkitCommandMap = bukkitServerClass.getDeclaredField("commandMap");
            bukkitCommandMap.setAccessible(true);
            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());
            // The field is read through SimpleCommandMap, so the map obtained above must be a
            // SimpleCommandMap or a subclass for this read to work.
            Field knownCommands = SimpleCommandMap.class.getDeclaredField("knownCommands");
            knownCommands.setAccessible(true);
            @SuppressWarnings("unchecked")
            HashMap<String, Command> cmdMap = (HashMap<String, Command>) knownCommands.get(commandMap);
            // If the name was never registered, this returns null and nothing else changes.
            Command removed = cmdMap.remove(commandName);
            if (removed != null) {
                // Remove the remaining entries of the removed command: its aliases and prefixed labels
                cmdMap.keySet().removeIf(key -> {
                    Command cmd = cmdMap.get(key);
                    return cmd == removed;
                });

                // Also clears the command's own link to this map.
                removed.unregister(commandMap);
            }
            knownCommands.setAccessible(false);
            bukkitCommandMap.setAccessible(false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Refreshes the command list that players see, so added or removed commands show up; init
     * calls it once after all files are read, not once per command.
     */
    public static void invokeSyncCommands() {
        try {
            Method syncCommands = bukkitServerClass.getDeclaredMethod("syncCommands");
            syncCommands.setAccessible(true);
            syncCommands.invoke(Bukkit.getServer());
            syncCommands.setAccessible(false);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Any failure, including an exception thrown inside syncCommands, is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Keyed by base name with slashes removed; aliases are found only by scanning the values.
     */
    private final Map<String, CustomCommand> commandsMap = new HashMap<>();

    public void reload() {
        // Unregistering must come before clear, because these keys are the only record of what was
        // registered.
        commandsMap.keySet().forEach(CustomCommandsStorage::unregisterCommand);
        commandsMap.clear();
        init();
    }

    public void init() {
        // Files.walk also goes into subfolders, so nested .yml files are loaded too; a missing
        // folder makes walk fail, and init stops with an unchecked exception.
        final File dataFolder = new File(Core.getInstance().getDataFolder(), "commands");

        final List<File> files;
        try (Stream<Path> paths = Files.walk(dataFolder.toPath())) {
            files = paths.filter(Files::isRegularFile)
                    .filter(path -> path.toString().endsWith(".yml"))
                    .map(Path::toFile)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        for (File file : files) {
            try {
                final DataHandler dataHandler = new DataHandler(file, Core.getInstance());
                // Removes a slash anywhere in the value, e.g. "/warp" becomes "warp".
                final String commandName = dataHandler.getString("baseCommand").replace("/", "");
                final String description = dataHandler.getString("description");
                final String permission = dataHandler.getString("permission");
                final List<String> aliases = dataHandler.getStringList("aliases");
                // Aliases get the same slash removal, so they match labels typed after the leading
                // slash.
                aliases.replaceAll(s -> s.replace("/", ""));

                // Each entry of the "command" list is one ability map. Its keys are turned into
                // strings and set as defaults of an empty MemoryConfiguration, so readFromConfig
                // can read it like a config section. Keys that turn into the same string make
                // toMap throw, and the whole file is skipped.
                final List<AdvancedAbility> abilities = dataHandler.getConfig().getMapList("command").stream()
                        .map(abilityMap -> {
                            final Map<String, Object> map = abilityMap.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().toString(), Map.Entry::getValue));
                            final MemoryConfiguration config = new MemoryConfiguration();
                            config.addDefaults(map);
                            return AdvancedAbility.readFromConfig(commandName, Collections.singletonList(CustomCommandTrigger.getAction()), config);
                        })
                        .collect(Collectors.toList());

                // The "invalidArgs" list is converted in the same way; these abilities run when no
                // sub-command matches the arguments.
                final List<AdvancedAbility> invalidArgsAbilities = dataHandler.getConfig().getMapList("invalidArgs").stream()
                        .map(abilityMap -> {
                            final Map<String, Object> map = abilityMap.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().toString(), Map.Entry::getValue));
                            final MemoryConfiguration config = new MemoryConfiguration();
                            config.addDefaults(map);
                            return AdvancedAbility.readFromConfig(commandName, Collections.singletonList(CustomCommandTrigger.getAction()), config);
                        })
                        .collect(Collectors.toList());

                final Map<String, CustomCommand.SubCommand> subCommands = new HashMap<>();
                if (dataHandler.isPath("subcommands")) {
                    final Set<String> subCommandNames = dataHandler.getKeys("subcommands");
                    // Each key under "subcommands" becomes a sub-command path, e.g. "give all",
                    // and its value is read as a list of ability maps.
                    for (String s : subCommandNames) {
                        final List<AdvancedAbility> subCommandAbilities = dataHandler.getConfig().getConfigurationSection("subcommands").getMapList(s).stream()
                                .map(abilityMap -> {
                                    final Map<String, Object> map = abilityMap.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().toString(), Map.Entry::getValue));
                                    final MemoryConfiguration config = new MemoryConfiguration();
                                    config.addDefaults(map);

                                    return AdvancedAbility.readFromConfig(commandName, Collections.singletonList(CustomCommandTrigger.getAction()), config);
                                })
                                .collect(Collectors.toList());
                        subCommands.put(s, new CustomCommand.SubCommand(subCommandAbilities));
                    }
                }

                final CustomCommand customCommand = new CustomCommand(commandName, description, permission, aliases, abilities, invalidArgsAbilities, subCommands);
                // A later file with the same base name replaces the earlier entry in the map.
                commandsMap.put(commandName, customCommand);
                registerCommand(commandName, description, permission, aliases);
            } catch (Exception e) {
                ASManager.getInstance().getLogger().severe("Failed to load command from file " + file.getName());
                e.printStackTrace();
            }
        }
        // Runs after the loop whether or not any file loaded.
        invokeSyncCommands();

    }

    /**
     * Matching is exact and case-sensitive; base names are checked first, and aliases need a scan
     * of every command.
     */
    public boolean isCustomCommand(final String commandName) {
        return commandsMap.containsKey(commandName) || commandsMap.values().stream()
                .anyMatch(command -> command.getAliases() != null && command.getAliases().contains(commandName));
    }

    public CustomCommand getCommand(final String commandName) {
        CustomCommand customCommand = commandsMap.get(commandName);
        if (customCommand == null) {
            // If no command was found with the base command name, search for aliases
            customCommand = commandsMap.values().stream()
                    .filter(command -> command.getAliases() != null && command.getAliases().contains(commandName))
                    .findFirst()
                    .orElse(null);
        }
        return customCommand;
    }

    /**
     * Returns the live map, so changes made by callers affect later lookups.
     */
    public Map<String, CustomCommand> getCommandsMap() {
        return commandsMap;
    }
}
