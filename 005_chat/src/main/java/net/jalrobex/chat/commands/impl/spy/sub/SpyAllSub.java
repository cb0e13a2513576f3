/*
 * Toggles spy-on-all for the sender or for a named online player, then reports the new state. A
 * player's state is kept through SpyPlayer, while the console's state is the static consoleSpy
 * flag, which UnSpyAllSub also reads and clears. The message is sent before the state changes. The
 * "...Recipient" message variant is picked whenever a name was given.
 */
package net.jalrobex.chat.commands.impl.spy.sub;

import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.SpyPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SpyAllSub extends ACSubCommand {

    /**
     * Console spy-on-all state, starting false; because it is static, one value is shared by every
     * instance and by UnSpyAllSub.
     */
    public static boolean consoleSpy = false;

    public SpyAllSub(JavaPlugin plugin, ConfigCommand<CommandSender> parent, CommandsHandler handler) {
        super(plugin, getConfig(handler, "spy.subcommands.all"), parent, true, true);
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        // applyFor is optional, and its suggestions are the names of players online on this
        // server.
        addArgument(String.class,getArgConfig(handler, "spy.subcommands.all", "applyFor"), (ce) -> {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
        }).asOptional();
    }

    @Override
    public void onExecute(CommandSender commandSender, String[] args) {

        CommandSender recipient = commandSender;
        int isForSomeone = 0;
        // args[1] is the applyFor name that follows the subcommand. isForSomeone 1 records that the
        // change is for someone else and selects the "...Recipient" messages.
        if (args.length > 1) {
            recipient = ASManager.getPlayerInsensitive(args[1]);

            isForSomeone = 1;
            if (recipient == null) {
                TextNew.sendToastMessage(commandSender, null, Core.getLocaleHandler().getString("messages.recipientOffline")
                        .replace("%recipient_name%", args[1]));
                return;
            }
        }

        // In the console branch, consoleSpy is flipped instead of SpyPlayer, with the same on and
        // off messages that players get.
        if (recipient instanceof ConsoleCommandSender) {
            if (consoleSpy) {
                TextNew.sendToastMessage(commandSender, recipient, (isForSomeone != 0 ?
                        Core.getLocaleHandler().getString("messages.spy.offAllRecipient")
                        : Core.getLocaleHandler().getString("messages.spy.offAll"))
                        .replace("%recipient_name%", recipient.getName()));
                consoleSpy = false;
            } else {
                TextNew.sendToastMessage(commandSender, recipient, (isForSomeone != 0 ?
                        Core.getLocaleHandler().getString("messages.spy.onAllRecipient")
                        : Core.getLocaleHandler().getString("messages.spy.onAll"))
                        .replace("%recipient_name%", recipient.getName()));
                consoleSpy = true;
            }
            return;
        }

        // The cast assumes the recipient is a Player once the console case has returned.
        Player player = (Player) recipient;
        // This is a toggle: if the player already spies on all, stopSpyingOnAll turns it off,
        // otherwise setSpyOnAll turns it on. Example: with "Steve" given and spy-on-all on,
        // offAllRecipient is sent with %recipient_name% set to Steve, then spying stops.
        if (SpyPlayer.isSpyingOnAll(player)) {
            TextNew.sendToastMessage(commandSender, recipient, (isForSomeone != 0 ?
                    Core.getLocaleHandler().getString("messages.spy.offAllRecipient")
                    : Core.getLocaleHandler().getString("messages.spy.offAll"))
                    .replace("%recipient_name%", player.getName()));
            SpyPlayer.stopSpyingOnAll(player);
            return;
        }

        TextNew.sendToastMessage(commandSender, recipient, (isForSomeone != 0 ?
                Core.getLocaleHandler().getString("messages.spy.onAllRecipient")
                : Core.getLocaleHandler().getString("messages.spy.onAll"))
                .replace("%recipient_name%", player.getName()));
        SpyPlayer.setSpyOnAll(player);
    }

}
