// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler {

    int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period);
}
