// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** The server: its worlds, players (online or not), entities, plugins, event handlers and repeating tasks. */
public class Server implements PluginManager, BukkitScheduler {

    public final File root;
    public final List<JavaPlugin> plugins = new ArrayList<>();
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public final StringBuilder out = new StringBuilder();
    public int lastId;
    final List<Runnable> tasks = new ArrayList<>();
    final List<Object[]> handlers = new ArrayList<>();
    private final Map<String, World> worlds = new HashMap<>();
    private long ticks;

    public Server(File root) {
        this.root = root;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public void say(String line) {
        out.append(ChatColor.stripColor(line)).append('\n');
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getMethods())
            if (m.isAnnotationPresent(EventHandler.class))
                handlers.add(new Object[] {listener, m});
    }

    /** Hands the event to every handler whose parameter type it is an instance of. */
    public <T extends Event> T call(T event) throws ReflectiveOperationException {
        for (Object[] h : new ArrayList<>(handlers)) {
            Method m = (Method) h[1];
            if (m.getParameterTypes()[0].isInstance(event))
                try {
                    m.invoke(h[0], event);
                } catch (InvocationTargetException e) {
                    // A handler's exception stops the remaining handlers and reaches the caller,
                    // whereas Bukkit logs it and carries on.
                    throw new IllegalStateException(e.getCause());
                }
        }
        return event;
    }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        long[] next = {ticks + delay};
        tasks.add(() -> {
            if (ticks >= next[0]) {
                next[0] = ticks + Math.max(period, 1);
                task.run();
            }
        });
        return tasks.size();
    }

    public void tick() {
        ticks++;
        for (Runnable task : new ArrayList<>(tasks))
            task.run();
    }

    /** Runs "/name args" for the sender through the plugin whose plugin.yml holds the command; a false return shows its usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ");
        String name = words[0].toLowerCase();
        for (JavaPlugin plugin : plugins)
            if (plugin.commands.containsKey(name)) {
                // Aliases and the command's permission go unchecked, and usage is sent as written
                // without replacing <command>, unlike Bukkit.
                Command command = new Command(name, plugin.commands.get(name).get("usage"));
                if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
                    sender.sendMessage(command.getUsage());
                return;
            }
        sender.sendMessage("Unknown command");
    }
}
