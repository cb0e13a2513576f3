/*
 * Applies an existing tag to an online player. It takes the player first and then a tag id, and
 * tab completion offers the ids of the tags that exist now. The handler's tag map is checked
 * before the tag is set, so an unknown id is reported and changes nothing.
 */
package net.jalrobex.chat.commands.impl.tags.sub;

import java.util.ArrayList;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ApplyTagSub extends ACSubCommand {
    public ApplyTagSub(JavaPlugin plugin, ConfigCommand<CommandSender> parentCommand, CommandsHandler commandsHandler) {
        super(plugin, getConfig(commandsHandler, "tags.subcommands.apply"), parentCommand, true);

        // Registers the configured command word and its aliases as the literal that selects this
        // subcommand.
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));

        addArgument(Player.class, getArgConfig(commandsHandler, "tags.subcommands.apply", "player"));
        // The completion list is rebuilt from the live tag map on each request, so newly created
        // or deleted tags show up straight away.
        addArgument(String.class, getArgConfig(commandsHandler, "tags.subcommands.apply", "tag"),
                sender -> new ArrayList<>(Core.getTagsHandler().getTags().keySet())
        );
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        // Index 0 holds the subcommand word, so the player argument is at 1 and the tag is at 2.
        Player player = parseArgument(args, 1);
        if (!isPlayerOnline(sender, player)) return;

        String tag = parseArgument(args, 2);
        // Lookups match the exact map key, so a tag id that differs only in letter case counts as
        // missing.
        if (!Core.getTagsHandler().getTags().containsKey(tag)) {
            TextNew.sendToastMessage(sender, null, "&cTag &o" + tag + "&c does not exist");
            return;
        }

        Core.getTagsHandler().setTag(player, tag);

        TextNew.sendToastMessage(sender, null, "&7Tag &o" + tag + "&7 has been applied to &o" + player.getName());
    }
}
