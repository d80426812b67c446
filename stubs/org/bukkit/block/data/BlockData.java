// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): block data kept as its string, such as "minecraft:oak_door[half=lower]".
package org.bukkit.block.data;

import java.util.Locale;
import org.bukkit.Material;

public interface BlockData {
    String getAsString();
    default Material getMaterial() { String s = getAsString(); return Material.valueOf(s.substring(s.indexOf(':') + 1).replaceFirst("\\[.*", "").toUpperCase(Locale.ROOT)); }
}
