package com.github.ellavel.dreamapi.messages;

import com.github.ellavel.dreamapi.messages.types.LegacyMessage;
import com.github.ellavel.dreamapi.messages.types.ModernMessage;

import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A text sent to players: either legacy (&amp; colour codes) or modern (MiniMessage tags).
 */
public abstract class Message {

    private static final Pattern MINI_MESSAGE_TAG = Pattern.compile("<[a-z#/!][^<>]*>");
    private static final Pattern LEGACY_CODE = Pattern.compile("[&\u00a7][0-9a-fk-orx#]", Pattern.CASE_INSENSITIVE);

    /**
     * Text with MiniMessage tags and no legacy colour codes is modern; everything else is legacy.
     */
    public static Message fromText(String text) {
        if (MINI_MESSAGE_TAG.matcher(text).find() && !LEGACY_CODE.matcher(text).find())
            return new ModernMessage(text);
        return new LegacyMessage(text);
    }

    public abstract void sendMessage(CommandSender sender);

    public abstract void sendActionbar(Player player);

    /**
     * Returns a copy with every occurrence of target replaced; this message stays unchanged.
     */
    public abstract Message replaceText(String target, String replacement);

    public abstract MessageType getType();
}
