/*
 * Effect STOP_ABILITIES takes no arguments and marks the current action execution as cancelled,
 * which, per its registered description, stops the abilities after this one.
 */
package net.jalrobex.chat.abilities.custom;

import net.jalrobex.chat.impl.commons.effects.actions.execution.ExecutionTask;
import net.jalrobex.chat.impl.commons.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class StopAbilitiesEffect extends AdvancedEffect {

    public StopAbilitiesEffect(JavaPlugin plugin) {
        super(plugin, "STOP_ABILITIES", "Stops processing all abilities after this one", "%e");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity attacker, String[] split) {
        task.getActionExecution().setCancelled(true);
        return true;
    }
}
