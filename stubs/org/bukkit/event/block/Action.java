// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): how a player clicked.
package org.bukkit.event.block;

/**
 * Bukkit also has LEFT_CLICK_AIR, RIGHT_CLICK_AIR and PHYSICAL, absent here.
 */
public enum Action { LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK }
