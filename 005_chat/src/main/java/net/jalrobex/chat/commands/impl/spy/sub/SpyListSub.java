/*
 * Builds a spy report from the SpyPlayer state of one player and sends it line by line. The player
 * is found by the optional name or, without one, is the sender. Each spied name is rendered
 * through the playerFormat template, and the joined result fills %player_list% in every listFormat
 * line.
 */
package net.jalrobex.chat.commands.impl.spy.sub;

import java.util.List;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.SpyPlayer;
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
 * Shows the sender the names they, or the online player named, spy on and whether spy-on-all is
 * on.
 */
public class SpyListSub extends ACSubCommand {

    public SpyListSub(JavaPlugin plugin, ConfigCommand<CommandSender> parent, CommandsHandler handler) {
        super(plugin, getConfig(handler, "spy.subcommands.list"), parent, true, true);
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        addArgument(String.class, getArgConfig(handler, "spy.subcommands.list", "applyFor"), (ce) -> {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
        }).asOptional();
    }

    @Override
    public void onExecute(CommandSender commandSender, String[] args) {

        // With no name the sender is used, and a console sender then falls through to
        // playerCommandOnly below.
        CommandSender target = args.length > 1 ? ASManager.getPlayerInsensitive(args[1]) : commandSender;
        // Only a failed name lookup can leave target null here.
        if (target == null) {
            TextNew.sendToastMessage(commandSender, null, Core.getLocaleHandler().getString("messages.recipientOffline")
                    .replace("%recipient_name%", args[1]));
            return;
        }
        if (target instanceof Player) {
            Player player = (Player) target;
            // For each name, the playerFormat lines are joined with newlines into one template,
            // and the entries are then joined with newlines too. Example: names Alex and Sam with
            // the format "- %player_name%" give "- Alex\n- Sam"; no names give an empty string.
            String playerList = SpyPlayer.getSpiedPlayers(player).stream().map(s ->
                            String.join("\n", Core.getLocaleHandler().getStringList("messages.spy.spylist.playerFormat"))
                                    .replace("%player_name%", s))
                    .collect(Collectors.joining("\n"));

            List<String> messages = Core.getLocaleHandler().getStringList("messages.spy.spylist.listFormat");
            // Both placeholders are filled in every line of the list format, with %spy_all% coming
            // from BooleanConverter.booleanToYesNo. The list returned by getStringList is changed
            // in place.
            messages.replaceAll(s -> s.replace("%player_list%", playerList)
                    .replace("%spy_all%", BooleanConverter.booleanToYesNo(SpyPlayer.isSpyingOnAll(player))));
            for (String message : messages) {
                TextNew.sendToastMessage(commandSender, null, message);
            }
            return;
        }
        TextNew.sendToastMessage(commandSender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly"));
    }

}
