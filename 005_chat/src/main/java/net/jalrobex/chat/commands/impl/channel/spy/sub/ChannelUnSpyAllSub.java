/*
 * Turns spy-all mode off for the sender or for a named online player, and never turns it on. The
 * console's state is the static flag on ChannelSpyAllSub, and players' state goes through
 * ChannelSpyPlayer. When the mode is already off, only the not-spying message is sent and nothing
 * changes; otherwise the off message is sent and the state is cleared.
 */
package net.jalrobex.chat.commands.impl.channel.spy.sub;

import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.ChannelSpyPlayer;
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

public class ChannelUnSpyAllSub extends ACSubCommand {
    public ChannelUnSpyAllSub(JavaPlugin plugin, ConfigCommand<CommandSender> parentCommand, CommandsHandler handler) {
        super(plugin, getConfig(handler,"channelunspy.subcommands.all"), parentCommand, true, true);

        // The optional player name follows this flat sub-command word and is read from index 1.
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));

        addArgument(String.class, getArgConfig(handler, "channelunspy.subcommands.all", "applyFor"),
                sender -> Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .collect(Collectors.toList())
        ).asOptional();
    }

    @Override
    public void onExecute(CommandSender sender, String[] arguments) {
        // Set to 1 when a player was named, which picks the Recipient-suffixed message variants
        // with %recipient_name% filled in.
        int isForSomeone = 0;
        CommandSender recipient;

        if (arguments.length > 1) {
            recipient = ASManager.getPlayerInsensitive(arguments[1]);
            isForSomeone = 1;

            if (recipient == null) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.recipientOffline").replace("%recipient_name%", arguments[1]));
                return;
            }
        } else {
            recipient = sender;
        }

        // A named recipient comes from a player lookup, so only the console running the command
        // for itself lands here.
        if (recipient instanceof ConsoleCommandSender) {
            // Shares the flag with ChannelSpyAllSub. For example, after the console toggled
            // spy-all on there, this path sends offAll and sets the flag back to false; if it is
            // already false, the notSpyingAll message is the only effect.
            if (!ChannelSpyAllSub.consoleChannelSpy) {
                TextNew.sendToastMessage(sender, recipient, (isForSomeone != 0 ? Core.getLocaleHandler().getString("messages.channelSpy.notSpyingAllRecipient") : Core.getLocaleHandler().getString("messages.channelSpy.notSpyingAll")).replace("%recipient_name%", recipient.getName()));
                return;
            }

            TextNew.sendToastMessage(sender, recipient, (isForSomeone != 0 ? Core.getLocaleHandler().getString("messages.channelSpy.offAllRecipient") : Core.getLocaleHandler().getString("messages.channelSpy.offAll")).replace("%recipient_name%", recipient.getName()));
            ChannelSpyAllSub.consoleChannelSpy = false;
            return;
        }

        Player player = (Player) recipient;

        // Player targets use the same check-then-clear order as the console branch, via
        // ChannelSpyPlayer.
        if (!ChannelSpyPlayer.isSpyingOnAll(player)) {
            TextNew.sendToastMessage(sender, recipient, (isForSomeone != 0 ? Core.getLocaleHandler().getString("messages.channelSpy.notSpyingAllRecipient") : Core.getLocaleHandler().getString("messages.channelSpy.notSpyingAll")).replace("%recipient_name%", recipient.getName()));
        } else {
            TextNew.sendToastMessage(sender, recipient, (isForSomeone != 0 ? Core.getLocaleHandler().getString("messages.channelSpy.offAllRecipient") : Core.getLocaleHandler().getString("messages.channelSpy.offAll")).replace("%recipient_name%", recipient.getName()));
            ChannelSpyPlayer.stopSpyingOnAll(player);
        }
    }

}
