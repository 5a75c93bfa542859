// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.block;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final List<Integer> at;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.at = List.of(x, y, z);
    }

    public Material getType() {
        return world.blocks.getOrDefault(at, Material.AIR);
    }

    public void setType(Material type, boolean applyPhysics) {
        world.blocks.put(at, type);
    }
}
