/*
 * Hands each task to the Bukkit scheduler, owned by the plug-in that AdvancedPlugin.getInstance()
 * returns. The sync variants run on the server thread and the async ones run off it.
 */
package net.jalrobex.chat.impl.utils;

import net.jalrobex.chat.impl.utils.plugin.AdvancedPlugin;

import org.bukkit.Bukkit;

/**
 * Schedules tasks for the running plug-in; delays and periods are in ticks.
 */
public class SchedulerUtils {

    public static int runTaskTimer(Runnable task, long delay, long period) {
        // This is the only method here that returns the task id, which a caller needs to cancel
        // the repeating task later.
        return Bukkit.getScheduler().runTaskTimer(AdvancedPlugin.getInstance(), task, delay, period).getTaskId();
    }

    public static void runTaskTimerAsync(Runnable task, long delay, long period) {
        Bukkit.getScheduler().runTaskTimerAsynchronously(AdvancedPlugin.getInstance(), task, delay, period);
    }

    public static void runTask(Runnable task) {
        Bukkit.getScheduler().runTask(AdvancedPlugin.getInstance(), task);
    }

    public static void runTaskAsync(Runnable task) {
        Bukkit.getScheduler().runTaskAsynchronously(AdvancedPlugin.getInstance(), task);
    }

    public static void runTaskLater(Runnable task, long delay) {
        Bukkit.getScheduler().runTaskLater(AdvancedPlugin.getInstance(), task, delay);
    }
}
