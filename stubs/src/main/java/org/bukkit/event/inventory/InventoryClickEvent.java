// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    private final HumanEntity who;
    private final int slot;
    private final InventoryType.SlotType slotType;

    public InventoryClickEvent(HumanEntity who, int slot, InventoryType.SlotType slotType) {
        this.who = who;
        this.slot = slot;
        this.slotType = slotType;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    /**
     * Always reads the clicker's own inventory, whatever window is open, unlike Bukkit.
     */
    public ItemStack getCurrentItem() {
        return who.getInventory().getItem(slot);
    }

    public void setCurrentItem(ItemStack item) {
        who.getInventory().setItem(slot, item);
    }
}
