/*
 * Deletes a tag by id. Tab completion offers the current tag ids, and an id that is not in the
 * handler's tag map is reported and left alone, so deleteTag is only called for ids that exist.
 */
package net.jalrobex.chat.commands.impl.tags.sub;

import java.util.ArrayList;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class DeleteTagSub extends ACSubCommand {
    public DeleteTagSub(JavaPlugin plugin, ConfigCommand<CommandSender> parentCommand, CommandsHandler commandsHandler) {
        super(plugin, getConfig(commandsHandler, "tags.subcommands.delete"), parentCommand, true);

        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));

        // Suggestions are read from the tag map each time, so a deleted id stops being offered
        // right away.
        addArgument(String.class, getArgConfig(commandsHandler, "tags.subcommands.delete", "tag"),
                sender -> new ArrayList<>(Core.getTagsHandler().getTags().keySet())
        );
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        String tag = parseArgument(args, 1);
        // The existence check comes first, so a missing id produces an error message instead of a
        // success message.
        if (!Core.getTagsHandler().getTags().containsKey(tag)) {
            TextNew.sendToastMessage(sender, null, "&cTag &o" + tag + "&c does not exist");
            return;
        }

        Core.getTagsHandler().deleteTag(tag);

        TextNew.sendToastMessage(sender, null, "&7Tag &o" + tag + "&7 has been deleted");
    }
}
