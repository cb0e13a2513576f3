/*
 * Effect END_GAME stops the running chat game, passing its one BOOLEAN argument on as the silent
 * flag.
 */
package net.jalrobex.chat.abilities.custom;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.commons.effects.actions.execution.ExecutionTask;
import net.jalrobex.chat.impl.commons.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class StopGameEffect extends AdvancedEffect {

    public StopGameEffect(JavaPlugin plugin) {
        super(plugin, "END_GAME", "End a chat game", "%e:<BOOLEAN>");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity attacker, String[] split) {
        // Boolean.parseBoolean treats only "true", in any letter case, as true; any other text
        // becomes false.
        boolean silent = Boolean.parseBoolean(split[0]);
        Core.getGamesHandler().stopGame(silent);
        return true;
    }
}
