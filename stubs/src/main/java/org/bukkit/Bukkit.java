// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    public static Server server;

    public static PluginManager getPluginManager() {
        return server;
    }

    public static Player getPlayer(UUID id) {
        for (Player p : server.players.values())
            if (p.online && p.getUniqueId().equals(id))
                return p;
        return null;
    }

    public static String getVersion() {
        return "stand-in (MC: 1.12.2)";
    }
}
