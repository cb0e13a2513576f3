/*
 * Switches channel auto-join on or off for the sender or, with an admin permission, for a named
 * online player. The state is a byte flag kept in the player's persistent data under
 * CHANNEL_AUTO_JOIN_BLOCK. When the flag is present auto-join is blocked, so each run flips it: an
 * absent flag is set and a present one is removed. The optional player argument is suggested only
 * to senders holding the fixed admin permission, and the same permission is checked again on
 * execution.
 */
package net.jalrobex.chat.commands.impl.channel.sub;

import java.util.ArrayList;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.impl.utils.pdc.PDCHandler;
import net.jalrobex.chat.pdc.PDCKey;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ChannelAutoJoinSub extends ACSubCommand {
    /**
     * Static and reassigned by each constructor call: the configured permission plus a trailing
     * dot, so a suffix can be appended, e.g. `a.autojoin` becomes `a.autojoin.`.
     */
    public static String permission;
    private static final String adminPermission = "advancedchat.admin.command.channel.autojoin";


    public ChannelAutoJoinSub(JavaPlugin plugin, ConfigCommand<CommandSender> mainCmd, CommandsHandler commandsHandler) {
        super(plugin, getConfig(commandsHandler, "channel.subcommands.autojoin"), mainCmd, true);
        permission = getConfig().getPermission() + ".";
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        addArgument(String.class, getArgConfig(commandsHandler, "channel.subcommands.autojoin", "applyFor"),
                (sender) -> {
                    // Senders without the admin permission get an empty suggestion list, so other
                    // players' names are not offered to them.
                    if (!sender.hasPermission(adminPermission)) return new ArrayList<>();
                    return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
                }).asOptional();
    }


    @Override
    public void onExecute(CommandSender sender, String[] args) {
        boolean applyForOther = false;
        Player player;
        // Only the subcommand word and the optional name exist, so a length above 1 means a name
        // was typed.
        if (args.length > 1) {
            // Checked before the player lookup, so a sender without the permission gets
            // noPermission even when the name is of an offline player.
            if (!sender.hasPermission(adminPermission)) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.noPermission"));
                return;
            }

            player = ASManager.getPlayerInsensitive(args[1]);
            applyForOther = true;

            if (player == null) {
                TextNew.sendToastMessage(sender, null,
                        Core.getLocaleHandler().getString("messages.recipientOffline")
                                .replace("%recipient_name%", args[1])
                );
                return;
            }
        } else {
            if (!(sender instanceof Player)) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly"));
                return;
            }
            player = ((Player) sender);
        }

        // No flag means auto-join is currently on, so this branch turns it off. The second
        // argument to getString is the text used when the locale has no such key.
        if (!PDCHandler.has(player, PDCKey.CHANNEL_AUTO_JOIN_BLOCK.getKey(), PDCKey.CHANNEL_AUTO_JOIN_BLOCK.getDataType())) {
            TextNew.sendToastMessage(sender, player, (applyForOther ? Core.getLocaleHandler().getString("messages.channel.offAutoJoinRecipient",
                    "%prefix%<red>Disabled auto-join for %recipient_name%!</red>") : Core.getLocaleHandler().getString("messages.channel.offAutoJoin",
                    "%prefix%<red>Auto-join disabled!</red>")).replace("%recipient_name%", player.getName()));

            // Only the presence of the key is tested, so the stored value 1 carries no further
            // meaning.
            PDCHandler.set(player, PDCKey.CHANNEL_AUTO_JOIN_BLOCK.getKey(), PDCKey.CHANNEL_AUTO_JOIN_BLOCK.getDataType(), (byte) 1);
            return;
        }
        TextNew.sendToastMessage(sender, player, (applyForOther ? Core.getLocaleHandler().getString("messages.channel.onAutoJoinRecipient",
                "%prefix%<green>Enabled auto-join for %recipient_name%!</green>") : Core.getLocaleHandler().getString("messages.channel.onAutoJoin",
                "%prefix%<green>Auto-join enabled!</green>")).replace("%recipient_name%", player.getName()));
        // Deleting the key is what turns auto-join back on; the flag is not set to some other
        // value.
        PDCHandler.remove(player, PDCKey.CHANNEL_AUTO_JOIN_BLOCK.getKey());

    }


}
