// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): typed values under namespaced keys.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

public record PersistentDataContainer(Map<NamespacedKey, Object> values) {
    public PersistentDataContainer() { this(new HashMap<>()); }
    /**
     * A null value is stored here; Bukkit rejects it with an exception.
     */
    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) { values.put(key, value); }
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) { return type.type().cast(values.get(key)); }
}
