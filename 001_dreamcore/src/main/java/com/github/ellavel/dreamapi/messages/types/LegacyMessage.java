/*
 * Keeps a message as a string whose ampersand colour codes become section-sign codes once, in the
 * constructor. Chat gets that string as is, while the action bar gets a component parsed from the
 * same section-sign codes.
 */
package com.github.ellavel.dreamapi.messages.types;

import com.github.ellavel.dreamapi.messages.Message;
import com.github.ellavel.dreamapi.messages.MessageType;
import com.github.ellavel.dreamapi.messages.utils.LegacyText;

import lombok.Getter;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LegacyMessage extends Message {

    // The text with its colour codes already turned into section signs.
    @Getter
    private final String message;

    public LegacyMessage(String message) {
        this.message = LegacyText.replaceAllColorCodes(message);
    }

    @Override
    public void sendMessage(CommandSender sender) {
        sender.sendMessage(message);
    }

    @Override
    public void sendActionbar(Player player) {
        player.sendActionBar(LegacyComponentSerializer.legacySection().deserialize(message));
    }

    @Override
    public Message replaceText(String target, String replacement) {
        // The new instance runs the code conversion again, so ampersand codes inside the
        // replacement are coloured too, while codes already converted pass through untouched.
        return new LegacyMessage(message.replace(target, replacement));
    }

    @Override
    public MessageType getType() {
        return MessageType.LEGACY;
    }
}
