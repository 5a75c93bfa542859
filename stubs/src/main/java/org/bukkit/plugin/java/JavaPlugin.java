// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {

    /** The commands of plugin.yml, each with its usage. */
    public Map<String, Map<String, String>> commands;
    private URLClassLoader loader;
    private File dataFolder;
    private FileConfiguration config;

    /** Creates the main class that the plugin.yml of a plugin jar or classes folder names, in a loader of its own. */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        // Only main, name and commands are read from plugin.yml; depend, version and the other
        // keys that Bukkit checks are ignored.
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.loader = loader;
        plugin.commands = (Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of());
        plugin.dataFolder = new File(Bukkit.server.root, "plugins/" + description.get("name"));
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return Bukkit.server;
    }

    public FileConfiguration getConfig() {
        if (config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration(new File(dataFolder, "config.yml"), loader.findResource("config.yml"));
    }

    public void saveConfig() {
        // A failed write throws UncheckedIOException here; Bukkit logs the error and returns.
        getConfig().save();
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists())
            return;
        file.getParentFile().mkdirs();
        try (InputStream in = loader.findResource("config.yml").openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
