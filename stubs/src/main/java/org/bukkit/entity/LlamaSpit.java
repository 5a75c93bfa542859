// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.entity;

public class LlamaSpit extends Entity {
}
