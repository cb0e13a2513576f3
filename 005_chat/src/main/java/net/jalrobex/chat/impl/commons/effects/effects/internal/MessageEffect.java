/*
 * Effect that sends its color-rendered text, rejoined on ':', to the main entity of the execution.
 */
package net.jalrobex.chat.impl.commons.effects.effects.internal;

import net.jalrobex.chat.impl.commons.effects.actions.execution.ExecutionTask;
import net.jalrobex.chat.impl.commons.effects.effects.AdvancedEffect;
import net.jalrobex.chat.impl.utils.text.Text;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class MessageEffect extends AdvancedEffect {

    public MessageEffect(JavaPlugin plugin) {
        super(plugin, "MESSAGE", "Sends a message to the player of the execution", "%e:<TEXT>");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity attacker, String[] split) {
        // The entity passed in is the builder's main entity, which is null when the attacker or
        // victim it picks was never set; nothing is sent then.
        if (attacker == null) return false;
        attacker.sendMessage(Text.renderColorCodes(String.join(":", split)));
        return true;
    }
}
