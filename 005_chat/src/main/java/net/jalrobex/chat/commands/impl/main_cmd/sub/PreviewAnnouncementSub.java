/*
 * Shows one configured announcement to the sender as a preview. The single id argument offers the
 * announcement handler's current keys as tab completions, and execution sends every line of the
 * matching announcement as its own toast message, or an error when the id is unknown.
 */
package net.jalrobex.chat.commands.impl.main_cmd.sub;

import java.util.ArrayList;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class PreviewAnnouncementSub extends ACSubCommand {

    public PreviewAnnouncementSub(JavaPlugin plugin,
                                  ConfigCommand<CommandSender> command, CommandsHandler commandsHandler) {
        super(plugin,
                getConfig(commandsHandler, "advancedchat.subcommands.preview"), command, true);
        // The subcommand's name and aliases come from the config section loaded in the super call,
        // so renaming it in config changes what players type.
        addFlatWithAliases(this.getConfig().getCommand(), this.getConfig().getAliases().toArray(new String[0]));

        addArgument(String.class, getArgConfig(commandsHandler, "advancedchat.subcommands.preview", "id"),
                (t) -> new ArrayList<>(Core.getAnnouncementsHandler().getAnnouncements().keySet()));
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {

        // Index 1 is read, not 0, and the result is used directly as the announcement map key.
        String id = this.parseArgument(args, 1);

        // Known ids are checked first because the lookup below iterates the map value, which would
        // be absent for an unknown id.
        if (!Core.getAnnouncementsHandler().getAnnouncements().containsKey(id)) {
            TextNew.sendToastMessage(sender, null, "&cInvalid announcement ID");
            return;
        }
        for (String announceLine : Core.getAnnouncementsHandler().getAnnouncements().get(id)) {
            TextNew.sendToastMessage(sender, null, announceLine);
        }
    }
}
