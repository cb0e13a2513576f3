/*
 * Resolves the target, collects the channel objects behind its spied names, and fills the locale
 * list template with a rendered channel list and a yes/no spy-all value. It sends one toast per
 * template line. Only players have spy state, so a console target is turned away.
 */
package net.jalrobex.chat.commands.impl.channel.spy.sub;

import java.util.List;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.ChannelSpyPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.impl.utils.text.BooleanConverter;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Shows the spied channels of the sender, or of the online player named, and whether they spy on
 * all channels.
 */
public class ChannelSpyListSub extends ACSubCommand {
    public ChannelSpyListSub(JavaPlugin plugin, ConfigCommand<CommandSender> parentCommand, CommandsHandler handler) {
        super(plugin, getConfig(handler, "channelspy.subcommands.list"), parentCommand, true, true);

        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));

        addArgument(String.class, getArgConfig(handler, "channelspy.subcommands.list", "applyFor"),
                sender -> Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .collect(Collectors.toList())
        ).asOptional();
    }

    @Override
    public void onExecute(CommandSender sender, String[] arguments) {
        // The optional player name follows the sub-command word, so it sits at index 1; with no
        // name, the sender is the target.
        CommandSender target = arguments.length > 1 ? ASManager.getPlayerInsensitive(arguments[1]) : sender;
        if (target == null) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.recipientOffline").replace("%recipient_name%", arguments[1]));
            return;
        }

        // A console sender that gives no name reaches this check and gets the player-only message.
        if (!(target instanceof Player player)) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly"));
            return;
        }

        // Names are mapped to channels and gathered into a set, so names that resolve to the same
        // channel appear once. The set's iteration order decides the listing order, which may
        // differ from the stored order.
        String channelList = ChannelSpyPlayer.getSpiedChannels(player)
                .stream()
                .map(spiedChannel -> Core.getChannelStorage().getChannel(spiedChannel))
                .collect(Collectors.toSet()).stream()
                .map(spiedChannel -> spiedChannel.parsePlaceholders(
                        String.join("\n", Core.getLocaleHandler().getStringList("messages.channelSpy.spylist.channelFormat"))
                ))
                .collect(Collectors.joining("\n"));

        List<String> list = Core.getLocaleHandler().getStringList("messages.channelSpy.spylist.listFormat");

        // Both placeholders are filled in every template line; %spy_all% becomes the converter's
        // yes or no text for the spy-all state.
        list.replaceAll(format -> format.replace("%channel_list%", channelList)
                .replace("%spy_all%", BooleanConverter.booleanToYesNo(ChannelSpyPlayer.isSpyingOnAll(player)))
        );

        for (String line : list)
            TextNew.sendToastMessage(sender, null, line);
    }

}
