/*
 * Clears a player's ignore-everyone state. The sender can clear their own, or, with the admin
 * permission, clear it for another online player named in the optional second argument. The
 * constructor reads the "unignore.subcommands.all" section, registers the flat command word with
 * its aliases, and adds an optional applyFor argument that suggests the names of online players.
 * onExecute resolves the recipient, checks IgnoredPlayer.hasAllIgnored, replies with a locale
 * message, and only on success calls IgnoredPlayer.stopAllIgnore.
 */
package net.jalrobex.chat.commands.impl.ignore.sub;

import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.IgnoredPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;

public class UnIgnoreAllSub extends ACSubCommand {

    /**
     * Static, so every instance shares it and it holds the permission of the most recently
     * constructed one. It is assigned only in the constructor and is what canUnIgnoreAll checks.
     */
    private static String permission;
    /**
     * Checked in addition to the subcommand's own permission, and only when a recipient other than
     * the sender is named.
     */
    private final static String adminPermission = "advancedchat.admin.command.unignore.all";
    public UnIgnoreAllSub(JavaPlugin plugin, ConfigCommand<CommandSender> command, CommandsHandler handler) {
        super(plugin, getConfig(handler, "unignore.subcommands.all"), command);

        permission = getConfig().getPermission();
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));

        // Apply for
        Argument<String> argument = addArgument(String.class, getArgConfig(handler, "unignore.subcommands.all", "applyFor"), sender -> Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList()));
        argument.asOptional();
    }

    /**
     * Checks the permission from this sub-command's config.
     */
    public static boolean canUnIgnoreAll(Permissible permissible) {
        return permissible.hasPermission(permission);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        Player recipient;
        boolean forOthers = false;
        // More than one element means applyFor was supplied in args[1]. With a single element the
        // sender acts on themselves and must be a player.
        if (args.length > 1) {

            // No permission
            if (!sender.hasPermission(adminPermission)) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.noPermission"));
                return;
            }

            forOthers = true;
            String recipientS = args[1];
            // The name is matched ignoring case, so "steve" finds an online "Steve". A null result
            // means no such player is online.
            recipient = ASManager.getPlayerInsensitive(recipientS);

            // Offline recipient
            if (recipient == null) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.recipientOffline").replace("%recipient_name%", recipientS));
                return;
            }
        } else {

            // Must be player
            if (!(sender instanceof Player)) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly"));
                return;
            }
            recipient = (Player) sender;
        }

        // Not ignored
        if (!IgnoredPlayer.hasAllIgnored(recipient)) {
            String message = forOthers ?  Core.getLocaleHandler().getString("messages.ignore.notIgnoredAllRecipient") :  Core.getLocaleHandler().getString("messages.ignore.notIgnoredAll");
            TextNew.sendToastMessage(sender, recipient, message.replace("%recipient_name%", recipient.getName()));
            return;
        }

        // Turned off
        String message = forOthers ?  Core.getLocaleHandler().getString("messages.ignore.offAllRecipient") :  Core.getLocaleHandler().getString("messages.ignore.offAll");
        // The confirmation goes to the sender first, and the ignore-all state is cleared right
        // after it.
        TextNew.sendToastMessage(sender, recipient, message.replace("%recipient_name%", recipient.getName()));
        IgnoredPlayer.stopAllIgnore(recipient);
    }
}
