// Stand-in for the host's API: the server console.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
