/*
 * Gives players and console a tag command, with subcommands for listing, applying, deleting and
 * creating tags. The subcommands are registered in the constructor, and each one reads its
 * settings from the "tags.subcommands.<name>" section of the commands configuration. When the
 * command runs with no subcommand, a player gets the chat tags menu and any other sender gets a
 * localized players-only message.
 */
package net.jalrobex.chat.commands.impl.tags;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.tags.sub.ApplyTagSub;
import net.jalrobex.chat.commands.impl.tags.sub.CreateTagSub;
import net.jalrobex.chat.commands.impl.tags.sub.DeleteTagSub;
import net.jalrobex.chat.commands.impl.tags.sub.ListTagsSub;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.menus.ChatTagsMenu;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TagsCommand extends ConfigCommand<CommandSender> {

    /**
     * Loads the "tags" command settings and attaches all four subcommands, so each one is
     * reachable as an argument of this command.
     */
    public TagsCommand(JavaPlugin plugin, CommandsHandler commandsHandler) {
        super(plugin, getConfig(commandsHandler, "tags"), true);

        setSubCommands(
                new ListTagsSub(plugin, this, commandsHandler),
                new ApplyTagSub(plugin, this, commandsHandler),
                new DeleteTagSub(plugin, this, commandsHandler),
                new CreateTagSub(plugin, this, commandsHandler)
        );
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        // The menu needs an inventory to open, so senders that are not players, such as the
        // console, stop here.
        if (!(sender instanceof Player)) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly"));
            return;
        }
        new ChatTagsMenu((Player) sender).openInventory();
    }
}
