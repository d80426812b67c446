// Stand-in for WorldEdit, a plug-in this machine lacks: the sessions, one a player.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.LocalSession;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.entity.Player;

public class SessionManager {
    private final Map<Player, LocalSession> sessions = new HashMap<>();
    public LocalSession get(Player owner) { return sessions.computeIfAbsent(owner, o -> new LocalSession()); }
}
