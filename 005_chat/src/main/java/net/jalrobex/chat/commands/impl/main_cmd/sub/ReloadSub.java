/*
 * Reloads the plugin's runtime state from disk on demand. Execution refreshes the server name, the
 * main and command configs, locale, channels, custom commands and every feature handler in a fixed
 * sequence. It then confirms to the sender with a message read from the freshly reloaded locale.
 */
package net.jalrobex.chat.commands.impl.main_cmd.sub;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.WarnCommand;
import net.jalrobex.chat.cross_server.player.CrossServerPlayersHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.menu_links.MenuLinkHandler;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ReloadSub extends ACSubCommand {

    public ReloadSub(JavaPlugin plugin,
                     ConfigCommand<CommandSender> command, CommandsHandler commandsHandler) {
        super(plugin,
                getConfig(commandsHandler, "advancedchat.subcommands.reload"), command, true);

        addFlatWithAliases(this.getConfig().getCommand(), this.getConfig().getAliases().toArray(new String[0]));
    }

    @Override
    public void onExecute(CommandSender commandSender, String[] strings) {

        // The server name is fetched first, ahead of the handlers that are reloaded after it.
        CrossServerPlayersHandler.fetchServerName();
        Core.getFormattingHandler().reload();
        Core.getInstance().reloadConfig();
        Core.getCommandsHandler().reloadConfig();
        Core.getChatColorHandler().reload();
        // The locale file is reloaded before the prefix is set and before the confirmation text is
        // looked up, so both use the new locale values.
        Core.getLocaleHandler().getFile().reloadLocaleConfig();
        Core.getLocaleHandler().setPrefix("prefix");
        Core.getChannelStorage().reload();
        Core.getCustomCommandsStorage().reload();
        Core.getJoinMessagesHandler().reload();
        Core.getAnnouncementsHandler().reload();
        Core.getCustomizerHandler().reload();
        Core.getGamesHandler().reload();
        Core.getSwearWordsHandler().reload();
        Core.getAiHandler().reload();
        Core.getRuleHandler().reload();
        Core.getTagsHandler().reload();
        Core.getChatColorHandler().reload();
        // Warn data is loaded through a static call rather than a handler from Core.
        WarnCommand.load();
        Core.getCommandsHiderHandler().reload();
        Core.getServerListMOTDHandler().reload();
        Core.getVariablesHandler().reload();
        MenuLinkHandler.reload();
        Core.getChatBubbleHandler().reload();
        // The confirmation is sent last, so the sender only sees it after every reload call above
        // has returned without throwing.
        TextNew.sendToastMessage(commandSender, null, Core.getLocaleHandler().getString("messages.reload"));
    }
}
