package net.jalrobex.chat.impl.utils.hooks.plugins;

import com.palmergames.bukkit.TownyChat.Chat;

import net.jalrobex.chat.impl.utils.hooks.PluginHookInstance;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TownyChatHook extends PluginHookInstance {

    private final Chat chat = (Chat) Bukkit.getPluginManager().getPlugin("TownyChat");

    /**
     * True when TownyChat has put the player in one of its channels.
     */
    public boolean isInTownyChannel(Player player) {
        return chat.getPlayerChannel(player) != null;
    }
}
