/*
 * Toggles whether one named player is ignored, either for the sender or, with the admin
 * permission, for another player given as a further argument. onExecute resolves the target and
 * refuses to let a target ignore their own name. It then sends the message for the state being
 * left and flips the entry through IgnoredPlayer. The configured permission is exposed through a
 * static check.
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
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;

public class IgnorePlayerSub extends ACSubCommand {
    /**
     * Set only in the constructor; canIgnore reads whatever value was assigned last.
     */
    private static String permission;
    private static final String adminPermission = "advancedchat.admin.command.ignore.player";

    public IgnorePlayerSub(JavaPlugin plugin, ConfigCommand<CommandSender> parent, CommandsHandler handler) {
        super(plugin, getConfig(handler, "ignore.subcommands.player"), parent, true);

        permission = getConfig().getPermission();

        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        // Suggestions for the ignored name come from CrossServerPlayers' non-vanished names. The
        // name itself is stored as typed and is never resolved to a player in onExecute.
        addArgument(String.class, getArgConfig(handler, "ignore.subcommands.player", "target"), sender -> new ArrayList<>(CrossServerPlayers.getNonVanishedPlayerNames(true)));
        addArgument(String.class, getArgConfig(handler, "ignore.subcommands.player", "applyFor"), sender -> {
            if(!sender.hasPermission(adminPermission)) return new ArrayList<>();
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
        }).asOptional();
    }

    public static boolean canIgnore(Permissible permissible) {
        return permissible.hasPermission(permission);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        Player target;
        // Index 0 is the subcommand word. So args [<sub>, Steve] ignores Steve for the sender, and
        // [<sub>, Steve, Alex] does the same for Alex.
        String ignore = args[1];
        boolean applyForOther = false;

        // In admin mode the permission is checked first, then the name is resolved to a player; a
        // null result means an offline reply naming args[2].
        if(args.length > 2) {
            if(!sender.hasPermission(adminPermission)) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.noPermission"));
                return;
            }

            target = ASManager.getPlayerInsensitive(args[2]);
            applyForOther = true;
            if(target == null) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.recipientOffline").replace("%recipient_name%", args[2]));
                return;
            }
        } else {
            if(!(sender instanceof Player)) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly"));
                return;
            }
            target = (Player) sender;
        }

        // The comparison ignores case, so ignoring your own name in any casing is refused; in
        // admin mode this stops the target from ignoring themselves.
        if(target.getName().equalsIgnoreCase(ignore)) {
            TextNew.sendToastMessage(sender, target, Core.getLocaleHandler().getString("messages.ignore.yourself"));
            return;
        }

        // The wording is picked from the state before the change, with %player_name% as the
        // ignored name and %recipient_name% as the target. The entry is flipped only after the
        // message is sent.
        if(IgnoredPlayer.hasPlayerIgnored(target, ignore)) {
            TextNew.sendToastMessage(sender, target, (applyForOther
                    ? Core.getLocaleHandler().getString("messages.ignore.offRecipient")
                    : Core.getLocaleHandler().getString("messages.ignore.false"))
                    .replace("%player_name%", ignore).replace("%recipient_name%", target.getName()));

            IgnoredPlayer.removePlayerIgnore(target, ignore);
        } else {
            TextNew.sendToastMessage(sender, target, (applyForOther
                    ? Core.getLocaleHandler().getString("messages.ignore.onRecipient")
                    : Core.getLocaleHandler().getString("messages.ignore.true"))
                    .replace("%player_name%", ignore).replace("%recipient_name%", target.getName()));

            IgnoredPlayer.addPlayerIgnore(target, ignore);
        }
    }
}
