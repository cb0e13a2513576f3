// Stand-in server: sync tasks run on the main thread by tick, async tasks on a thread pool.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {
    private final StandInServer server;
    private final List<Task> pending = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final AtomicInteger running = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stand-in async task");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    public StandInScheduler(StandInServer server) {
        this.server = server;
    }

    private final class Task implements BukkitTask {
        private final int id = ids.incrementAndGet();
        private final Plugin owner;
        private final Runnable runnable;
        private final boolean sync;
        private final long period;
        private long nextRun;
        private volatile boolean cancelled;

        Task(Plugin owner, Runnable runnable, boolean sync, long delay, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isSync() {
            return sync;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        void run() {
            try {
                runnable.run();
            } catch (Throwable e) {
                server.print("[WARN] Task #" + id + " for " + owner.getName() + " generated an exception");
                server.error(e);
            }
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task task = new Task(plugin, runnable, sync, delay, period);
        synchronized (pending) {
            pending.add(task);
        }
        if (!sync && delay <= 0) startAsync(task);
        return task;
    }

    private void startAsync(Task task) {
        synchronized (pending) {
            if (task.period <= 0) pending.remove(task);
            else task.nextRun = currentTick + task.period;
        }
        running.incrementAndGet();
        pool.execute(() -> {
            try {
                task.run();
            } finally {
                running.decrementAndGet();
            }
        });
    }

    /** One server tick: runs the sync tasks that are due and starts the async ones. */
    void heartbeat() {
        List<Task> due = new ArrayList<>();
        synchronized (pending) {
            currentTick++;
            pending.removeIf(task -> task.cancelled);
            for (Task task : pending) {
                if (task.nextRun <= currentTick) due.add(task);
            }
        }
        for (Task task : due) {
            if (task.cancelled) continue;
            if (!task.sync) {
                startAsync(task);
                continue;
            }
            synchronized (pending) {
                if (task.period <= 0) pending.remove(task);
                else task.nextRun = currentTick + task.period;
            }
            task.run();
        }
    }

    /** Waits until no async task is running (at most ten seconds). */
    public void awaitAsync() {
        long end = System.currentTimeMillis() + 10_000;
        while (running.get() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, -1);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, Math.max(1, period));
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return runTask(plugin, task).getTaskId();
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    @Override
    public void cancelTask(int taskId) {
        synchronized (pending) {
            for (Task task : pending) {
                if (task.id == taskId) task.cancel();
            }
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        synchronized (pending) {
            for (Task task : pending) {
                if (task.owner == plugin) task.cancel();
            }
        }
    }
}
