/*
 * Takes the sender, the console, or a named online player out of their current channel. No channel
 * is typed; the channel is read from the target's membership, and the self-leave permission is
 * checked against that channel's section name. The console leaves by having its channel set to
 * null, while a player leaves through leaveChannel.
 */
package net.jalrobex.chat.commands.impl.channel.sub;

import java.util.ArrayList;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChannelStorage;
import net.jalrobex.chat.channel.ChatChannel;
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
import org.jetbrains.annotations.Nullable;

public class ChannelLeaveSub extends ACSubCommand {
    /**
     * Static and reassigned by each constructor call: the configured permission plus a dot,
     * completed with the current channel's section name.
     */
    private static String permission;

    private static final String adminPermission = "advancedchat.admin.command.channel.leave";

    private final ChannelStorage channelStorage = Core.getChannelStorage();

    public ChannelLeaveSub(JavaPlugin plugin, ConfigCommand<CommandSender> mainCmd, CommandsHandler commandsHandler ) {
        super(plugin, getConfig(commandsHandler, "channel.subcommands.leave"), mainCmd, true );
        permission = getConfig().getPermission() + ".";
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        addArgument(String.class, getArgConfig(commandsHandler, "channel.subcommands.leave", "applyFor"),
                (p) -> {
                    if (!p.hasPermission(adminPermission)) return new ArrayList<>();
                    return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
                }).asOptional();
    }

    @Override
    public void onExecute(CommandSender sender, String[] args ) {
        boolean applyForOther = false;
        CommandSender recipient;

        // The only registered argument is the optional player, so a length above 1 means a name
        // was given.
        if (args.length > 1 ) {
            if (!sender.hasPermission(adminPermission)) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.noPermission"));
                return;
            }
            recipient = ASManager.getPlayerInsensitive(args[1]);
            applyForOther = true;

            if (recipient == null) {
                TextNew.sendToastMessage(sender, null,
                        Core.getLocaleHandler().getString("messages.recipientOffline")
                                .replace("%recipient_name%", args[1])
                );
                return;
            }
        } else recipient = sender;


        @Nullable ChatChannel channel;
        // The channel is looked up before any leave happens, so that it can be checked against
        // permissions and still be named in the message afterwards.
        if (recipient instanceof ConsoleCommandSender) {
           channel = channelStorage.getConsoleChannel();
        } else {
            channel = channelStorage.getPlayerChannel(((Player) recipient).getUniqueId());
        }

        // There is no channel to fill placeholders from, so the message is sent unparsed; the
        // recipient wording is chosen when another player was named.
        if (channel == null) {
            TextNew.sendToastMessage(sender, recipient, applyForOther ? Core.getLocaleHandler().getString("messages.channel.noChannelRecipient")
                    : Core.getLocaleHandler().getString("messages.channel.noChannel"));
            return;
        }

        if (applyForOther && !sender.hasPermission(adminPermission)) {
            TextNew.sendToastMessage(sender, recipient, channel.parsePlaceholders(Core.getLocaleHandler().getString("messages.noPermission")));
            return;
        }

        // For example, a player in section `global` needs the prefix followed by `global`. Admins
        // acting for others skip this check.
        if (!applyForOther && !sender.hasPermission(permission + channel.getSectionName())) {
            TextNew.sendToastMessage(sender, recipient, channel.parsePlaceholders(Core.getLocaleHandler().getString("messages.channel.noPermissionLeave")));
            return;
        }
        // Unlike join, no return value is checked; leaving always proceeds once the permissions
        // pass.
        if (recipient instanceof ConsoleCommandSender) {
            channelStorage.setConsoleChannel(null);
        } else {
            channelStorage.leaveChannel(((Player) recipient ).getUniqueId());
        }
        // Uses the channel captured before leaving, so its placeholders resolve even though the
        // target has now left it.
        TextNew.sendToastMessage(sender, recipient, channel.parsePlaceholders((applyForOther ? Core.getLocaleHandler().getString("messages.channel.leaveRecipient")
                : Core.getLocaleHandler().getString("messages.channel.leave")).replace("%recipient_name%", recipient.getName()))
        );
    }
}
