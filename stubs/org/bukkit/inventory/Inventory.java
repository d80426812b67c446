// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): slots of items, stacks of up to 64.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
    protected final ItemStack[] items;
    public Inventory(int size) { items = new ItemStack[size]; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    /** Fills the stacks of similar items first, then empty slots; what finds no room is lost. */
    public void addItem(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            int left = stack.getAmount();
            // Every item stacks to 64 here; Bukkit uses each item's own maximum, such as 16.
            for (ItemStack s : items) if (left > 0 && stack.isSimilar(s)) { int n = Math.min(left, 64 - s.getAmount()); s.setAmount(s.getAmount() + n); left -= n; }
            for (int i = 0; i < items.length && left > 0; i++) if (items[i] == null) { items[i] = stack.clone(); items[i].setAmount(Math.min(left, 64)); left -= items[i].getAmount(); }
        }
    }
    public void removeItem(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            int left = stack.getAmount();
            for (int i = 0; i < items.length && left > 0; i++) if (stack.isSimilar(items[i])) {
                int n = Math.min(left, items[i].getAmount()); left -= n;
                if (n == items[i].getAmount()) items[i] = null; else items[i].setAmount(items[i].getAmount() - n);
            }
        }
    }
    public boolean containsAtLeast(ItemStack item, int amount) { int n = 0; for (ItemStack s : items) if (item.isSimilar(s)) n += s.getAmount(); return n >= amount; }
    public void clear() { Arrays.fill(items, null); }
}
