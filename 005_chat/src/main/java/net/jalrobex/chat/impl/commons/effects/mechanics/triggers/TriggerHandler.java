package net.jalrobex.chat.impl.commons.effects.mechanics.triggers;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.jalrobex.chat.impl.commons.effects.actions.AdvancedTrigger;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Known triggers by name. A trigger is a listener, so registering it also registers its event
 * handlers with the server.
 */
public class TriggerHandler {

    private final Map<String, AdvancedTrigger> triggers = new LinkedHashMap<>();

    public void register(JavaPlugin plugin, AdvancedTrigger trigger) {
        String name = trigger.getName().toUpperCase(Locale.ROOT);
        if (triggers.containsKey(name)) return;
        triggers.put(name, trigger);
        plugin.getServer().getPluginManager().registerEvents(trigger, plugin);
    }
}
