// Stand-in for WorldEdit, a plug-in this machine lacks: one session a player, each holding a cuboid selection.
package com.sk89q.worldedit;

import com.sk89q.worldedit.session.SessionManager;

public final class WorldEdit {
    private static final WorldEdit INSTANCE = new WorldEdit();
    private final SessionManager sessionManager = new SessionManager();
    public static WorldEdit getInstance() { return INSTANCE; }
    public SessionManager getSessionManager() { return sessionManager; }
}
