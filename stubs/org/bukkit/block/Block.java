// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): one cell of a world, read and written through the world's block map.
package org.bukkit.block;

import java.util.Locale;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;

public record Block(World world, int x, int y, int z) {
    private static final BlockData AIR = Bukkit.createBlockData("minecraft:air");
    public Material getType() { return getBlockData().getMaterial(); }
    public BlockData getBlockData() { return world.blocks.getOrDefault(this, AIR); }
    public Location getLocation() { return new Location(world, x, y, z); }
    /** There is no physics in the stand-in, so applyPhysics changes nothing. */
    public void setBlockData(BlockData data, boolean applyPhysics) {
        world.containers.remove(this);
        if (data.getMaterial() == Material.AIR) world.blocks.remove(this); else world.blocks.put(this, data);
    }
    public void setType(Material type) { setType(type, true); }
    public void setType(Material type, boolean applyPhysics) { setBlockData(Bukkit.createBlockData(type.name().toLowerCase(Locale.ROOT)), applyPhysics); }
    /** Chests, barrels and shulker boxes are containers, each with its own inventory of 27 slots. */
    public BlockState getState() {
        String type = getType().name();
        // ENDER_CHEST counts as a container here, and hoppers or furnaces do not, unlike Bukkit.
        if (type.endsWith("CHEST") || type.equals("BARREL") || type.endsWith("SHULKER_BOX")) return (Container) () -> world.containers.computeIfAbsent(this, b -> new Inventory(27));
        return new BlockState() {};
    }
}
