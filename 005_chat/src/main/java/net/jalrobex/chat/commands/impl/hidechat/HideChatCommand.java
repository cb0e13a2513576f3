/*
 * Toggles, for the player who runs it, whether chat messages are hidden, storing the state through
 * HideChatPlayer. It also exposes a static check of a fixed hidechat bypass permission.
 */
package net.jalrobex.chat.commands.impl.hidechat;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.HideChatPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;

public class HideChatCommand extends ConfigCommand<CommandSender> {
    public HideChatCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "hidechat"), false);
    }

    /**
     * The node is fixed and does not depend on the command's configured permission, so it works
     * without any instance being built.
     */
    public static boolean canBypassHiddenChat(Permissible permissible) {
        return permissible.hasPermission("advancedchat.bypass.hidechat");
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if(sender instanceof Player) {
            Player player = (Player) sender;
            // Flips the stored flag and reports the new state, so running the command twice
            // restores the original setting; non-players instead get the player-only message.
            if(HideChatPlayer.isHidingChat(player)) {
                HideChatPlayer.stopHidingChat(player);
                TextNew.sendToastMessage(player, Core.getLocaleHandler().getString("messages.hideChat.stop",
                        "%prefix%<red>You are no longer hiding chat messages</red>"));
            } else {
                HideChatPlayer.setHideChat(player);
                TextNew.sendToastMessage(player, Core.getLocaleHandler().getString("messages.hideChat.start",
                        "%prefix%<green>You are now hiding all chat messages</green>"));
            }
        } else {
            Core.getAdventure().sender(sender).sendMessage(
                    TextNew.render(sender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly")));
        }
    }
}
