// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): block data of one half of a two-block block, "half=upper" the top.
package org.bukkit.block.data;

public interface Bisected extends BlockData {
    enum Half { TOP, BOTTOM }
    default Half getHalf() { return getAsString().contains("half=upper") ? Half.TOP : Half.BOTTOM; }
}
