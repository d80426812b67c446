// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): the hand an interaction comes from.
package org.bukkit.inventory;

/**
 * Bukkit also has armour slots such as HEAD and FEET, absent here.
 */
public enum EquipmentSlot { HAND, OFF_HAND }
