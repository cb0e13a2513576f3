/*
 * Sets item display names and lore from Message objects by flattening each one to a section-sign
 * legacy string, the form these ItemMeta setters take.
 */
package com.github.ellavel.dreamapi.utils;

import com.github.ellavel.dreamapi.messages.Message;
import com.github.ellavel.dreamapi.messages.types.LegacyMessage;
import com.github.ellavel.dreamapi.messages.types.ModernMessage;

import java.util.List;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtils {

    public static void setItemName(ItemMeta meta, Message name) {
        meta.setDisplayName(legacy(name));
    }

    public static void setItemLore(ItemMeta meta, List<Message> lore) {
        meta.setLore(lore.stream().map(ItemUtils::legacy).toList());
    }

    /**
     * Modern components are serialized to section-sign text; any other message is cast to
     * LegacyMessage and its already converted string is used directly.
     */
    private static String legacy(Message message) {
        if (message instanceof ModernMessage modern)
            return LegacyComponentSerializer.legacySection().serialize(modern.getMessage());
        return ((LegacyMessage) message).getMessage();
    }
}
