/*
 * Handles /motd, which reloads the config, turns maintenance mode or fake player counts on and
 * off, and sets the maximum player count. Each change is written to the plugin's config and saved
 * at once. The login listener and the ping listener read the same keys, so a change applies from
 * the next login or server-list ping. Subcommands and on/off values accept English and German
 * words, and tab completion offers both forms.
 */
package me.talvivik.motd.commands;

import java.util.ArrayList;
import java.util.List;

import me.talvivik.motd.MOTD;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class MOTDCommand implements CommandExecutor, TabCompleter {

    private MOTD plugin;
    /**
     * Colour-translated once in the constructor, so /motd reload does not change the prefix used
     * in these messages.
     */
    private String prefix;

    public MOTDCommand(MOTD plugin) {
        this.plugin = plugin;
        this.prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length > 0) {
            // Lowercased so subcommands match in any case. Every path in each case returns, so no
            // case falls through to the next.
            switch (args[0].toLowerCase()) {
                case "reload":
                    // Only re-reads the file. The set-and-save subcommands write the in-memory
                    // config back over it.
                    plugin.reloadConfig();
                    sender.sendMessage(prefix + "MOTD configuration" + ChatColor.YELLOW + " reloaded.");
                    return true;
                case "wartung":
                case "maintenance":
                    if (args.length > 1) {
                        switch (args[1].toLowerCase()) {
                            case "on":
                            case "an":
                                // Saving right after the set keeps the file in step with memory,
                                // so a later reload reads the new value back.
                                plugin.getConfig().set("maintenance", true);
                                plugin.saveConfig();
                                sender.sendMessage(prefix + "Maintenance mode" + ChatColor.GREEN + " enabled.");
                                return true;
                            case "off":
                            case "aus":
                                plugin.getConfig().set("maintenance", false);
                                plugin.saveConfig();
                                sender.sendMessage(prefix + "Maintenance mode" + ChatColor.RED + " disabled.");
                                return true;
                            default:
                                // Returning false also makes Bukkit print the usage text
                                // registered for the command.
                                sender.sendMessage(prefix + "Usage: /motd maintenance <on|off>");
                                return false;
                        }
                    } else {
                        sender.sendMessage(prefix + "Usage: /motd maintenance <on|off>");
                        return false;
                    }
                case "fakeplayer":
                case "fakespieler":
                    if (args.length > 1) {
                        switch (args[1].toLowerCase()) {
                            case "on":
                            case "an":
                                plugin.getConfig().set("fakeplayer", true);
                                plugin.saveConfig();
                                sender.sendMessage(prefix + "Fake players" + ChatColor.GREEN + " enabled.");
                                return true;
                            case "off":
                            case "aus":
                                plugin.getConfig().set("fakeplayer", false);
                                plugin.saveConfig();
                                sender.sendMessage(prefix + "Fake players" + ChatColor.RED + " disabled.");
                                return true;
                            default:
                                sender.sendMessage(prefix + "Usage: /motd fakeplayer <on|off>");
                                return false;
                        }
                    } else {
                        sender.sendMessage(prefix + "Usage: /motd fakeplayer <on|off>");
                        return false;
                    }
                case "max":
                if (args.length > 1) {
                    try {
                        // Any int is accepted, including zero and negatives. '/motd max 50' stores
                        // 50, while '/motd max ten' lands in the catch and changes nothing.
                        int maxPlayers = Integer.parseInt(args[1]);
                        plugin.getConfig().set("maxplayer", maxPlayers);
                        plugin.saveConfig();
                        sender.sendMessage(prefix + "Max player count set to " + ChatColor.GREEN + maxPlayers);
                        return true;
                    } catch (NumberFormatException e) {
                        sender.sendMessage(prefix + "Invalid number. Usage: /motd max <number>");
                        return false;
                    }
                } else {
                    sender.sendMessage(prefix + "Usage: /motd max <number>");
                    return false;
                }
            // Unknown subcommands end up here and get the same help list as a bare /motd.
            default:
                sender.sendMessage(prefix + "/motd reload");
                sender.sendMessage(prefix + "/motd maintenance <on|off>");
                sender.sendMessage(prefix + "/motd fakeplayer <on|off>");
                sender.sendMessage(prefix + "/motd max <number>");
                return false;
        }
    } else {
        sender.sendMessage(prefix + "/motd reload");
        sender.sendMessage(prefix + "/motd maintenance <on|off>");
        sender.sendMessage(prefix + "/motd fakeplayer <on|off>");
        sender.sendMessage(prefix + "/motd max <number>");
        return false;
    }
}

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();
        // For the first argument, each option is offered when the typed text is a prefix of it. An
        // empty argument offers all six, and 'm' offers maintenance, wartung and max.
        if (args.length == 1) {
            if ("reload".startsWith(args[0].toLowerCase())) {
                completions.add("reload");
            }
            // Matching either spelling adds both, so typing 'w' still offers the English name next
            // to the German one.
            if ("maintenance".startsWith(args[0].toLowerCase()) || "wartung".startsWith(args[0].toLowerCase())) {
                completions.add("maintenance");
                completions.add("wartung");
            }
            if ("fakeplayer".startsWith(args[0].toLowerCase()) || "fakespieler".startsWith(args[0].toLowerCase())) {
                completions.add("fakeplayer");
                completions.add("fakespieler");
            }
            if ("max".startsWith(args[0].toLowerCase())) {
                completions.add("max");
            }
        } else if (args.length == 2) {
            // Second-argument completions only follow an exact, case-insensitive subcommand name,
            // and max gets none.
            if ("maintenance".equalsIgnoreCase(args[0]) || "wartung".equalsIgnoreCase(args[0])) {
                // Each pair is added whole. Typing 'a' matches an and aus, so on, an, off and aus
                // are all offered.
                if ("on".startsWith(args[1].toLowerCase()) || "an".startsWith(args[1].toLowerCase())) {
                    completions.add("on");
                    completions.add("an");
                }
                if ("off".startsWith(args[1].toLowerCase()) || "aus".startsWith(args[1].toLowerCase())) {
                    completions.add("off");
                    completions.add("aus");
                }
            }
            if ("fakeplayer".equalsIgnoreCase(args[0]) || "fakespieler".equalsIgnoreCase(args[0])) {
                if ("on".startsWith(args[1].toLowerCase()) || "an".startsWith(args[1].toLowerCase())) {
                    completions.add("on");
                    completions.add("an");
                }
                if ("off".startsWith(args[1].toLowerCase()) || "aus".startsWith(args[1].toLowerCase())) {
                    completions.add("off");
                    completions.add("aus");
                }
            }
        }
        // Returns an empty list, not null, when nothing matches or more than two arguments are
        // typed.
        return completions;
    }
}
