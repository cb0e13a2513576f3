/*
 * Root of the ignore command. Run alone it only shows the help page, while its three subcommands
 * do the work: toggling ignore-all, toggling one ignored player, and listing ignores. Its
 * configured permission is published through a static check.
 */
package net.jalrobex.chat.commands.impl.ignore;

import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.ignore.sub.IgnoreAllSub;
import net.jalrobex.chat.commands.impl.ignore.sub.IgnoreListSub;
import net.jalrobex.chat.commands.impl.ignore.sub.IgnorePlayerSub;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;

public class IgnoreCommand extends ConfigCommand<CommandSender> {
    /**
     * Static copy of the configured permission, assigned only in the constructor. canIgnore
     * therefore depends on an instance having been built, and the last instance built sets the
     * value.
     */
    private static String permission;

    public IgnoreCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "ignore"), true);

        permission = getConfig().getPermission();

        setSubCommands(
                new IgnoreAllSub(plugin, this, handler),
                new IgnorePlayerSub(plugin, this, handler),
                new IgnoreListSub(plugin, this, handler)
        );
    }

    public static boolean canIgnore(Permissible permissible) {
        return permissible.hasPermission(permission);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        sendHelpPage(sender, "&c", args);
    }
}
