// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Entity {

    public final int id = ++Bukkit.server.lastId;
    private final UUID uuid = UUID.randomUUID();
    public Location location;
    private Vector velocity = new Vector(0, 0, 0);

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    /**
     * Any entity never added to server.entities counts as dead here, unlike Bukkit.
     */
    public boolean isDead() {
        return !Bukkit.server.entities.contains(this);
    }

    public void remove() {
        Bukkit.server.entities.remove(this);
    }
}
