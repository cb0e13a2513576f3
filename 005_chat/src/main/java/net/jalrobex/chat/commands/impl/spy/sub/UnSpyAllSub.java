/*
 * Turns spy-on-all off for the sender or for a named online player, and never turns it on, unlike
 * the toggle in SpyAllSub. If it is already off, the notSpyingAll message is sent and nothing
 * changes. The console's state lives in SpyAllSub.consoleSpy and each player's state in SpyPlayer.
 * The "...Recipient" messages are used when a name was given.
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

public class UnSpyAllSub extends ACSubCommand {

    public UnSpyAllSub(JavaPlugin plugin, ConfigCommand<CommandSender> parent, CommandsHandler handler) {
        super(plugin, getConfig(handler, "unspy.subcommands.all"), parent, true, true);
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        addArgument(String.class, getArgConfig(handler, "unspy.subcommands.all", "applyFor"), (ce) -> {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
        }).asOptional();
    }

    @Override
    public void onExecute(CommandSender commandSender, String[] args) {

        CommandSender recipient = commandSender;
        int isForSomeone = 0;
        // When present, args[1] is the applyFor name, and isForSomeone becomes 1 to select the
        // Recipient messages.
        if (args.length > 1) {
            recipient = ASManager.getPlayerInsensitive(args[1]);

            isForSomeone = 1;
            if (recipient == null) {
                TextNew.sendToastMessage(commandSender, null, Core.getLocaleHandler().getString("messages.recipientOffline")
                        .replace("%recipient_name%", args[1]));
                return;
            }
        } else if (!(commandSender instanceof Player) && !(commandSender instanceof ConsoleCommandSender)) {
            TextNew.sendToastMessage(commandSender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly"));
            return;
        }

        // In the console case, the static flag in SpyAllSub is read and cleared, so a state set by
        // spy all is undone here. Example: if the flag is true, offAll is sent and the flag is set
        // to false; if it is false, notSpyingAll is sent and nothing changes.
        if (recipient instanceof ConsoleCommandSender) {
            if (!SpyAllSub.consoleSpy) {
                TextNew.sendToastMessage(commandSender, recipient, (isForSomeone != 0 ?
                        Core.getLocaleHandler().getString("messages.spy.notSpyingAllRecipient")
                        : Core.getLocaleHandler().getString("messages.spy.notSpyingAll"))
                        .replace("%recipient_name%", recipient.getName()));
                return;
            } else {
                TextNew.sendToastMessage(commandSender, recipient, (isForSomeone != 0 ?
                        Core.getLocaleHandler().getString("messages.spy.offAllRecipient")
                        : Core.getLocaleHandler().getString("messages.spy.offAll"))
                        .replace("%recipient_name%", recipient.getName()));
                SpyAllSub.consoleSpy = false;
                return;
            }
        }

        // Once the console case has returned, the recipient is cast to Player.
        Player player = (Player) recipient;
        // This guard comes first, so stopSpyingOnAll is called only for a player currently spying
        // on all.
        if (!SpyPlayer.isSpyingOnAll(player)) {
            TextNew.sendToastMessage(commandSender, recipient, (isForSomeone != 0 ?
                    Core.getLocaleHandler().getString("messages.spy.notSpyingAllRecipient")
                    : Core.getLocaleHandler().getString("messages.spy.notSpyingAll"))
                    .replace("%recipient_name%", player.getName()));
            return;
        }

        // The off message is sent before the state is cleared.
        TextNew.sendToastMessage(commandSender, recipient, (isForSomeone != 0 ?
                Core.getLocaleHandler().getString("messages.spy.offAllRecipient")
                : Core.getLocaleHandler().getString("messages.spy.offAll"))
                .replace("%recipient_name%", player.getName()));
        SpyPlayer.stopSpyingOnAll(player);
    }

}
