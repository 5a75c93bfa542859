// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public class Player extends HumanEntity implements CommandSender {

    private final String name;
    public final Set<String> permissions = new HashSet<>();
    public boolean online;

    public Player(String name) {
        this.name = name;
    }

    public void sendMessage(String message) {
        Bukkit.server.say("[" + name + "] " + message);
    }

    /**
     * Here "*" grants every permission; Bukkit treats it as an ordinary node.
     */
    public boolean hasPermission(String name) {
        return permissions.contains("*") || permissions.contains(name);
    }

    /** Puts the projectile at the player, flying at the stand-in's launch velocity 0,0,1. */
    public <T extends Entity> T launchProjectile(Class<T> type) {
        T projectile;
        try {
            projectile = type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        projectile.location = location;
        projectile.setVelocity(new Vector(0, 0, 1));
        Bukkit.server.entities.add(projectile);
        return projectile;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Echoes the sound as a chat line, which Bukkit never does.
        sendMessage("(hears " + sound + ")");
    }
}
