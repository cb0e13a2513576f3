package net.jalrobex.chat.impl.commons.effects.effects;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Known effects by name (ignoring case), as written first in an effect line.
 */
public class EffectStorage {

    private final Map<String, AdvancedEffect> effects = new HashMap<>();

    public void register(JavaPlugin plugin, AdvancedEffect effect) {
        effects.put(effect.getName().toUpperCase(Locale.ROOT), effect);
    }

    public AdvancedEffect getEffect(String name) {
        return effects.get(name.toUpperCase(Locale.ROOT));
    }
}
