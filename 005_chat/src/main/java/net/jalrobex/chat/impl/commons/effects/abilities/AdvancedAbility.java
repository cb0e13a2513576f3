package net.jalrobex.chat.impl.commons.effects.abilities;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/**
 * A named list of effect lines, run by the listed triggers when all its conditions hold. In YAML:
 * <pre>
 * conditions:            # optional, "left op right" with op one of >= <= > < == !=
 *   - "%caps_percentage% >= 60"
 * effects:               # "NAME:arg:arg", run in order
 *   - "CANCEL_EVENT"
 *   - "MESSAGE:&cPlease do not shout."
 * </pre>
 */
public class AdvancedAbility {

    private final String name;
    private final List<String> triggers;
    private final List<String> conditions;
    private final List<String> effects;

    public AdvancedAbility(String name, List<String> triggers, List<String> conditions, List<String> effects) {
        this.name = name;
        this.triggers = triggers;
        this.conditions = conditions;
        this.effects = effects;
    }

    /**
     * Values are read with get (defaults count, as custom commands give them only as defaults).
     * A missing section gives null.
     */
    public static AdvancedAbility readFromConfig(String name, List<String> triggerTypes, ConfigurationSection section) {
        if (section == null) return null;
        return new AdvancedAbility(name, new ArrayList<>(triggerTypes),
                new ArrayList<>(section.getStringList("conditions")),
                new ArrayList<>(section.getStringList("effects")));
    }

    public boolean hasTrigger(String type) {
        return triggers.stream().anyMatch(type::equalsIgnoreCase);
    }

    public String getName() {
        return name;
    }

    public List<String> getConditions() {
        return conditions;
    }

    public List<String> getEffects() {
        return effects;
    }
}
