package net.jalrobex.chat.impl.commons.effects.actions.execution;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state shared by all abilities of one execution: its variables, which effects may add to,
 * and whether the remaining abilities are stopped.
 */
public class ActionExecution {

    private final Map<String, String> variables;
    private boolean cancelled = false;

    public ActionExecution(Map<String, String> variables) {
        this.variables = new LinkedHashMap<>(variables);
    }

    public void addVariable(String name, String value) {
        variables.put(name, value);
    }

    /**
     * Fills every known %variable% in the text.
     */
    public String apply(String text) {
        for (Map.Entry<String, String> variable : variables.entrySet()) {
            text = text.replace(variable.getKey(), variable.getValue());
        }
        return text;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
