// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): a player known by name, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    /**
     * Only the UUID; Bukkit's OfflinePlayer also gives the name and more.
     */
    UUID getUniqueId();
}
