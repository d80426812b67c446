// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): the data of any *_DOOR block.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Bisected;

/**
 * Declares nothing of Bukkit's Door, such as isOpen or getHinge.
 */
public interface Door extends Bisected {
}
