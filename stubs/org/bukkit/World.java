// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): a world of blocks, AIR where nothing was set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;

public class World {
    private final String name;
    /** The blocks that are not AIR, and the contents of containers; Block reads and writes both. */
    public final Map<Block, BlockData> blocks = new HashMap<>();
    public final Map<Block, Inventory> containers = new HashMap<>();
    public World(String name) { this.name = name; }
    public String getName() { return name; }
    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
}
