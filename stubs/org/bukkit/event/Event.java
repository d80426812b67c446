// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): an event; the stand-in lets every event be cancelled.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
