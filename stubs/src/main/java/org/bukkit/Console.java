// Stand-in for the Bukkit server's console (see README.md): loads plugins, then runs one verb a line.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Console implements CommandSender {

    private final Server server;
    private boolean stopped;

    /** Loads and enables the plugins, keeping their data under root/plugins. */
    public Console(File root, String... pluginFiles) throws Exception {
        server = Bukkit.server = new Server(root);
        for (String file : pluginFiles) {
            JavaPlugin plugin = JavaPlugin.load(new File(file));
            server.plugins.add(plugin);
            plugin.onEnable();
        }
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."), args);
        System.out.print(console.run());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
            System.out.print(console.run(line));
        if (!console.stopped)
            System.out.print(console.run("stop"));
    }

    /** Runs the lines and gives back all that players and the console were told meanwhile. */
    public String run(String... lines) {
        for (String line : lines)
            try {
                if (!line.isBlank())
                    exec(line.trim().split(" +"));
            } catch (Exception e) {
                server.say("error: " + e);
            }
        // The collected output is cleared after each call, so each run returns only what its own
        // lines produced.
        String said = server.out.toString();
        server.out.setLength(0);
        return said;
    }

    public void sendMessage(String message) {
        server.say("[console] " + message);
    }

    public boolean hasPermission(String name) {
        return true;
    }

    private void exec(String[] w) throws ReflectiveOperationException {
        if (w[0].startsWith("/")) {
            server.dispatch(this, String.join(" ", w));
            return;
        }
        Player p = w.length > 1 ? server.players.get(w[1]) : null;
        if (w.length > 1 && w[1].startsWith("/")) {
            server.dispatch(server.players.get(w[0]), join(w, 1));
            return;
        }
        PlayerInventory inv = p == null ? null : p.getInventory();
        int number = w.length > 2 && w[2].matches("\\d+") ? Integer.parseInt(w[2]) : -1;
        switch (w[0]) {
            case "join" -> {
                p = server.players.computeIfAbsent(w[1], Player::new);
                p.online = true;
                p.location = new Location(server.world("world"), 0, 64, 0);
                server.entities.add(p);
                server.call(new PlayerJoinEvent(p));
            }
            case "quit" -> {
                server.call(new PlayerQuitEvent(p));
                p.online = false;
                server.entities.remove(p);
            }
            case "perm" -> p.permissions.add(w[2]);
            case "tp" -> p.location = new Location(server.world(w[2]), p.location.x, p.location.y, p.location.z);
            case "set" -> {
                ItemStack stack = new ItemStack(Material.valueOf(w[3]));
                if (w.length > 4) {
                    ItemMeta meta = stack.getItemMeta();
                    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', join(w, 4)));
                    stack.setItemMeta(meta);
                }
                inv.setItem(number, stack);
            }
            case "inv" -> {
                for (int i = 0; i < 41; i++)
                    if (inv.getItem(i) != null)
                        server.say(i + ": " + inv.getItem(i));
            }
            case "click" -> {
                ItemStack stack = inv.getItem(number);
                if (server.call(new InventoryClickEvent(p, number, number >= 36 && number < 40 ? SlotType.ARMOR : SlotType.CONTAINER)).isCancelled())
                    server.say("click cancelled");
                else {
                    inv.setItem(number, null);
                    server.say(w[1] + " took " + stack);
                }
            }
            case "drop" -> {
                Item item = new Item(inv.getItem(number));
                inv.setItem(number, null);
                item.location = p.location;
                server.entities.add(item);
                server.call(new PlayerDropItemEvent(p, item));
                server.say("item " + item.id + (server.entities.contains(item) ? " is in the world" : " is gone"));
            }
            case "interact" -> {
                Action action = Action.valueOf((w[2].equals("right") ? "RIGHT" : "LEFT") + (w.length > 3 ? "_CLICK_BLOCK" : "_CLICK_AIR"));
                if (server.call(new PlayerInteractEvent(p, action)).isCancelled())
                    server.say("interact cancelled");
            }
            case "damage" -> server.say("damage cancelled: " + server.call(new EntityDamageEvent(p)).isCancelled());
            case "hit" -> {
                Entity damager = server.entities.stream().filter(e -> e.id == number).findFirst().orElseThrow();
                server.say("damage cancelled: " + server.call(new EntityDamageByEntityEvent(damager, p)).isCancelled());
            }
            case "remove" -> server.entities.removeIf(e -> e.id == Integer.parseInt(w[1]));
            case "entities" -> {
                for (Entity e : server.entities)
                    server.say(e.id + " " + e.getClass().getSimpleName() + " velocity " + e.getVelocity());
            }
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--)
                    server.tick();
            }
            case "map" -> {
                int[] n = Arrays.stream(w, 1, 6).mapToInt(Integer::parseInt).toArray();
                for (int z = n[1]; z <= n[3]; z++) {
                    StringBuilder row = new StringBuilder();
                    for (int x = n[0]; x <= n[2]; x++)
                        row.append(server.world("world").getBlockAt(x, n[4], z).getType() == Material.AIR ? '.' : '#');
                    server.say(row.toString());
                }
            }
            case "stop" -> {
                for (JavaPlugin plugin : server.plugins)
                    plugin.onDisable();
                server.handlers.clear();
                server.tasks.clear();
                stopped = true;
            }
            default -> server.say("unknown verb: " + w[0]);
        }
    }

    private static String join(String[] words, int from) {
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }
}
