/*
 * Effect REPLACE_IN_MESSAGE rewrites the chat message by literal text replacement, with FROM and
 * TO as its two arguments.
 */
package net.jalrobex.chat.abilities.custom;

import net.jalrobex.chat.impl.commons.effects.actions.execution.ExecutionTask;
import net.jalrobex.chat.impl.commons.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ReplaceMessageEffect extends AdvancedEffect {

    public ReplaceMessageEffect(JavaPlugin plugin) {
        super(plugin, "REPLACE_IN_MESSAGE", "Replaces in message text with a new one", "%e:<FROM>:<TO>");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity attacker, String[] split) {
        // The execution's event must be an AsyncPlayerChatEvent, as OnMessageTrigger sets it; any
        // other event makes this cast fail.
        AsyncPlayerChatEvent event = (AsyncPlayerChatEvent) task.getBuilder().getEvent();

        String message = event.getMessage();
        String replaced = message.replace(split[0], split[1]);
        event.setMessage(replaced);

        // The variable is set only when the text changed; for example, "hi hi" with FROM hi and TO
        // yo becomes "yo yo".
        if (!message.equals(replaced))
            task.getActionExecution().addVariable("%replaced in message%", "true");

        return true;
    }
}
