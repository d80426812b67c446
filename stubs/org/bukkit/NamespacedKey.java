// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): a key of persistent data, named after its plug-in.
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {
    /**
     * The key is not checked; Bukkit rejects invalid characters.
     */
    public NamespacedKey(Plugin plugin, String key) { this(plugin.getName().toLowerCase(Locale.ROOT), key); }
}
