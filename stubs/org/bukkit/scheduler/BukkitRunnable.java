// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): a task that the stand-in server runs by its ticks, 20 a second.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {
    private boolean cancelled;
    public BukkitTask runTaskLater(Plugin plugin, long delay) { return runTaskTimer(plugin, delay, 0); }
    /** A period of 0 runs the task once. */
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { Bukkit.getServer().schedule(plugin, this, delay, period); return this; }
    @Override public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
