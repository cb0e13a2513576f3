/*
 * Effect REPLACE_REGEX_IN_MESSAGE rewrites the chat message with a regular expression: FROM is the
 * pattern and TO is the replacement, which may use $ group references.
 */
package net.jalrobex.chat.abilities.custom;

import java.util.regex.Pattern;

import net.jalrobex.chat.impl.commons.effects.actions.execution.ExecutionTask;
import net.jalrobex.chat.impl.commons.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ReplaceRegexMessageEffect extends AdvancedEffect {

    public ReplaceRegexMessageEffect(JavaPlugin plugin) {
        super(plugin, "REPLACE_REGEX_IN_MESSAGE", "Replaces regex in message text with a new one", "%e:<FROM>:<TO>");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity attacker, String[] split) {
        AsyncPlayerChatEvent event = (AsyncPlayerChatEvent) task.getBuilder().getEvent();

        String message = event.getMessage();
        // The message and the variable change only if the pattern matches somewhere; an invalid
        // pattern throws here.
        if (Pattern.compile(split[0]).matcher(message).find()) {
            event.setMessage(message.replaceAll(split[0], split[1]));
            task.getActionExecution().addVariable("%replaced regex in message%", "true");
        }

        return true;
    }
}
