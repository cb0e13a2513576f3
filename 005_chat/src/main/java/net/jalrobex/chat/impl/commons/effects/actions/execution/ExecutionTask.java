/*
 * Runs one ability against the shared ActionExecution. Each condition is filled with the current
 * variables and tested by holds. Only when all pass are the effect lines split, looked up in the
 * effect storage and run in order for the builder's main entity. Unknown effects and effects that
 * throw a RuntimeException are logged and skipped, so one bad line does not stop the lines after
 * it.
 */
package net.jalrobex.chat.impl.commons.effects.actions.execution;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jalrobex.chat.impl.commons.effects.EffectsHandler;
import net.jalrobex.chat.impl.commons.effects.abilities.AdvancedAbility;
import net.jalrobex.chat.impl.commons.effects.actions.ActionExecutionBuilder;
import net.jalrobex.chat.impl.commons.effects.effects.AdvancedEffect;

/**
 * Runs one ability of an execution: when all its conditions hold, its effect lines in order.
 */
public class ExecutionTask {

    /**
     * A condition "left op right", e.g. "%caps_percentage% >= 60".
     */
    private static final Pattern CONDITION = Pattern.compile("^(.*?)\\s+(>=|<=|==|!=|>|<)\\s+(.*)$");

    private final ActionExecutionBuilder builder;
    private final ActionExecution actionExecution;
    private final AdvancedAbility ability;

    public ExecutionTask(ActionExecutionBuilder builder, ActionExecution actionExecution, AdvancedAbility ability) {
        this.builder = builder;
        this.actionExecution = actionExecution;
        this.ability = ability;
    }

    public void execute() {
        for (String condition : ability.getConditions()) {
            // The first failing or unreadable condition ends the task before any effect runs; an
            // ability with no conditions always runs its effects.
            if (!holds(actionExecution.apply(condition))) return;
        }
        for (String line : ability.getEffects()) {
            // Limit -1 keeps empty trailing parts, so "MESSAGE:" gives the argument array [""]. A
            // colon inside text also splits it, which is why text effects join the parts back with
            // ':'.
            String[] parts = line.split(":", -1);
            AdvancedEffect effect = EffectsHandler.getEffectStorage().getEffect(parts[0].trim());
            if (effect == null) {
                EffectsHandler.warn("Unknown effect " + parts[0] + " in ability " + ability.getName());
                continue;
            }
            // Variables are filled per argument after splitting, so a variable value containing
            // ':' stays inside one argument.
            String[] args = Arrays.stream(parts, 1, parts.length).map(actionExecution::apply).toArray(String[]::new);
            try {
                effect.executeEffect(this, builder.getMain(), args);
            } catch (RuntimeException e) {
                EffectsHandler.warn("Effect line '" + line + "' of ability " + ability.getName() + " failed (" + e + "); usage: " + effect.getUsage());
            }
        }
    }

    /**
     * Numbers compare by value; other text only by == and != (ignoring case).
     */
    private static boolean holds(String condition) {
        // The operator needs whitespace on both sides, so "60>=5" does not match and is logged as
        // unreadable; "%x% >= 60" gives left "%x%", op ">=", right "60".
        Matcher matcher = CONDITION.matcher(condition.trim());
        if (!matcher.matches()) {
            EffectsHandler.warn("Unreadable condition: " + condition);
            return false;
        }
        String left = matcher.group(1).trim();
        String right = matcher.group(3).trim();
        String op = matcher.group(2);
        int compared;
        try {
            // If either side is not a number, parsing throws and the text comparison below is
            // used; "60 >= 50" gives compared 1, so the condition holds.
            compared = Double.compare(Double.parseDouble(left), Double.parseDouble(right));
        } catch (NumberFormatException e) {
            boolean equal = left.equalsIgnoreCase(right);
            // With text only == and != can hold, so "abc < abd" is false.
            return op.equals("==") ? equal : op.equals("!=") && !equal;
        }
        switch (op) {
            case ">=": return compared >= 0;
            case "<=": return compared <= 0;
            case ">": return compared > 0;
            case "<": return compared < 0;
            case "==": return compared == 0;
            default: return compared != 0;
        }
    }

    public ActionExecutionBuilder getBuilder() {
        return builder;
    }

    public ActionExecution getActionExecution() {
        return actionExecution;
    }
}
