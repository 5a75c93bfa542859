// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginManager {

    void registerEvents(Listener listener, JavaPlugin plugin);
}
