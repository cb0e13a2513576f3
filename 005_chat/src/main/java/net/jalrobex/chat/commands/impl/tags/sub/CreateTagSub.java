/*
 * Creates or replaces a tag from an id, a format string and an optional material name. The
 * material defaults to NAME_TAG, and it must name a Bukkit material that is an item before the
 * tags handler is called. A true result from the handler is reported as an override, and the
 * creation message is sent in both cases.
 */
package net.jalrobex.chat.commands.impl.tags.sub;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class CreateTagSub extends ACSubCommand {
    public CreateTagSub(JavaPlugin plugin, ConfigCommand<CommandSender> parentCommand, CommandsHandler commandsHandler) {
        super(plugin, getConfig(commandsHandler, "tags.subcommands.create"), parentCommand, true);

        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));

        addArgument(String.class, getArgConfig(commandsHandler, "tags.subcommands.create", "id"));
        addArgument(String.class, getArgConfig(commandsHandler, "tags.subcommands.create", "tag"));
        // The material argument is optional, so "create vip &a[VIP]" is valid and falls back to
        // the default at parse time.
        addArgument(String.class, getArgConfig(commandsHandler, "tags.subcommands.create", "material")).asOptional();
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        String id = parseArgument(args, 1);
        String tag = parseArgument(args, 2);
        // With no third argument, the NAME_TAG constant name is used.
        String material = parseArgument(args, 3, Material.NAME_TAG.name());
        // The lookup is by material constant name, and unknown names give null. A material that
        // cannot exist as an item stack is rejected as well, because the tag is shown as an item.
        Material type = Material.getMaterial(material);
        if (type == null || !type.isItem()) {
            TextNew.sendToastMessage(sender, null, "&cInvalid material: " +
                    "&o" + material +
                    "&c, please use a valid material name: https://hub.spigotmc.org/javadocs/bukkit/org/bukkit/Material.html");
            return;
        }
        // A true return is reported as replacing an existing tag with the same id. The creation
        // message below is then sent as well.
        if (Core.getTagsHandler().createTag(id, tag, material)) {
            TextNew.sendToastMessage(sender, null, "&7Previous tag &o" + id + "&7 has been overridden");
        }

        TextNew.sendToastMessage(sender, null, "&7Tag &o" + id + "&7 has been created: " + tag + "&7, material: &b" + material);
    }
}
