/*
 * Holds a message as an Adventure component parsed once from MiniMessage text, so chat and the
 * action bar both receive that same component without parsing again.
 */
package com.github.ellavel.dreamapi.messages.types;

import com.github.ellavel.dreamapi.messages.Message;
import com.github.ellavel.dreamapi.messages.MessageType;

import lombok.Getter;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextReplacementConfig;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ModernMessage extends Message {

    @Getter
    private final Component message;

    public ModernMessage(String text) {
        this(MiniMessage.miniMessage().deserialize(text));
    }

    /**
     * Used by replaceText to wrap a component that is already built, skipping a second MiniMessage
     * parse.
     */
    private ModernMessage(Component message) {
        this.message = message;
    }

    @Override
    public void sendMessage(CommandSender sender) {
        sender.sendMessage(message);
    }

    @Override
    public void sendActionbar(Player player) {
        player.sendActionBar(message);
    }

    @Override
    public Message replaceText(String target, String replacement) {
        // The target is matched literally in the component's text, not as a pattern, and the
        // replacement goes in as plain text, so tags inside it are not parsed.
        return new ModernMessage(message.replaceText(TextReplacementConfig.builder().matchLiteral(target).replacement(replacement).build()));
    }

    @Override
    public MessageType getType() {
        return MessageType.MODERN;
    }
}
