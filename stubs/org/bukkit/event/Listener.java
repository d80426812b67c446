// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks).
package org.bukkit.event;

public interface Listener {
}
