/*
 * Lets a player answer whoever last messaged them. It reads the partner name from MsgCommand's
 * shared historyMap and sends the joined arguments through MsgCommand.send with noisy set, so a
 * reply to the console is delivered too. With no stored partner it sends a locale message instead,
 * as a toast for players and rendered through Adventure for other senders.
 */
package net.jalrobex.chat.commands.impl.msg;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.IgnoredPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.listeners.ChatListener;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.Nullable;

public class ReplyCommand extends ConfigCommand<CommandSender> {

    /**
     * Set only by the constructor, so canReply depends on the command having been created.
     */
    private static String permission;

    public ReplyCommand(JavaPlugin plugin, CommandsHandler commandsHandler) {
        super(plugin,
                getConfig(commandsHandler, "reply"), true);

        permission = getConfig().getPermission();

        this.addArgument(String.class, getArgConfig(commandsHandler, "reply", "message"));
    }

    public static boolean canReply(Permissible player) {
        return player.hasPermission(permission);
    }

    @Override
    public void onExecute(CommandSender player, String[] message) {

        // The key is the sender's current name; MsgCommand stores some entries under the name as
        // typed, so the lookup is case-sensitive.
        @Nullable String last = MsgCommand.historyMap.get(player.getName());

        if (last == null || !MsgCommand.historyMap.containsValue(last)) {
            if (player instanceof Player) {
                TextNew.sendToastMessage((Player) player, Core.getLocaleHandler().getString("messages.reply.noReply"));
            } else {
                Core.getAdventure().sender(player).sendMessage(TextNew.render(player, last,
                        Core.getLocaleHandler().getString("messages.reply.noReply")));
            }
            return;
        }
        // Unlike MsgCommand.onExecute, no empty-message, self or online check runs here; send
        // forwards the reply to other servers regardless.
        MsgCommand.send(player, last, ChatListener.escapeChars(String.join(" ", message)), true, IgnoredPlayer.canBypassIgnore(player));
    }
}
