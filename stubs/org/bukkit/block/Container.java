// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): the state of a block that holds items.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Container extends BlockState {
    Inventory getInventory();
}
