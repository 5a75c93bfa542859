// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String name);
}
