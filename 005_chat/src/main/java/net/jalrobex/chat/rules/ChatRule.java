/*
 * Wraps one rule's data file: at construction it reads an AdvancedAbility for the ON_MESSAGE
 * trigger from the config, caches the "enabled" flag and derives a bypass permission from the
 * name. isEnabled returns that cached flag instead of the base handler's, so config edits take
 * effect only in a newly built rule.
 */
package net.jalrobex.chat.rules;

import java.util.Collections;

import net.jalrobex.chat.impl.commons.effects.abilities.AdvancedAbility;
import net.jalrobex.chat.impl.utils.DataHandler;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class ChatRule extends DataHandler {
    private final boolean enabled;
    private final AdvancedAbility ability;

    private final String bypassPermission;

    public ChatRule(@NotNull String name, @NotNull JavaPlugin plugin) {
        super(name, plugin);

        this.ability = AdvancedAbility.readFromConfig(name, Collections.singletonList("ON_MESSAGE"), this.getConfig());
        this.enabled = this.getBoolean("enabled");
        this.bypassPermission = ChatRule.getBypassPermission(name);
    }

    public static String getBypassPermission(String name) {
        // Takes the text after "rules/", so the name must contain it; e.g. "rules/caps" gives
        // "advancedchat.bypass.rule.caps", while a name without it throws
        // ArrayIndexOutOfBoundsException.
        return "advancedchat.bypass.rule." + name.split("rules/")[1];
    }

    public boolean doesBypass(LivingEntity player) {
        // The emojis rule can't be bypassed by permission
        if (this.getFileName().contains("emojis")) return false;

        return player.hasPermission(this.getBypassPermission());
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public AdvancedAbility getAbility() {
        return this.ability;
    }

    public String getBypassPermission() {
        return this.bypassPermission;
    }
}
