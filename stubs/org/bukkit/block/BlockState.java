// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): what a block holds beside its data.
package org.bukkit.block;

/**
 * Declares nothing, where Bukkit's BlockState has getType, update and more.
 */
public interface BlockState {
}
