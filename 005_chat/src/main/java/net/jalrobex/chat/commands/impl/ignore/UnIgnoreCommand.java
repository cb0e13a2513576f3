/*
 * Root of the unignore command. It registers two subcommands and, when run alone, shows the help
 * page; its configured permission is published through a static check.
 */
package net.jalrobex.chat.commands.impl.ignore;

import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.ignore.sub.UnIgnoreAllSub;
import net.jalrobex.chat.commands.impl.ignore.sub.UnIgnorePlayerSub;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;

public class UnIgnoreCommand extends ConfigCommand<CommandSender> {
    /**
     * Assigned only in the constructor, so canUnIgnore checks the permission of the most recently
     * built instance and has no value before one exists.
     */
    private static String permission;

    public UnIgnoreCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "unignore"), true);

        permission = getConfig().getPermission();

        setSubCommands(
                new UnIgnoreAllSub(plugin, this, handler),
                new UnIgnorePlayerSub(plugin, this, handler)
        );
    }

    public static boolean canUnIgnore(Permissible permissible) {
        return permissible.hasPermission(permission);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        sendHelpPage(sender, "&c", args);
    }
}
