// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): handlers are called from LOWEST to MONITOR.
package org.bukkit.event;

public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
