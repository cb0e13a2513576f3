/*
 * Builds a one-off advancement with a single criterion named "impossible", which no game event can
 * trigger, so only code grants it. The constructor fills a JSON template with the builder's values
 * and registers the result through Bukkit's unsafe loadAdvancement. grantTo and revokeFrom toggle
 * that criterion for one player, and remove unregisters the key. Instances are made only through
 * Builder, which supplies defaults and generates a random key when none is given.
 */
package net.jalrobex.chat.utils;

import com.google.common.base.Preconditions;

import java.util.UUID;

import lombok.Getter;

import net.jalrobex.chat.impl.utils.nbt.utils.MinecraftVersion;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.advancement.Advancement;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

@Getter
public class CustomAdvancement {

    private final NamespacedKey key;
    private final String icon;
    private final Component message;
    private final Style style;
    private final String background;
    private final boolean announceToChat;
    private final boolean showToast;
    private final boolean hidden;
    private final Advancement advancement;
    private final Plugin plugin;

    /**
     * Placeholders in order: icon item id, title text, background, frame, announce_to_chat,
     * show_toast and hidden. The icon is referenced under "item".
     */
    private static final String JSON_TEMPLATE = """
            {
                "criteria": {
                    "impossible": {
                        "trigger": "minecraft:impossible"
                    }
                },
                "display": {
                    "icon": {
                        "item": "minecraft:%s"
                    },
                    "title": {
                        "text": "%s"
                    },
                    "description": {
                        "text": ""
                    },
                    "background": "%s",
                    "frame": "%s",
                    "announce_to_chat": %b,
                    "show_toast": %b,
                    "hidden": %b
                },
                "requirements": [["impossible"]]
            }""";
    /**
     * Same placeholders as JSON_TEMPLATE, but the icon is referenced under "id". Chosen when
     * MinecraftVersion reports at least MC1_20_R4.
     */
    private static final String JSON_TEMPLATE_1_20_5 = """
            {
                "criteria": {
                    "impossible": {
                        "trigger": "minecraft:impossible"
                    }
                },
                "display": {
                    "icon": {
                        "id": "minecraft:%s"
                    },
                    "title": {
                        "text": "%s"
                    },
                    "description": {
                        "text": ""
                    },
                    "background": "%s",
                    "frame": "%s",
                    "announce_to_chat": %b,
                    "show_toast": %b,
                    "hidden": %b
                },
                "requirements": [["impossible"]]
            }""";


    private CustomAdvancement(Builder builder) {
        this.key = builder.key;
        this.icon = builder.icon;
        this.message = builder.message;
        this.style = builder.style;
        this.background = builder.background;
        this.announceToChat = builder.announceToChat;
        this.showToast = builder.showToast;
        this.hidden = builder.hidden;
        this.plugin = builder.plugin;

        // The frame comes from the enum name in lowercase, so GOAL becomes "goal".
        String json = String.format(
                MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R4) ? JSON_TEMPLATE_1_20_5 : JSON_TEMPLATE,
                icon,
                // Escape the title so it stays a valid JSON string
                TextNew.toLegacy(message).replace("\\", "\\\\").replace("\"", "\\\""),
                background,
                style.toString().toLowerCase(),
                announceToChat,
                showToast,
                hidden);
        this.advancement = Bukkit.getUnsafe().loadAdvancement(key, json);
        // Registration failure fails construction, so every instance holds a loaded advancement.
        if (this.advancement == null)
            throw new IllegalStateException("Failed to create advancement!");
    }

    public static Builder builder() {
        return new Builder();
    }

    public void remove() {
        Bukkit.getUnsafe().removeAdvancement(key);
    }

    public void revokeFrom(Player player) {
        // The criterion name must match the one declared in both templates.
        player.getAdvancementProgress(this.advancement).revokeCriteria("impossible");
    }

    public void grantTo(Player player) {
        player.getAdvancementProgress(this.advancement).awardCriteria("impossible");
    }

    public enum Style {
        GOAL, TASK, CHALLENGE
    }

    /**
     * Defaults: stone icon, goal frame, adventure background, toast shown, hidden, and not
     * announced to chat.
     */
    public static class Builder {

        private NamespacedKey key;
        private String icon = "stone";
        private Component message;
        private Style style = Style.GOAL;
        private String background = "minecraft:textures/gui/advancements/backgrounds/adventure.png";
        private boolean announceToChat = false;
        private boolean showToast = true;
        private boolean hidden = true;
        private Plugin plugin;

        public Builder key(NamespacedKey key) {
            this.key = key;
            return this;
        }

        public Builder icon(@NotNull String icon) {
            // Lowercased because the value is inserted after "minecraft:" as an item id.
            this.icon = icon.toLowerCase();
            return this;
        }

        public Builder message(Component message) {
            this.message = message;
            return this;
        }

        public Builder style(Style style) {
            this.style = style;
            return this;
        }

        public Builder background(String background) {
            this.background = background;
            return this;
        }

        public Builder announceToChat(boolean announceToChat) {
            this.announceToChat = announceToChat;
            return this;
        }

        public Builder showToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder hidden(boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        public Builder plugin(Plugin plugin) {
            this.plugin = plugin;
            return this;
        }

        public CustomAdvancement build() {
            Preconditions.checkNotNull(this.plugin, "Plugin cannot be null");
            Preconditions.checkNotNull(this.icon, "Icon cannot be null");
            // Checked here because the constructor converts message to legacy text immediately.
            Preconditions.checkNotNull(this.message, "Message cannot be null");

            if (key == null) {
                // A random UUID in the plugin's namespace gives each built advancement its own
                // key.
                key = new NamespacedKey(plugin, UUID.randomUUID().toString());
            }

            return new CustomAdvancement(this);
        }

    }

}
