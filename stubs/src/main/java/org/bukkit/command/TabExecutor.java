// Stand-in for the host's API: runs and completes a command.
package org.bukkit.command;

public interface TabExecutor extends CommandExecutor, TabCompleter {
}
