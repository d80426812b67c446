// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
    default void onEnable() {}
    default void onDisable() {}
}
