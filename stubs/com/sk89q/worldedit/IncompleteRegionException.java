// Stand-in for WorldEdit, a plug-in this machine lacks: thrown while a session has no selection.
package com.sk89q.worldedit;

public class IncompleteRegionException extends Exception {
    public IncompleteRegionException() { super("Make a region selection first."); }
}
