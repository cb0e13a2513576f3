/*
 * Effect that sends its text, with color codes rendered, to every online player and then to the
 * console.
 */
package net.jalrobex.chat.impl.commons.effects.effects.internal;

import net.jalrobex.chat.impl.commons.effects.actions.execution.ExecutionTask;
import net.jalrobex.chat.impl.commons.effects.effects.AdvancedEffect;
import net.jalrobex.chat.impl.utils.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BroadcastEffect extends AdvancedEffect {

    public BroadcastEffect(JavaPlugin plugin) {
        super(plugin, "BROADCAST", "Sends a message to every online player and the console", "%e:<TEXT>");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity attacker, String[] split) {
        // ExecutionTask split the arguments on ':'; joining them restores the text, so
        // "BROADCAST:Time: 5" shows "Time: 5". With no argument the message is empty.
        String message = Text.renderColorCodes(String.join(":", split));
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(message);
        }
        Bukkit.getConsoleSender().sendMessage(message);
        return true;
    }
}
