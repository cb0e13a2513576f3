/*
 * Lists tags ten per page, with an optional page number that defaults to 1. The start offset is
 * computed first and checked against the tag count. It is then turned into the end offset, and
 * that window of the tag collection's list view is printed with a header showing the page and the
 * total page count.
 */
package net.jalrobex.chat.commands.impl.tags.sub;

import com.google.common.collect.ImmutableCollection;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.tags.ChatTag;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ListTagsSub extends ACSubCommand {
    public ListTagsSub(JavaPlugin plugin, ConfigCommand<CommandSender> parentCommand, CommandsHandler commandsHandler) {
        super(plugin, getConfig(commandsHandler, "tags.subcommands.list"), parentCommand, true);

        addFlat("list");

        // The page number is optional and parsed as an integer.
        addArgument(Integer.class, getArgConfig(commandsHandler, "tags.subcommands.list", "page")).asOptional();
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        // With no page argument, the first page is shown.
        int page = parseArgument(args, 1, 1);

        ImmutableCollection<ChatTag> tags = Core.getTagsHandler().getTags().values();

        int pageSize = 10;
        // This first holds the start index. Pages of 0 or less clamp to the
        // first page. Example: page 3 starts at 20.
        int index = Math.max(page - 1, 0) * pageSize;
        // An empty tag list also ends here, because the start of 0 is not below a size of 0.
        if (index >= tags.size()) {
            TextNew.sendToastMessage(sender, null, "&7There are no tags on this page");
            return;
        }

        // From here on, index holds the exclusive end. Example: with 25 tags, page 3 gives min(30,
        // 25) = 25, so 5 tags are shown.
        index = Math.min(index + pageSize, tags.size());

        // The total uses ceiling division, so 25 tags give (25 + 9) / 10 = 3 pages. The page shown
        // is the number as typed, even when it was clamped.
        TextNew.sendToastMessage(sender, null, "&f&lTags List &8[&7Page &o" + page + "&7/&o" + ((tags.size() + pageSize - 1) / pageSize) + "&8]");
        // The start is computed again from the page, because index now holds the end. The list
        // order follows the handler's collection order.
        tags
                .asList()
                .subList(Math.max(page - 1, 0) * pageSize, index)
                .forEach(tag -> {
                    // Each line shows the tag id, its format and the material of its display item.
                    TextNew.sendToastMessage(sender, null, "&f-&7 &o" + tag.getSectionName() + "&7: " + tag.getFormat() + "&7, material: &f" + tag.getItem().getType().name());
                });
    }
}
