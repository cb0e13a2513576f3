/*
 * Holds one chat variable read from a config file and substitutes it into messages by running its
 * scripts. parseChatMessage puts the player, plugin and event into the handler's shared script
 * engine. process then evaluates the value script, retrying with the fallback script on failure,
 * and the optional hover script the same way but with no fallback. The result is wrapped in the
 * type's start and end markers, and every occurrence of the formatted token in the message is
 * replaced with it.
 */
package net.jalrobex.chat.variables;

import java.util.function.Function;

import javax.script.ScriptEngine;

import net.jalrobex.chat.impl.commons.effects.EffectsHandler;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.economy.AdvancedEconomy;
import net.jalrobex.chat.utils.TextNew;
import net.kyori.adventure.text.Component;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.jetbrains.annotations.Nullable;

public class CustomVariable {

    private final String variable;
    private final VariableType type;
    private final VariablesHandler handler;
    private final String value;
    private final String fallbackValue;
    private final String hover;

    /**
     * The fallback-value and hover keys may be absent, which leaves those fields null;
     * parseChatMessage and process handle both null cases.
     */
    public CustomVariable(FileConfiguration config, VariablesHandler handler) {
        this.handler = handler;
        this.variable = config.getString("name");
        this.type = VariableType.valueOf(config.getString("type"));

        this.value = config.getString("value");
        this.fallbackValue = config.getString("fallback-value");

        this.hover = config.getString("hover");
    }

    public String parseChatMessage(String string, Player player, Event event) {
        // context variables
        ScriptEngine engine = this.handler.getEngine();

        // These bindings live on the engine that all variables share, so each call overwrites them
        // and they stay set after it returns.
        engine.put("player", player);
        engine.put("plugin", ASManager.getInstance());
        engine.put("event", event);

        Object object = process(engine, value, fallbackValue);
        Object hover = this.hover != null ? process(engine, this.hover, null) : null;

        // A script that returns an Adventure component stays a component, with the markers added
        // as plain text around it; any other result becomes text through string concatenation.
        if (object instanceof Component component) {
            Component pretext = Component.text()
                    .append(Component.text(this.type.getStart()))
                    .append(component)
                    .append(Component.text(this.type.getEnd()))
                    .build();

            String value = TextNew.createHoverMessage(pretext, hover);

            return string.replace(this.getVariableFormatted(), value);
        }

        String value = TextNew.createHoverMessage(this.getType().getStart() + object + this.getType().getEnd(), hover);

        return string.replace(this.getVariableFormatted(), value);
    }

    private Object process(ScriptEngine engine, String script, @Nullable String fallback) {
        // The helper functions are bound again before every evaluation, including the fallback
        // evaluation.
        engine.put("capitalize", (Function<String, String>) ASManager::capitalize);
        engine.put("componentString", (Function<Component, String>) TextNew.STRICT_MM::serialize);
        engine.put("component", (Function<String, Component>) TextNew::render);
        engine.put("getEconomy", (Function<String, AdvancedEconomy>) EffectsHandler.getEconomyHandler()::getEcon);

        try {
            return engine.eval(script);
        } catch (Exception exception) {
            // The fallback runs with a null fallback of its own, so at most one retry happens.
            if (fallback != null) {
                return this.process(engine, fallback, null);
            }

            exception.printStackTrace();
            // If that also fails, the literal text null is returned, and the caller still wraps it
            // in the markers.
            return "null";
        }
    }

    /**
     * For example, if the type's start were "{" and its end "}", a variable named ping would give
     * {ping}; this is the token searched for in messages.
     */
    public String getVariableFormatted() {
        return this.type.getStart() + this.variable + this.type.getEnd();
    }

    public String getVariable() {
        return variable;
    }

    public VariableType getType() {
        return type;
    }

    public VariablesHandler getHandler() {
        return handler;
    }

    public String getValue() {
        return value;
    }

    public String getFallbackValue() {
        return fallbackValue;
    }

    public String getHover() {
        return hover;
    }
}
