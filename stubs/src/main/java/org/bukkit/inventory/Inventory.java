// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

/** A player's inventory: storage 0-35, then boots, leggings, chestplate, helmet (36-39) and the off hand (40). */
public class Inventory {

    final ItemStack[] slots = new ItemStack[41];

    public int getSize() {
        return 36;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public ItemStack[] getContents() {
        return Arrays.copyOf(slots, 36);
    }

    public void addItem(ItemStack... items) {
        for (ItemStack item : items)
            add(item);
    }

    private void add(ItemStack item) {
        for (int i = 0; i < 36; i++)
            if (item.isSimilar(slots[i]) && slots[i].amount < item.getType().getMaxStackSize()) {
                slots[i].amount += item.amount;
                return;
            }
        for (int i = 0; i < 36; i++)
            if (slots[i] == null) {
                setItem(i, item);
                return;
            }
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++)
            if (item.equals(slots[i]))
                slots[i] = null;
    }
}
