// Stand-in for WorldEdit, a plug-in this machine lacks: the stand-in's actor is the Bukkit player itself.
package com.sk89q.worldedit.bukkit;

import org.bukkit.entity.Player;

public final class BukkitAdapter {
    private BukkitAdapter() {}
    /**
     * Gives the player back; WorldEdit wraps it in a BukkitPlayer.
     */
    public static Player adapt(Player player) { return player; }
}
