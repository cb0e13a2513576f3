/*
 * Forces a configured announcement to display immediately. The name is read from args[1] and
 * checked against the keys of the announcements map from Core's announcements handler. An unknown
 * name gets a locale reply; a known one goes to displayAnnouncement.
 */
package net.jalrobex.chat.commands.impl.main_cmd.sub;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.announcements.AnnouncementsHandler;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class AnnounceConfigSub extends ACSubCommand {

    /**
     * Fetched from Core when the instance is created. Both the suggestion lambda and onExecute use
     * this one reference.
     */
    private final AnnouncementsHandler announcementsHandler = Core.getAnnouncementsHandler();

    public AnnounceConfigSub(JavaPlugin plugin, ConfigCommand<CommandSender> command, CommandsHandler handler) {
        // Both flags are true: permission is required and the console flag is on.
        super(plugin, getConfig(handler, "advancedchat.subcommands.announceconfig"), command, true, true);

        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        // Suggestions are the announcement map's keys, read each time suggestions are requested.
        addArgument(String.class, "announcement", sender -> announcementsHandler.getAnnouncements().keySet());
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        String announcement = args[1];

        // Cannot find
        if (!announcementsHandler.getAnnouncements().containsKey(announcement)) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.announceConfig").replace("%announcement%", announcement));
            return;
        }

        // Force display
        announcementsHandler.displayAnnouncement(announcement);
    }
}
