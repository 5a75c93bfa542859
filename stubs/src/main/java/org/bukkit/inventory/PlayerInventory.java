// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(slots, 36, 40);
    }

    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++)
            setItem(36 + i, items == null ? null : items[i]);
    }

    public ItemStack getBoots() {
        return slots[36];
    }

    public void setBoots(ItemStack item) {
        setItem(36, item);
    }

    public ItemStack getLeggings() {
        return slots[37];
    }

    public void setLeggings(ItemStack item) {
        setItem(37, item);
    }

    public ItemStack getChestplate() {
        return slots[38];
    }

    public void setChestplate(ItemStack item) {
        setItem(38, item);
    }

    public ItemStack getHelmet() {
        return slots[39];
    }

    public void setHelmet(ItemStack item) {
        setItem(39, item);
    }

    /**
     * Always slot 0; Bukkit uses the player's selected hotbar slot.
     */
    public ItemStack getItemInHand() {
        return slots[0] == null ? new ItemStack(Material.AIR) : slots[0];
    }

    public void setItemInHand(ItemStack item) {
        setItem(0, item);
    }

    public ItemStack getItemInOffHand() {
        return slots[40] == null ? new ItemStack(Material.AIR) : slots[40];
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(40, item);
    }
}
