// Stand-in for the Paper server API: runs timers on the server's ticks; tick() is the server's side.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static final class Timer implements BukkitTask {
        private final Runnable task;
        private final long period;
        private long wait;
        private boolean cancelled;

        Timer(Runnable task, long delay, long period) {
            this.task = task;
            this.wait = delay;
            this.period = period;
        }

        @Override
        public void cancel() { cancelled = true; }

        @Override
        public boolean isCancelled() { return cancelled; }
    }

    private final List<Timer> timers = new ArrayList<>();

    /** The first run comes on the tick after delay ticks have passed (the next one for 0). */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Timer timer = new Timer(task, delay, Math.max(1, period));
        timers.add(timer);
        return timer;
    }

    public void tick() {
        for (Timer timer : new ArrayList<>(timers)) {
            if (!timer.cancelled && --timer.wait <= 0) {
                timer.wait = timer.period;
                timer.task.run();
            }
        }
        timers.removeIf(BukkitTask::isCancelled);
    }
}
