// Stand-in for the Paper server API: a scheduled task that can be stopped.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();

    boolean isCancelled();
}
