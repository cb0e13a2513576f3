/*
 * Builds one TriggerHandler, EffectStorage and EconomyHandler, then registers two triggers and
 * four effects with the given plugin. It stores itself in a static field so that the static
 * getters and warn reach its parts. An engine must be constructed before any static getter is
 * called; until then instance is null and they throw NullPointerException.
 */
package net.jalrobex.chat.impl.commons.effects;

import net.jalrobex.chat.impl.commons.effects.effects.EffectStorage;
import net.jalrobex.chat.impl.commons.effects.effects.internal.BroadcastEffect;
import net.jalrobex.chat.impl.commons.effects.effects.internal.CancelEventEffect;
import net.jalrobex.chat.impl.commons.effects.effects.internal.ConsoleCommandEffect;
import net.jalrobex.chat.impl.commons.effects.effects.internal.MessageEffect;
import net.jalrobex.chat.impl.commons.effects.mechanics.triggers.TriggerHandler;
import net.jalrobex.chat.impl.commons.effects.mechanics.triggers.internal.JoinTrigger;
import net.jalrobex.chat.impl.commons.effects.mechanics.triggers.internal.QuitTrigger;
import net.jalrobex.chat.impl.commons.effects.reader.AbilitiesReader;
import net.jalrobex.chat.impl.utils.economy.EconomyHandler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The ability engine of one plug-in: its triggers, its effects and the reader that tells which
 * abilities a trigger runs. Built once; the getters are static.
 */
public class EffectsHandler {

    /**
     * The last engine constructed overwrites any earlier one, and every static getter reads this
     * one.
     */
    private static EffectsHandler instance;

    private final String prefix;
    private final JavaPlugin plugin;
    private final AbilitiesReader reader;
    private final TriggerHandler triggerHandler = new TriggerHandler();
    private final EffectStorage effectStorage = new EffectStorage();
    private final EconomyHandler economyHandler = new EconomyHandler();

    public EffectsHandler(String prefix, JavaPlugin plugin, AbilitiesReader reader) {
        // Assigned before the registrations, so the static getters already return this engine's
        // parts while they run.
        instance = this;
        this.prefix = prefix;
        this.plugin = plugin;
        this.reader = reader;

        // Triggers are registered before effects, each against the same plugin.
        triggerHandler.register(plugin, new JoinTrigger());
        triggerHandler.register(plugin, new QuitTrigger());

        effectStorage.register(plugin, new ConsoleCommandEffect(plugin));
        effectStorage.register(plugin, new MessageEffect(plugin));
        effectStorage.register(plugin, new BroadcastEffect(plugin));
        effectStorage.register(plugin, new CancelEventEffect(plugin));
    }

    public static TriggerHandler getTriggerHandler() {
        return instance.triggerHandler;
    }

    public static EffectStorage getEffectStorage() {
        return instance.effectStorage;
    }

    public static EconomyHandler getEconomyHandler() {
        return instance.economyHandler;
    }

    public static AbilitiesReader getReader() {
        return instance.reader;
    }

    /**
     * Logs a problem of an ability, marked with this engine's prefix.
     */
    public static void warn(String message) {
        // With prefix "Chat" and message "x", this logs "[Chat] x" at warning level through the
        // plugin's logger.
        instance.plugin.getLogger().warning("[" + instance.prefix + "] " + message);
    }
}
