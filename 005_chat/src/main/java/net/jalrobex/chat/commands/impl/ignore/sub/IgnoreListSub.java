/*
 * Shows the sender which players they ignore and whether they ignore everyone, building the output
 * from two locale list formats.
 */
package net.jalrobex.chat.commands.impl.ignore.sub;

import java.util.List;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.IgnoredPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.impl.utils.text.BooleanConverter;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class IgnoreListSub extends ACSubCommand {

    public IgnoreListSub(JavaPlugin plugin, ConfigCommand<CommandSender> parent, CommandsHandler handler) {
        super(plugin, getConfig(handler, "ignore.subcommands.list"), parent, true);

        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        // onExecute reads no arguments, so the output always describes the sender's own ignore
        // data, whatever name is given here.
        addArgument(String.class, getArgConfig(handler, "ignore.subcommands.list", "applyFor"),
                sender -> Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList())).asOptional();
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if(sender instanceof Player) {
            Player player = (Player) sender;

            // Each ignored name renders the playerFormat lines, joined by newlines, with
            // %player_name% filled in, and the entries are then joined by newlines. For example,
            // names [A, B] with format [- %player_name%] give "- A\n- B"; an empty ignore list
            // gives an empty string.
            String list = IgnoredPlayer.getIgnoredPlayers(player)
                    .stream()
                    .map(name -> String.join("\n",
                            Core.getLocaleHandler().getStringList("messages.ignore.ignorelist.playerFormat")).replace("%player_name%", name))
                    .collect(Collectors.joining("\n"));
            List<String> output = Core.getLocaleHandler().getStringList("messages.ignore.ignorelist.listFormat");
            // Each listFormat line gets the joined list and a yes/no value for the ignore-all
            // flag, and then each line is sent as its own message.
            output.replaceAll(s -> s.replace("%player_list%", list).replace("%ignored_all%", BooleanConverter.booleanToYesNo(IgnoredPlayer.hasAllIgnored(player))));

            for(String message : output) {
                TextNew.sendToastMessage(sender, null, message);
            }
        } else {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly"));
        }
    }
}
