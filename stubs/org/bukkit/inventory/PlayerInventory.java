// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): a player's 36 slots, of which 0 to 8 can be held, and the off hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;
    private ItemStack offHand;
    /**
     * 36 slots here; Bukkit's player inventory also counts armour and off hand, 41.
     */
    public PlayerInventory() { super(36); }
    public void setHeldItemSlot(int slot) { if (slot < 0 || slot > 8) throw new IllegalArgumentException("slot " + slot + " is not 0 to 8"); heldItemSlot = slot; }
    /** The held stack itself, so changing it changes the inventory; AIR for an empty hand. */
    public ItemStack getItemInMainHand() { return items[heldItemSlot] != null ? items[heldItemSlot] : new ItemStack(Material.AIR); }
    public void setItemInMainHand(ItemStack item) { items[heldItemSlot] = item; }
    /** The off-hand stack itself, or AIR. */
    public ItemStack getItemInOffHand() { return offHand != null ? offHand : new ItemStack(Material.AIR); }
    public void setItemInOffHand(ItemStack item) { offHand = item; }
}
