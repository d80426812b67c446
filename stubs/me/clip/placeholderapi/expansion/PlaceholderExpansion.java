// Stand-in for PlaceholderAPI, a plug-in this machine lacks: an expansion that answers the placeholders of its identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();
    public boolean persist() { return false; }
    public String onPlaceholderRequest(Player player, String params) { return null; }
    /**
     * Always true; PlaceholderAPI gives false when canRegister() refuses.
     */
    public boolean register() { PlaceholderAPI.registerExpansion(this); return true; }
}
