/*
 * Effect that runs its text as a console command, with one leading '/' removed.
 */
package net.jalrobex.chat.impl.commons.effects.effects.internal;

import net.jalrobex.chat.impl.commons.effects.actions.execution.ExecutionTask;
import net.jalrobex.chat.impl.commons.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleCommandEffect extends AdvancedEffect {

    private final JavaPlugin plugin;

    public ConsoleCommandEffect(JavaPlugin plugin) {
        super(plugin, "CONSOLE_COMMAND", "Runs a command as the console", "%e:<COMMAND>");
        this.plugin = plugin;
    }

    /**
     * Commands run on the main thread; from another thread (e.g. chat) on the next tick.
     */
    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity attacker, String[] split) {
        // Rejoins the arguments on ':' so commands containing colons survive the argument split,
        // and trims before the slash check.
        String command = String.join(":", split).trim();
        String line = command.startsWith("/") ? command.substring(1) : command;
        if (Bukkit.isPrimaryThread()) {
            // On the main thread the dispatch result is returned at once.
            return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line);
        }
        // Off the main thread the command is queued for the next tick and true is returned before
        // it runs, so its outcome is not reported.
        Bukkit.getScheduler().runTask(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line));
        return true;
    }
}
