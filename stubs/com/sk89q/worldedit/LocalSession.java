// Stand-in for WorldEdit, a plug-in this machine lacks: a player's session with its selection.
package com.sk89q.worldedit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;
import org.bukkit.World;

public class LocalSession {
    private World selectionWorld;
    private Region selection;
    /** What //pos1 and //pos2 do: the cuboid between two corners. */
    public void selectCuboid(World world, BlockVector3 pos1, BlockVector3 pos2) { selectionWorld = world; selection = new Region(pos1, pos2); }
    public World getSelectionWorld() { return selectionWorld; }
    /**
     * Takes a Bukkit World; WorldEdit's takes its own World type.
     */
    public Region getSelection(World world) throws IncompleteRegionException {
        if (selection == null || world != selectionWorld) throw new IncompleteRegionException();
        return selection;
    }
}
