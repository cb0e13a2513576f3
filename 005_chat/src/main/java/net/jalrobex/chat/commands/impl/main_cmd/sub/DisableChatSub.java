/*
 * Toggles a chat-disabled flag. The flag is stored in a static field, and a static check exposes
 * the bypass permission.
 */
package net.jalrobex.chat.commands.impl.main_cmd.sub;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;

public class DisableChatSub extends ACSubCommand {

    /**
     * Static and public, so it is one flag for the whole server process, read and written through
     * the class. Each run of the command flips it.
     */
    public static boolean disabled = false;

    public DisableChatSub(JavaPlugin plugin, ConfigCommand<CommandSender> command, CommandsHandler handler) {
        super(plugin, getConfig(handler, "advancedchat.subcommands.disable"), command);
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
    }

    /**
     * Checks one fixed permission node, independent of this subcommand's config.
     */
    public static boolean canBypassDisabledChat(Permissible permissible) {
        return permissible.hasPermission("advancedchat.bypass.disablechat");
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {

        // Disabled
        if (disabled) {
            disabled = false;
            // The second argument is the fallback text used when the locale has no entry for the
            // key.
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.disableChat.stop", "%prefix%<green>The chat is now enabled</green>"));

        // Enabled
        } else {
            disabled = true;
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.disableChat.start", "%prefix%<red>The chat is now disabled</red>"));
        }
    }
}
