package net.jalrobex.chat.impl.utils.hooks.plugins;

import com.palmergames.bukkit.TownyChat.Chat;

import net.jalrobex.chat.impl.utils.hooks.PluginHookInstance;

import org.bukkit.entity.Player;

public class TownyChatHook extends PluginHookInstance {

    /**
     * True when TownyChat has put the player in one of its channels.
     */
    public boolean isInTownyChannel(Player player) {
        return Chat.getTownyChat().getPlayerChannel(player) != null;
    }
}
