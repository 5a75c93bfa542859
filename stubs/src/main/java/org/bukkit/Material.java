// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit;

public enum Material {
    AIR(true), STONE(true), GLASS(true), DIRT(true), STICK(false), IRON_HELMET(false), IRON_BOOTS(false),
    LEATHER_HELMET(false), LEATHER_CHESTPLATE(false), LEATHER_LEGGINGS(false), LEATHER_BOOTS(false);

    private final boolean block;

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }

    /** Armor takes a slot a piece; the rest stacks. */
    public int getMaxStackSize() {
        return ordinal() >= IRON_HELMET.ordinal() ? 1 : 64;
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
