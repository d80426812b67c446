// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): an online player; what it is told is printed as "[Name] text".
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, OfflinePlayer {
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions;
    private final PlayerInventory inventory = new PlayerInventory();
    private final PrintStream out;
    private Location location;
    public Player(String name, Location location, Collection<String> permissions, PrintStream out) {
        this.name = name; this.uuid = Bukkit.getOfflinePlayer(name).getUniqueId(); this.location = location.clone(); this.permissions = Set.copyOf(permissions); this.out = out;
    }
    public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public void teleport(Location location) { this.location = location.clone(); }
    public PlayerInventory getInventory() { return inventory; }
    /**
     * Only the names given at construction count, unlike Bukkit, where operator status and
     * permission defaults also grant permissions.
     */
    @Override public boolean hasPermission(String name) { return permissions.contains(name); }
    @Override public void sendMessage(String message) { out.println("[" + name + "] " + ChatColor.stripColor(message)); }
}
