/*
 * Puts the sender, the console, or a named online player into a channel. The checks run in order:
 * the channel must exist, naming another player needs the fixed admin permission, and that player
 * must be online. A sender joining for itself needs the configured prefix followed by the channel
 * name. Storage then records the join through setConsoleChannel for the console or joinChannel for
 * a player. A false return from either is reported as already joined and stops before the success
 * message.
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

public class ChannelJoinSub extends ACSubCommand {
    private final ChannelStorage channelStorage = Core.getChannelStorage();
    /**
     * Static and reassigned by each constructor call: the configured permission plus a dot,
     * completed with a channel name both in suggestions and in the self-join check.
     */
    public static String permission;
    private static final String adminPermission = "advancedchat.admin.command.channel.join";


    public ChannelJoinSub(JavaPlugin plugin, ConfigCommand<CommandSender> mainCmd, CommandsHandler commandsHandler) {
        super(plugin, getConfig(commandsHandler, "channel.subcommands.join"), mainCmd, true);
        permission = getConfig().getPermission() + ".";
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        // Required channel argument, suggested only from sections the sender has the prefixed
        // permission for.
        addArgument(String.class, getArgConfig(commandsHandler, "channel.subcommands.join", "channel"),
                (sender) -> channelStorage.getChannelSections().stream().filter(s -> sender.hasPermission(permission + s)).collect(Collectors.toList())
        );
        addArgument(String.class, getArgConfig(commandsHandler, "channel.subcommands.join", "applyFor"),
                (sender) -> {
                    if (!sender.hasPermission(adminPermission)) return new ArrayList<>();
                    return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
                }
        ).asOptional();
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        // Index 1 is the channel, because index 0 is the subcommand word registered just before
        // it.
        String channelName = parseArgument(args, 1);
        ChatChannel channel = channelStorage.getChannel(channelName);

        if (channel == null) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.channel.invalid").replace("%channel_id%", channelName));
            return;
        }

        boolean applyForOther = false;
        CommandSender recipient;

        // A third token names the target player; the admin permission is required before that name
        // is looked up.
        if (args.length > 2) {
            if (!sender.hasPermission(adminPermission)) {
                TextNew.sendToastMessage(sender, null, channel.parsePlaceholders(Core.getLocaleHandler().getString("messages.noPermission")));
                return;
            }
            recipient = ASManager.getPlayerInsensitive(args[2]);
            applyForOther = true;

            if (recipient == null) {
                TextNew.sendToastMessage(sender, null,
                        channel.parsePlaceholders(Core.getLocaleHandler().getString("messages.recipientOffline")
                                .replace("%recipient_name%", args[2]))
                );
                return;
            }
        } else recipient = sender;


        if (applyForOther && !sender.hasPermission(adminPermission)) {
            TextNew.sendToastMessage(sender, recipient, channel.parsePlaceholders(Core.getLocaleHandler().getString("messages.noPermission")));
            return;
        }


        // Self-joins need the permission for the channel as typed, e.g. `a.join.` plus `global`.
        // Admins joining someone else skip this check.
        if (!applyForOther && !sender.hasPermission(permission + channelName)) {

            TextNew.sendToastMessage(sender, recipient, channel.parsePlaceholders(Core.getLocaleHandler().getString("messages.channel.noPermissionJoin")));
            return;
        }

        if (recipient instanceof ConsoleCommandSender) {
            // The console's channel is kept apart from player channels and set directly.
            if (!channelStorage.setConsoleChannel(channel)) {
                TextNew.sendToastMessage(sender, recipient, channel.parsePlaceholders(Core.getLocaleHandler().getString("messages.channel.alreadyJoined")));
                return;
            }
        } else {
            Player player = ((Player) recipient);
            if (!channelStorage.joinChannel(player.getUniqueId(), channel)) {
                TextNew.sendToastMessage(sender, recipient, channel.parsePlaceholders((applyForOther ? Core.getLocaleHandler().getString("messages.channel.alreadyJoinedRecipient")
                        : Core.getLocaleHandler().getString("messages.channel.alreadyJoined")).replace("%recipient_name%", recipient.getName()))
                );
                return;
            }
        }
        // Reached only after storage has accepted the join. %recipient_name% is the target's name,
        // or the sender's own name for a self-join.
        TextNew.sendToastMessage(sender, recipient, channel.parsePlaceholders((applyForOther ? Core.getLocaleHandler().getString("messages.channel.joinRecipient")
                : Core.getLocaleHandler().getString("messages.channel.join")).replace("%recipient_name%", recipient.getName()))
        );

    }
}
