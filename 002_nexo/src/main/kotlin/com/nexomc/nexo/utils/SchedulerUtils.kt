package com.nexomc.nexo.utils

import com.nexomc.nexo.NexoPlugin
import org.bukkit.Bukkit
import org.bukkit.entity.Entity

object SchedulerUtils {
    val foliaScheduler = EntityScheduler()

    /** Runs the task on the main thread after that many ticks. */
    fun syncDelayedTask(delay: Long = 0, task: () -> Unit) {
        Bukkit.getScheduler().runTaskLater(NexoPlugin.instance(), Runnable(task), delay)
    }

    /** Runs tasks on the thread that owns an entity: the main thread, on a server without regions. */
    class EntityScheduler {
        fun runAtEntity(entity: Entity, task: () -> Unit) {
            if (Bukkit.isPrimaryThread()) task() else Bukkit.getScheduler().runTask(NexoPlugin.instance(), Runnable(task))
        }
    }
}
