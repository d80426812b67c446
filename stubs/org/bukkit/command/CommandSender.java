// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): a player or the console.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String name);
}
