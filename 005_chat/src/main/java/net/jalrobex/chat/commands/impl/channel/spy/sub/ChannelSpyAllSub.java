/*
 * Toggles spy-all mode for the sender, or for an online player named as the optional argument.
 * Console state is a public static flag here, which ChannelUnSpyAllSub also reads and clears,
 * while player state is read and changed through ChannelSpyPlayer. Each run sends an on or off
 * message to sender and recipient, picking the recipient variant when a name was given, and then
 * flips the state.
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

public class ChannelSpyAllSub extends ACSubCommand {
    public ChannelSpyAllSub(JavaPlugin plugin, ConfigCommand<CommandSender> parentCommand, CommandsHandler handler) {
        super(plugin, getConfig(handler,"channelspy.subcommands.all"), parentCommand, true, true);

        // The sub-command word and its configured aliases are registered as a flat literal, so the
        // optional player name that follows is read from index 1.
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));

        addArgument(String.class, getArgConfig(handler, "channelspy.subcommands.all", "applyFor"),
                sender -> Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .collect(Collectors.toList())
        ).asOptional();
    }

    /**
     * Console spy-all state, kept in this field rather than in ChannelSpyPlayer; it stays false
     * until a toggle sets it.
     */
    public static boolean consoleChannelSpy = false;

    @Override
    public void onExecute(CommandSender sender, String[] arguments) {
        // Used as a flag: 1 means a player was named, which selects the Recipient-suffixed message
        // keys.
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

        // With a name, the recipient comes from a player lookup, so this branch is reached only
        // when the console runs the command for itself.
        if (recipient instanceof ConsoleCommandSender) {
            if (consoleChannelSpy) {
                TextNew.sendToastMessage(sender, recipient, (isForSomeone != 0 ? Core.getLocaleHandler().getString("messages.channelSpy.offAllRecipient") : Core.getLocaleHandler().getString("messages.channelSpy.offAll")).replace("%recipient_name%", recipient.getName()));
                consoleChannelSpy = false;
            } else {
                TextNew.sendToastMessage(sender, recipient, (isForSomeone != 0 ? Core.getLocaleHandler().getString("messages.channelSpy.onAllRecipient") : Core.getLocaleHandler().getString("messages.channelSpy.onAll")).replace("%recipient_name%", recipient.getName()));
                consoleChannelSpy = true;
            }
            return;
        }

        Player player = (Player) recipient;

        // The message is sent before the state changes. For example, a player not yet spying gets
        // onAll and is then set to spy on all channels; a second run sends offAll and stops it.
        if (ChannelSpyPlayer.isSpyingOnAll(player)) {
            TextNew.sendToastMessage(sender, recipient, (isForSomeone != 0 ? Core.getLocaleHandler().getString("messages.channelSpy.offAllRecipient") : Core.getLocaleHandler().getString("messages.channelSpy.offAll")).replace("%recipient_name%", recipient.getName()));
            ChannelSpyPlayer.stopSpyingOnAll(player);
        } else {
            TextNew.sendToastMessage(sender, recipient, (isForSomeone != 0 ? Core.getLocaleHandler().getString("messages.channelSpy.onAllRecipient") : Core.getLocaleHandler().getString("messages.channelSpy.onAll")).replace("%recipient_name%", recipient.getName()));
            ChannelSpyPlayer.setSpyOnAll(player);
        }
    }

}
