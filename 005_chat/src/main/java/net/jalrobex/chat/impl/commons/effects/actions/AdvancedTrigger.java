package net.jalrobex.chat.impl.commons.effects.actions;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.event.Listener;

/**
 * A named source of executions; its event handlers call executionBuilder() and run the result.
 * With combos enabled it counts the hits of each entity, given to abilities as %combo%.
 */
public abstract class AdvancedTrigger implements Listener {

    private final String name;
    private String description = "";
    private boolean comboEnabled = false;
    private final Map<UUID, Integer> combos = new ConcurrentHashMap<>();

    public AdvancedTrigger(String name) {
        this.name = name;
    }

    public ActionExecutionBuilder executionBuilder() {
        return new ActionExecutionBuilder(this);
    }

    public void addCombo(UUID uuid) {
        if (comboEnabled) combos.merge(uuid, 1, Integer::sum);
    }

    public Integer getCombo(UUID uuid) {
        return comboEnabled ? combos.getOrDefault(uuid, 0) : null;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setComboEnabled(boolean comboEnabled) {
        this.comboEnabled = comboEnabled;
    }
}
