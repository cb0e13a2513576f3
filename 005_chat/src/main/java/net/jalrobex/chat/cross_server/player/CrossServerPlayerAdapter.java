/*
 * Converts CrossServerPlayer to and from JSON with hyphenated keys, for the player lists exchanged
 * between servers. The join message and chat channel travel only as their group and section names.
 * On reading, those names are looked up again through the receiving server's own handlers, so the
 * result depends on that server's configuration. A null join message or chat channel is left out
 * on writing and read back as null.
 */
package net.jalrobex.chat.cross_server.player;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChatChannel;
import net.jalrobex.chat.join_messages.JoinMessage;

import org.jetbrains.annotations.Nullable;

public class CrossServerPlayerAdapter implements JsonSerializer<CrossServerPlayer>, JsonDeserializer<CrossServerPlayer> {

    /**
     * Captures the generic type Set<String> at runtime, because erasure would lose the element
     * type and Gson needs it to serialize and rebuild both name sets.
     */
    private final Type stringSetType = new TypeToken<Set<String>>(){}.getType();

    @Override
    public JsonElement serialize(CrossServerPlayer src, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", src.name());
        jsonObject.addProperty("server-name", src.serverName());
        jsonObject.addProperty("vanished", src.vanished());

        // The key is written only when a join message is present. The reader uses the key's
        // presence to decide between looking it up and null.
        if (src.joinMessage() != null)
            jsonObject.addProperty("join-message", src.joinMessage().getGroup());
        if (src.chatChannel() != null)
            jsonObject.addProperty("chat-channel", src.chatChannel().getSectionName());

        jsonObject.add("allowed-channels", context.serialize(src.allowedChannels(), stringSetType));
        jsonObject.addProperty("all-ignored", src.allIgnored());
        jsonObject.add("ignored-player-names", context.serialize(src.ignoredPlayerNames(), stringSetType));
        return jsonObject;
    }

    @Override
    public CrossServerPlayer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final JsonObject jsonObject = json.getAsJsonObject();
        final String name = jsonObject.get("name").getAsString();
        final String serverName = jsonObject.get("server-name").getAsString();
        final boolean vanished = jsonObject.get("vanished").getAsBoolean();

        final @Nullable JoinMessage joinMessage = jsonObject.has("join-message") ?
                Core.getJoinMessagesHandler().getFormat(jsonObject.get("join-message").getAsString()) : null;
        final @Nullable ChatChannel chatChannel = jsonObject.has("chat-channel") ?
                Core.getChannelStorage().getChannel(jsonObject.get("chat-channel").getAsString()) : null;
        final Set<String> allowedChannels = context.deserialize(jsonObject.get("allowed-channels"), stringSetType);
        final boolean allIgnored = jsonObject.get("all-ignored").getAsBoolean();
        final Set<String> ignoredPlayerNames = context.deserialize(jsonObject.get("ignored-player-names"), stringSetType);
        return new CrossServerPlayer(name, serverName, vanished, joinMessage, chatChannel, allowedChannels, allIgnored, ignoredPlayerNames);
    }
}
