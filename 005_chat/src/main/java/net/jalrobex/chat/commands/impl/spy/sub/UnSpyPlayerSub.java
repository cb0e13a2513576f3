/*
 * Stops one player spying on a single named target, acting for the sender or for an online player
 * named by applyFor. It mirrors SpyPlayerSub but only removes: if the target is not being spied
 * on, the notSpying message is sent and nothing changes. The removal happens before the off
 * message is sent.
 */
package net.jalrobex.chat.commands.impl.spy.sub;

import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.SpyPlayer;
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

public class UnSpyPlayerSub extends ACSubCommand {

    public UnSpyPlayerSub(JavaPlugin plugin, ConfigCommand<CommandSender> parent, CommandsHandler handler) {
        super(plugin, getConfig(handler, "unspy.subcommands.player"), parent, true);
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        // When ce is a Player, the target suggestions are the names that player already spies on;
        // otherwise they are all names from CrossServerPlayers.getPlayerNames(true).
        addArgument(String.class, getArgConfig(handler, "unspy.subcommands.player", "target"), (ce) -> {
            if (ce instanceof Player) {
                return SpyPlayer.getSpiedPlayers((Player) ce);
            }
            return CrossServerPlayers.getPlayerNames(true);
        });
        // Unlike target, applyFor always suggests the names of players online on this server, and
        // it is optional.
        addArgument(String.class, getArgConfig(handler, "unspy.subcommands.player", "applyFor"), (ce) -> {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
        }).asOptional();
    }

    @Override
    public void onExecute(CommandSender commandSender, String[] args) {

        // args[1] is the target name and args[2] is the optional applyFor name.
        String targetPlayer = args[1];
        Player player;
        int isForSomeone = 0;
        if (args.length > 2) {
            player = ASManager.getPlayerInsensitive(args[2]);

            isForSomeone = 1;
            if (player == null) {
                TextNew.sendToastMessage(commandSender, null, Core.getLocaleHandler().getString("messages.recipientOffline")
                        .replace("%recipient_name%", args[2]));
                return;
            }
        } else if (commandSender instanceof Player) {
            player = (Player) commandSender;
        } else {
            TextNew.sendToastMessage(commandSender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly"));
            return;
        }

        // Naming yourself is refused, using an exact, case-sensitive name comparison.
        if (player.getName().equals(targetPlayer)) {
            TextNew.sendToastMessage(commandSender, player, Core.getLocaleHandler().getString("messages.spy.yourself"));
            return;
        }

        // Example: with applyFor Steve and target Alex, if Steve is not spying on Alex,
        // notSpyingRecipient is sent with %player_name% set to Alex and %recipient_name% set to
        // Steve, and nothing is removed.
        if (!SpyPlayer.isSpying(player, targetPlayer)) {
            TextNew.sendToastMessage(commandSender, player, (isForSomeone != 0 ?
                    Core.getLocaleHandler().getString("messages.spy.notSpyingRecipient")
                    : Core.getLocaleHandler().getString("messages.spy.notSpying"))
                    .replace("%player_name%", targetPlayer)
                    .replace("%recipient_name%", player.getName()));
            return;
        }

        SpyPlayer.removePlayerSpy(player, targetPlayer);

        TextNew.sendToastMessage(commandSender, player, (isForSomeone != 0 ?
                Core.getLocaleHandler().getString("messages.spy.offRecipient")
                : Core.getLocaleHandler().getString("messages.spy.false"))
                .replace("%player_name%", targetPlayer)
                .replace("%recipient_name%", player.getName()));
    }

}
