// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.event.inventory;

public class InventoryType {

    public enum SlotType {
        ARMOR, CONTAINER
    }
}
