/*
 * Lets players turn on a command spy, which sends every chat command any player types to all
 * spies. The constructor adds a ProtocolLib listener for incoming chat-command packets. That
 * listener reads the shared SPYING set and sends each spy a formatted notice. onExecute adds a
 * player to the set or removes them, either for the sender or, with the admin permission, for a
 * named player. The quit handler drops players who leave, so they are not kept in the set.
 */
package net.jalrobex.chat.commands.impl.commandspy;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandSpyCommand extends ConfigCommand<CommandSender> implements Listener {
    /**
     * Shared by the packet listener, onExecute and onLeave; being in the set means the player
     * receives notices. It is a concurrent key set, so the listener can iterate it while a command
     * or a quit changes it.
     */
    public static final Set<Player> SPYING = ConcurrentHashMap.newKeySet();
    private static final String adminPermission = "advancedchat.admin.command.commandspy";
    public CommandSpyCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "commandspy"), false);
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        // A listener is added for each constructed instance, at HIGH priority, for client
        // chat-command packets only; plain chat messages do not reach it.
        manager.addPacketListener(new PacketAdapter(this.plugin, ListenerPriority.HIGH, PacketType.Play.Client.CHAT_COMMAND) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                // The first string field of the packet is the command text. The default format
                // adds the slash itself, and only %command% is replaced here; the sending player
                // is passed to the send call as its second argument.
                String command = event.getPacket().getStrings().read(0);
                Player player = event.getPlayer();

                SPYING.forEach(spy -> TextNew.sendToastMessage(spy, (OfflinePlayer) player, Core.getLocaleHandler().getString("messages.commandSpy.incoming",
                        "<yellow>COMMAND SPY <red>%player_name% </red><dark_gray>used </dark_gray><gray>/%command%</gray>").replace("%command%", command)));
            }
        });
        // Optional name of another player to toggle; the suggestions list every online player's
        // name.
        addArgument(String.class, getArgConfig(handler, "commandspy", "applyFor"),
                sender -> Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList())).asOptional();
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        CommandSender target;
        boolean applyForOther = false;

        // Any argument switches to admin mode. The permission is checked first, so a sender
        // without it returns before the name is ever looked up.
        if(args.length > 0) {
            if(!sender.hasPermission(adminPermission)) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.noPermission"));
                return;
            }

            target = ASManager.getPlayerInsensitive(args[0]);
            applyForOther = true;
            if(target == null) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.recipientOffline").replace("%recipient_name%", args[0]));
                return;
            }
        } else {
            target = sender;
        }

        // The target is not a Player only when no argument was given and the sender is a
        // non-player such as the console. If the player is in the set they are removed, otherwise
        // added. The wording depends on whether the sender named someone else, and
        // %recipient_name% is filled with the target's name.
        if(target instanceof Player) {
            Player player = (Player) target;
            if(SPYING.contains(player)) {
                SPYING.remove(player);
                TextNew.sendToastMessage(sender, target,
                        (applyForOther
                                ? Core.getLocaleHandler().getString("messages.commandSpy.offRecipient",
                                    "%prefix%<red>%recipient_name% has stopped spying on commands</red>")
                                : Core.getLocaleHandler().getString("messages.commandSpy.off",
                                    "%prefix%<red>You are no longer spying on commands</red>")).replace("%recipient_name%", player.getName()));
            } else {
                SPYING.add(player);
                TextNew.sendToastMessage(sender, target,
                        (applyForOther
                                ? Core.getLocaleHandler().getString("messages.commandSpy.onRecipient",
                                    "%prefix%<green>%recipient_name% is now spying on commands</green>")
                                : Core.getLocaleHandler().getString("messages.commandSpy.on",
                                    "%prefix%<green>You are now spying on commands</green>")).replace("%recipient_name%", player.getName()));
            }
        } else {
            Core.getAdventure().sender(sender).sendMessage(
                    TextNew.render(sender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly")));
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onLeave(PlayerQuitEvent event) {
        // Removes the quitting player so the set keeps no departed players and sends them nothing.
        SPYING.remove(event.getPlayer());
    }
}
