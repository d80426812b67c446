// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): a scheduled task.
package org.bukkit.scheduler;

/**
 * Bukkit's interface also declares getTaskId, getOwner and isCancelled.
 */
public interface BukkitTask {
    void cancel();
}
