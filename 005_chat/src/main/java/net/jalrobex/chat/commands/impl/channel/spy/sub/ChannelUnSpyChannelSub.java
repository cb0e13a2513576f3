/*
 * Turns off spying on one channel, either for the sender or for a named online player. The
 * constructor registers the subcommand word and aliases, then a channel argument suggested from
 * the channels the sender is allowed to use, then an optional player name suggested from online
 * players. On execution the channel id is checked first, then the target is resolved. The target
 * must already be spying on that channel, and only then is the confirmation sent and the spy entry
 * removed.
 */
package net.jalrobex.chat.commands.impl.channel.spy.sub;

import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChannelStorage;
import net.jalrobex.chat.channel.ChatChannel;
import net.jalrobex.chat.chat.pdc.ChannelSpyPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ChannelUnSpyChannelSub extends ACSubCommand {
    /**
     * Captured from Core once, when the command object is built; every lookup in onExecute goes
     * through this same storage.
     */
    private final ChannelStorage storage = Core.getChannelStorage();

    public ChannelUnSpyChannelSub(JavaPlugin plugin, ConfigCommand<CommandSender> mainCmd, CommandsHandler commandsHandler) {
        super(plugin, getConfig(commandsHandler, "channelunspy.subcommands.channel"), mainCmd, true);
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        addArgument(String.class, getArgConfig(commandsHandler, "channelunspy.subcommands.channel", "channel"),
                (sender) -> storage.getAllowedChannels(sender).stream().map(ChatChannel::getSectionName).collect(Collectors.toList()));
        // Because this argument is optional, args has length 2 or 3: the subcommand word, the
        // channel id, then perhaps a player name, in the order they are registered here.
        addArgument(String.class, getArgConfig(commandsHandler, "channelunspy.subcommands.channel", "applyFor"),
                (sender) -> Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList())).asOptional();
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        String channelId = args[1];

        // An unknown id stops here, with %channel_id% replaced by the text as typed, so `foo`
        // yields the invalid-channel message naming `foo`.
        if (!storage.isChannel(channelId)) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.channel.invalid").replace("%channel_id%", channelId));
            return;
        }

        ChatChannel channel = storage.getChannel(channelId);
        boolean applyForOther = false;
        Player player;

        // A third token means the target is another player, and applyForOther switches every later
        // message to its recipient wording.
        if (args.length > 2) {
            player = ASManager.getPlayerInsensitive(args[2]);
            applyForOther = true;

            // A name that resolves to no online player ends the command, and the typed name is put
            // into %recipient_name%.
            if (player == null) {
                TextNew.sendToastMessage(sender, null,
                        channel.parsePlaceholders(Core.getLocaleHandler().getString("messages.recipientOffline")
                                .replace("%recipient_name%", args[2]))
                );
                return;
            }
        } else {
            // With no name given, the target is the sender itself, which the console cannot be.
            if (!(sender instanceof Player)) {
                TextNew.sendToastMessage(sender, null, channel.parsePlaceholders(Core.getLocaleHandler().getString("messages.playerCommandOnly")));
                return;
            }
            player = ((Player) sender);
        }


        // Nothing is removed if the target is not spying on this channel; only the not-spying
        // message goes out.
        if (!ChannelSpyPlayer.isSpying(player, channelId)) {
            TextNew.sendToastMessage(sender, player,
                    channel.parsePlaceholders((applyForOther ? Core.getLocaleHandler().getString("messages.channelSpy.notSpyingRecipient")
                            : Core.getLocaleHandler().getString("messages.channelSpy.notSpying")).replace("%recipient_name%", player.getName()))
            );
            return;
        }

        TextNew.sendToastMessage(sender, player,
                channel.parsePlaceholders((applyForOther ? Core.getLocaleHandler().getString("messages.channelSpy.offRecipient")
                        : Core.getLocaleHandler().getString("messages.channelSpy.false")).replace("%recipient_name%", player.getName()))
        );
        ChannelSpyPlayer.removeChannelSpy(player, channelId);
    }
}
