/*
 * Effect START_GAME takes no arguments, asks the games handler to start a chat game, and reports
 * success.
 */
package net.jalrobex.chat.abilities.custom;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.commons.effects.actions.execution.ExecutionTask;
import net.jalrobex.chat.impl.commons.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class StartGameEffect extends AdvancedEffect {

    public StartGameEffect(JavaPlugin plugin) {
        super(plugin, "START_GAME", "Start a chat game", "%e");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity attacker, String[] split) {
        // The return value is true whatever startGame does.
        Core.getGamesHandler().startGame();
        return true;
    }
}
