// Stand-in for the host's API: the server's registry of commands.
package org.bukkit.command;

import java.util.List;

public interface CommandMap {
    boolean register(String fallbackPrefix, Command command);

    boolean register(String label, String fallbackPrefix, Command command);

    void registerAll(String fallbackPrefix, List<Command> commands);

    boolean dispatch(CommandSender sender, String commandLine);

    Command getCommand(String name);

    /**
     * Bukkit also has a Location overload; not here.
     */
    List<String> tabComplete(CommandSender sender, String commandLine);

    void clearCommands();
}
