// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): the static entry point, handing each call to the stand-in Server.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Door;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static Server server;
    private Bukkit() {}
    public static Server getServer() { return server; }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static Player getPlayer(UUID uuid) { return server.players.get(uuid); }
    /**
     * Exact name, ignoring case; Bukkit's also takes the closest name starting with it.
     */
    public static Player getPlayer(String name) { return server.players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null); }
    /** Offline mode: the UUID comes from the name alone, so a name keeps it across restarts. */
    public static OfflinePlayer getOfflinePlayer(String name) { UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); return () -> uuid; }
    public static World getWorld(String name) { return server.world.getName().equals(name) ? server.world : null; }
    /** Parses "minecraft:stone" or "oak_door[half=lower]"; an unknown material throws IllegalArgumentException. */
    public static BlockData createBlockData(String data) {
        String full = data.contains(":") ? data : "minecraft:" + data;
        BlockData parsed = () -> full;
        return parsed.getMaterial().name().endsWith("_DOOR") ? (Door) () -> full : parsed;
    }
}
