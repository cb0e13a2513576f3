/*
 * Sends an alert reason to staff. The arguments are joined into one reason, and each online player
 * with the notify permission gets the localized staff message with %reason% filled in.
 */
package net.jalrobex.chat.commands.impl;

import java.util.stream.Stream;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class AlertStaffCommand extends ConfigCommand<CommandSender> {

    private static final String notifyPermission = "advancedchat.command.alert.notify";

    public AlertStaffCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "alert"), true);
        addArgument(String.class, getArgConfig(handler, "alert", "message"));
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if (args.length < 1) {
            TextNew.sendToastMessage(sender, null, "&cUsage: /alert <reason>");
            return;
        }

        // For example, the args ["grief","at","spawn"] give "grief at spawn".
        String reason = String.join(" ", args);

        Stream<CommandSender> stream = Bukkit.getOnlinePlayers().stream()
                .filter(player -> player.hasPermission(notifyPermission))
                .map(p -> (CommandSender) p);

        // The console is added so it sees its own alert. A player who sends the alert only
        // receives it if they hold the notify permission.
        if (sender instanceof ConsoleCommandSender) {
            stream = Stream.concat(stream, Stream.of(sender));
        }

        stream.forEach(player ->
                TextNew.sendToastMessage(player, sender, Core.getLocaleHandler().getString("messages.alert.messageStaff")
                        .replace("%reason%", reason))
        );
    }

}
