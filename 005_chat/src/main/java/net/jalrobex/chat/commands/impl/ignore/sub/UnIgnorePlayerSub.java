/*
 * Removes one name from a player's ignore list. The sender can do this for themselves or, with the
 * admin permission, for another online player. The constructor registers the flat command word, a
 * target argument and an optional applyFor argument. Their tab suggestions depend on who is
 * asking. onExecute reads the target from args[1] and the optional recipient from args[2], rejects
 * self-targeting and names that are not ignored, then sends the reply and calls
 * IgnoredPlayer.removePlayerIgnore.
 */
package net.jalrobex.chat.commands.impl.ignore.sub;

import java.util.ArrayList;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.IgnoredPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.cross_server.player.CrossServerPlayers;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class UnIgnorePlayerSub extends ACSubCommand {

    /**
     * Static and shared across instances. Each construction overwrites it with the permission from
     * this subcommand's config.
     */
    private static String permission;
    /**
     * Required only when args[2] names a different recipient.
     */
    private final static String adminPermission = "advancedchat.admin.command.unignore.player";
    public UnIgnorePlayerSub(JavaPlugin plugin, ConfigCommand<CommandSender> command, CommandsHandler handler) {
        super(plugin, getConfig(handler, "unignore.subcommands.player"), command);
        permission = getConfig().getPermission();

        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));

        // Target
        addArgument(String.class, getArgConfig(handler, "unignore.subcommands.player", "target"), sender -> {
            if (sender instanceof Player) {
                return IgnoredPlayer.getIgnoredPlayers((Player) sender);
            }

            // Console
            return CrossServerPlayers.getPlayerNames(true);
        });

        // Apply for
        Argument<String> argument = addArgument(String.class, getArgConfig(handler, "unignore.subcommands.player", "applyFor"), sender -> {

            // Add if can ignore for others
            if (!sender.hasPermission(adminPermission)) {
                return new ArrayList<>();
            }

            return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());

        });
        argument.asOptional();
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        // The target is taken as typed and is not resolved to an online player, so offline or
        // cross-server names can still be removed.
        String targetS = args[1];

        Player recipient;
        boolean forOthers = false;
        // A third element means the command acts for the player named in args[2] instead of the
        // sender.
        if (args.length > 2) {

            // No permission
            if (!sender.hasPermission(adminPermission)) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.noPermission"));
                return;
            }

            forOthers = true;
            String recipientS = args[2];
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

        // Ignore self
        if (recipient.getName().equals(targetS)) {
            TextNew.sendToastMessage(sender, recipient, Core.getLocaleHandler().getString("messages.ignore.yourself"));
            return;
        }

        // Not ignored
        if (!IgnoredPlayer.hasPlayerIgnored(recipient, targetS)) {
            String message = forOthers ?  Core.getLocaleHandler().getString("messages.ignore.notIgnoredRecipient") :  Core.getLocaleHandler().getString("messages.ignore.notIgnored");
            TextNew.sendToastMessage(sender, recipient, message.replace("%player_name%", targetS).replace("%recipient_name%", recipient.getName()));
            return;
        }

        // Unignore
        String message = forOthers ?  Core.getLocaleHandler().getString("messages.ignore.offRecipient") :  Core.getLocaleHandler().getString("messages.ignore.false");
        TextNew.sendToastMessage(sender, recipient, message.replace("%player_name%", targetS).replace("%recipient_name%", recipient.getName()));
        // Runs only after the confirmation has been sent, using the same raw target string that
        // was checked above.
        IgnoredPlayer.removePlayerIgnore(recipient, targetS);
    }
}
