// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): an item's display name, lore and persistent data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private PersistentDataContainer data = new PersistentDataContainer();
    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : List.copyOf(lore); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    @Override public ItemMeta clone() { ItemMeta copy = new ItemMeta(); copy.displayName = displayName; copy.lore = lore; copy.data = new PersistentDataContainer(new HashMap<>(data.values())); return copy; }
    /**
     * Compares only the display name, lore and persistent data, whereas Bukkit's meta also
     * compares enchantments, flags and other fields this stub lacks.
     */
    @Override public boolean equals(Object o) { return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && data.equals(m.data); }
    @Override public int hashCode() { return Objects.hash(displayName, lore, data); }
}
