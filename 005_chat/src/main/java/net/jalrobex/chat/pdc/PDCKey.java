/*
 * Enumerates persistent data container entries, each pairing its key string with the
 * PersistentDataType its value is stored as: strings for IGNORE, SPY, CHANNEL_SPY, CHAT_COLOR and
 * CHAT_TAG, an integer for WARN, and bytes for the rest.
 */
package net.jalrobex.chat.pdc;

import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

public enum PDCKey {
    IGNORE("achat-ignore", PersistentDataType.STRING),
    IGNORE_ALL("achat-ignore-all", PersistentDataType.BYTE),
    SPY("achat-spy", PersistentDataType.STRING),
    SPY_ALL("achat-spyall", PersistentDataType.BYTE),
    CHANNEL_SPY("achat-channel-spy", PersistentDataType.STRING),
    CHANNEL_SPY_ALL("achat-channel-spyall", PersistentDataType.BYTE),
    CHANNEL_AUTO_JOIN_BLOCK("achat-channel-auto-join-block", PersistentDataType.BYTE),
    CHAT_COLOR("achat-chat-color", PersistentDataType.STRING),
    CHAT_TAG("achat-chat-tag", PersistentDataType.STRING),
    WARN("achat-warn", PersistentDataType.INTEGER),
    HIDE_CHAT("achat-hide-chat", PersistentDataType.BYTE),
    HIDE_ANNOUNCEMENTS("achat-hide-announcements", PersistentDataType.BYTE);

    @NotNull
    private final String key;
    /**
     * Wildcard-typed so entries of different value types share one field, which means callers must
     * cast to the concrete type to read or write.
     */
    @NotNull
    private final PersistentDataType<?, ?> dataType;

    PDCKey(@NotNull String key, @NotNull PersistentDataType<?, ?> dataType) {
        // These checks make a null argument fail while the enum class initializes, in addition to
        // the annotations.
        if (key == null) {
            throw new NullPointerException("key is marked non-null but is null");
        }

        if (dataType == null) {
            throw new NullPointerException("dataType is marked non-null but is null");
        }

        this.key = key;
        this.dataType = dataType;
    }

    @NotNull
    public String getKey() {
        return this.key;
    }

    @NotNull
    public PersistentDataType<?, ?> getDataType() {
        return this.dataType;
    }
}
