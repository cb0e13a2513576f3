/*
 * Defines the root chat command from the "advancedchat" config section. It attaches eight
 * subcommands, each given this command as parent and the shared handler for config lookups.
 * Running the root command on its own just shows the help page.
 */
package net.jalrobex.chat.commands.impl.main_cmd;

import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.AnnounceConfigSub;
import net.jalrobex.chat.commands.impl.main_cmd.sub.AnnounceSub;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ClearSub;
import net.jalrobex.chat.commands.impl.main_cmd.sub.CommandsSub;
import net.jalrobex.chat.commands.impl.main_cmd.sub.DisableChatSub;
import net.jalrobex.chat.commands.impl.main_cmd.sub.InfoSub;
import net.jalrobex.chat.commands.impl.main_cmd.sub.PreviewAnnouncementSub;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ReloadSub;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatCommand extends ConfigCommand<CommandSender> {

    public ChatCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "advancedchat"), true);
        // Each subcommand registers its own flat word, aliases and arguments in its constructor,
        // so all of them are built here before being handed to setSubCommands.
        setSubCommands(
            new ReloadSub(plugin, this, handler),
            new AnnounceSub(plugin, this, handler),
            new AnnounceConfigSub(plugin, this, handler),
            new PreviewAnnouncementSub(plugin, this, handler),
            new ClearSub(plugin, this, handler),
            new InfoSub(plugin, this, handler),
            new CommandsSub(plugin, this, handler),
            new DisableChatSub(plugin, this, handler)
        );
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        // Passes "&c" and the raw arguments straight to sendHelpPage. No other handling happens at
        // the root level.
        sendHelpPage(sender, "&c", args);
    }
}
