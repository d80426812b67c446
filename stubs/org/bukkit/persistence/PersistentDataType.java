// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): the type of a persistent value.
package org.bukkit.persistence;

public record PersistentDataType<T>(Class<T> type) {
    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>(Integer.class);
}
