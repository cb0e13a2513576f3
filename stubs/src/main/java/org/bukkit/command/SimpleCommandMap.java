// Stand-in for the host's API: the command map the server dispatches through.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;

public class SimpleCommandMap implements CommandMap {
    protected final Map<String, Command> knownCommands = new LinkedHashMap<>();
    private final Server server;

    public SimpleCommandMap(Server server) {
        this.server = server;
    }

    @Override
    public void registerAll(String fallbackPrefix, List<Command> commands) {
        for (Command command : commands) register(fallbackPrefix, command);
    }

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        return register(command.getName(), fallbackPrefix, command);
    }

    @Override
    public synchronized boolean register(String label, String fallbackPrefix, Command command) {
        label = label.toLowerCase(Locale.ROOT).trim();
        fallbackPrefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        boolean registered = register(label, command, false, fallbackPrefix);
        // Unlike the host, aliases that lose to an existing command stay in the command's alias
        // list instead of being removed from it.
        for (String alias : command.getAliases()) register(alias.toLowerCase(Locale.ROOT), command, true, fallbackPrefix);
        if (!registered) command.setLabel(fallbackPrefix + ":" + label);
        command.register(this);
        return registered;
    }

    private boolean register(String label, Command command, boolean isAlias, String fallbackPrefix) {
        knownCommands.put(fallbackPrefix + ":" + label, command);
        Command existing = knownCommands.get(label);
        // The host also refuses a taken label for a BukkitCommand and sets the command's label
        // when it wins; here neither happens.
        if (existing != null && (isAlias || existing.getLabel().equals(label))) return false;
        knownCommands.put(label, command);
        return true;
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" ", -1);
        if (args.length == 0) return false;
        String sentCommandLabel = args[0].toLowerCase(Locale.ROOT);
        Command target = getCommand(sentCommandLabel);
        if (target == null) return false;
        try {
            target.execute(sender, sentCommandLabel, Arrays.copyOfRange(args, 1, args.length));
        } catch (CommandException e) {
            throw e;
        } catch (Throwable e) {
            throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, e);
        }
        return true;
    }

    @Override
    public synchronized void clearCommands() {
        for (Command command : knownCommands.values()) command.unregister(this);
        knownCommands.clear();
    }

    @Override
    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String cmdLine) {
        int spaceIndex = cmdLine.indexOf(' ');
        if (spaceIndex == -1) {
            List<String> completions = new ArrayList<>();
            for (String label : new HashSet<>(knownCommands.keySet())) {
                Command command = knownCommands.get(label);
                if (label.startsWith(cmdLine.toLowerCase(Locale.ROOT)) && command.testPermissionSilent(sender)) {
                    // The host adds the slash only when the sender is a player; here every
                    // completion gets it.
                    completions.add("/" + label);
                }
            }
            completions.sort(String.CASE_INSENSITIVE_ORDER);
            return completions;
        }
        String commandName = cmdLine.substring(0, spaceIndex);
        Command target = getCommand(commandName);
        if (target == null || !target.testPermissionSilent(sender)) return null;
        String[] args = cmdLine.substring(spaceIndex + 1).split(" ", -1);
        return target.tabComplete(sender, commandName, args);
    }

    public Map<String, Command> getKnownCommands() {
        return knownCommands;
    }

    public Server getServer() {
        return server;
    }
}
