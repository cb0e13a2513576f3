package net.jalrobex.chat.impl.commons.effects.effects;

import net.jalrobex.chat.impl.commons.effects.actions.execution.ExecutionTask;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * An effect line "NAME:arg:arg" of an ability. The usage shows its form, "%e" standing for the
 * name; the description is for the reader of the code.
 */
public abstract class AdvancedEffect {

    private final String name;
    private final String usage;

    public AdvancedEffect(JavaPlugin plugin, String name, String description, String usage) {
        this.name = name;
        this.usage = usage;
    }

    /**
     * @param split the arguments after the name, variables filled
     */
    public abstract boolean executeEffect(ExecutionTask task, LivingEntity attacker, String[] split);

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage.replace("%e", name);
    }
}
