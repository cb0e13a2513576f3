/*
 * Clears chat for all online players by pushing blank lines, then optionally broadcasts a clear
 * notice. It reads its settings from the plugin config's "commands.clear" section.
 */
package net.jalrobex.chat.commands.impl.main_cmd.sub;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class ClearSub extends ACSubCommand {
    public ClearSub(JavaPlugin plugin, ConfigCommand<CommandSender> command, CommandsHandler handler) {
        super(plugin, getConfig(handler, "advancedchat.subcommands.clear"), command);

        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        ConfigurationSection cs = plugin.getConfig().getConfigurationSection("commands.clear");
        assert cs != null;
        // When "repeat" is missing, 20 is used.
        int repeat = cs.getInt("repeat", 20);
        String message = Core.getLocaleHandler().getString("messages.clear.onClear");
        boolean onClearMessage = cs.getBoolean("message");

        // Each player gets " \n" repeated repeat times in one message. With 20 that is twenty
        // blank lines, which scrolls earlier chat out of view.
        Bukkit.getOnlinePlayers().forEach(player -> player.sendMessage(StringUtils.repeat(" \n",repeat)));

        // Server clear message
        if (onClearMessage) {
            // Only sent when the section's "message" flag is true. The sender is passed as the
            // second argument of each toast.
            Bukkit.getOnlinePlayers().forEach(player -> TextNew.sendToastMessage(player, sender, message));
        }
    }
}
