/*
 * Effect that cancels the event stored in the running execution's builder when that event can be
 * cancelled.
 */
package net.jalrobex.chat.impl.commons.effects.effects.internal;

import net.jalrobex.chat.impl.commons.effects.actions.execution.ExecutionTask;
import net.jalrobex.chat.impl.commons.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.plugin.java.JavaPlugin;

public class CancelEventEffect extends AdvancedEffect {

    public CancelEventEffect(JavaPlugin plugin) {
        super(plugin, "CANCEL_EVENT", "Cancels the event that started the execution", "%e");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity attacker, String[] split) {
        // An event that is not Cancellable, or no event at all (null fails instanceof), gives
        // false and changes nothing; arguments are ignored.
        if (!(task.getBuilder().getEvent() instanceof Cancellable)) return false;
        ((Cancellable) task.getBuilder().getEvent()).setCancelled(true);
        return true;
    }
}
