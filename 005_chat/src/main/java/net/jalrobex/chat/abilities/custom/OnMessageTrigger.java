/*
 * Fires ON_MESSAGE abilities for each chat message and passes the message and figures derived from
 * it as variables. Before execution it computes the caps percentage, a stripped copy, and the
 * similarity to the same player's previous message. The previous message is remembered per player
 * in a concurrent map, because chat events arrive asynchronously.
 */
package net.jalrobex.chat.abilities.custom;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.jalrobex.chat.impl.commons.effects.actions.AdvancedTrigger;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.jetbrains.annotations.NotNull;

public class OnMessageTrigger extends AdvancedTrigger {

    private final static OnMessageTrigger trigger = new OnMessageTrigger();
    /**
     * Holds each player's most recent message in lowercase; each new message from that player
     * overwrites the entry.
     */
    private final ConcurrentHashMap<UUID, String> lastMessage = new ConcurrentHashMap<>();

    public OnMessageTrigger() {
        super("ON_MESSAGE");
        setDescription("Activates when a player sends a message in chat");
    }

    /**
     * Each variable is passed as a name;value pair. The similarity call also replaces the stored
     * last message, so it must run exactly once per event.
     */
    public void activate(AsyncPlayerChatEvent event) {
        this.executionBuilder()
                .processVariables(
                        "%message%;" + event.getMessage(),
                        "%message_length%;" + event.getMessage().length(),
                        "%message_stripped%;" + stripMsg(event.getMessage()),
                        "%caps_percentage%;" + this.calculateCapsPercentage(event.getMessage()),
                        "%message_similarity%;" + this.getSimilarity(event.getMessage(), event.getPlayer())
                )
                .setAttacker(event.getPlayer())
                .setAttackerMain(true)
                .setEvent(event)
                .buildAndExecute();
    }

    private int getSimilarity(String s, Player player) {
        // A player's first message is compared with an empty string.
        String lastMsg = lastMessage.getOrDefault(player.getUniqueId(), "");
        lastMessage.put(player.getUniqueId(), s.toLowerCase(Locale.ROOT));
        return ASManager.similarityPercentage(lastMsg, s.toLowerCase(Locale.ROOT));
    }

    private int calculateCapsPercentage(String str) {
        int capsCount = 0;
        int totalChars = 0;
        for (char c : str.toCharArray()) {
            if (Character.isLetter(c)) {
                totalChars++;
                if (Character.isUpperCase(c)) {
                    capsCount++;
                }
            }
        }
        // Only letters count, and the result is truncated: "HeLLo!" has 3 capitals among 5
        // letters, giving 60; "ABc" gives 66; text with no letters gives 0.
        return totalChars > 0 ? (int) ((double) capsCount / totalChars * 100) : 0;
    }

    @NotNull
    public static String stripMsg(@NotNull final String message) {
        // Removes color codes and every % sign. Also removes tags made of "<\#" plus six word
        // characters plus ">", and tags made of "<\" plus word characters plus ">".
        return TextNew.stripColor(message)
                .replace("%", "")
                .replaceAll("<\\\\#\\w{6}>|<\\\\\\w+>", "");
    }

    public static OnMessageTrigger getTrigger() {
        return trigger;
    }
}
