// Stand-in for WorldEdit, a plug-in this machine lacks: a block position.
package com.sk89q.worldedit.math;

public record BlockVector3(int x, int y, int z) {
    public int getBlockX() { return x; }
    public int getBlockY() { return y; }
    public int getBlockZ() { return z; }
}
