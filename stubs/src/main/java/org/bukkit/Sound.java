// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit;

public enum Sound {
    ENTITY_LLAMA_SPIT
}
