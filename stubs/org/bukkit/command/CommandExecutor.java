// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks).
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
