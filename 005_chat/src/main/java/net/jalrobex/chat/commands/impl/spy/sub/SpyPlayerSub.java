/*
 * Toggles whether one player spies on a single named target, acting for the sender or for an
 * online player named by applyFor. The target is only a name, compared and stored through
 * SpyPlayer. Its suggestions come from CrossServerPlayers, so the target need not be online on
 * this server. Turning on stores the name before the message is sent; turning off sends the
 * message before removing the name.
 */
package net.jalrobex.chat.commands.impl.spy.sub;

import java.util.ArrayList;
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

public class SpyPlayerSub extends ACSubCommand {

    public SpyPlayerSub(JavaPlugin plugin, ConfigCommand<CommandSender> parent, CommandsHandler handler) {
        super(plugin, getConfig(handler, "spy.subcommands.player"), parent, true);
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        // target is declared without asOptional, unlike applyFor, and its suggestions are copied
        // into a new ArrayList.
        addArgument(String.class,getArgConfig(handler, "spy.subcommands.player", "target"), (ce) -> new ArrayList<>(CrossServerPlayers.getPlayerNames(true)));
        addArgument(String.class, getArgConfig(handler, "spy.subcommands.player", "applyFor"), (ce) -> {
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

        // This uses an exact String.equals comparison, so a name is refused only when it matches
        // the recipient's name letter for letter, case included.
        if (player.getName().equals(targetPlayer)) {
            TextNew.sendToastMessage(commandSender, player, Core.getLocaleHandler().getString("messages.spy.yourself"));
            return;
        }

        // Example: if Steve runs it with target Alex while already spying on Alex,
        // messages.spy.false is sent with %player_name% set to Alex and Alex is removed; otherwise
        // Alex is added and messages.spy.true is sent.
        if (SpyPlayer.isSpying(player, targetPlayer)) {
            TextNew.sendToastMessage(commandSender, player, (isForSomeone != 0 ?
                    Core.getLocaleHandler().getString("messages.spy.offRecipient")
                    : Core.getLocaleHandler().getString("messages.spy.false"))
                    .replace("%player_name%", targetPlayer)
                    .replace("%recipient_name%", player.getName()));
            SpyPlayer.removePlayerSpy(player, targetPlayer);
            return;
        }

        SpyPlayer.addPlayerSpy(player, targetPlayer);

        TextNew.sendToastMessage(commandSender, player, (isForSomeone != 0 ?
                Core.getLocaleHandler().getString("messages.spy.onRecipient")
                : Core.getLocaleHandler().getString("messages.spy.true"))
                .replace("%player_name%", targetPlayer)
                .replace("%recipient_name%", player.getName()));
    }

}
