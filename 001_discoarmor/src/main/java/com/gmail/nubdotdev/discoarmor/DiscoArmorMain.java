/*
 * Gives players who toggle it on a full set of leather armor whose dye cycles through the color
 * wheel, as a Bukkit plugin. The `da` list of enabled player UUIDs is shared by the `/da` command,
 * the event listeners and a repeating sync task that rewrites all four armor slots of each listed
 * player every `timeInterval` ticks. Config values must be loaded before `run()` schedules that
 * task. The listeners block armor-slot clicks for enabled players, optionally turn the effect off
 * when a player takes damage, and drop players from the list when they quit.
 */
package com.gmail.nubdotdev.discoarmor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class DiscoArmorMain extends JavaPlugin implements Listener {

    /**
     * Membership decides who receives the recolored armor on each task cycle; the command, damage
     * handler and `onDisable` pair removal with clearing the armor slots.
     */
    public List<UUID> da = new ArrayList<>();
    private long timeInterval;
    /**
     * Amount added to the hue after each cycle; once the hue exceeds 1 it resets to 0, so a value
     * of 0.05 gives roughly twenty distinct colors per loop.
     */
    private float colorInterval;
    private boolean disableOnDmg;

    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        // `setupConfig` must run before `run()`, because `timeInterval` is passed as both the
        // delay and the period and is still 0 until it is loaded.
        setupConfig();
        run();
    }

    @Override
    public void onDisable() {
        for (UUID uuid : da) {
            Player p = Bukkit.getPlayer(uuid);
            p.getInventory().setArmorContents(null);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if(cmd.getName().equalsIgnoreCase("da")){

            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {

                if (!sender.hasPermission("da.reload")) {
                    sender.sendMessage(cc("&cInsufficient permissions!"));
                    return false;
                }

                // `setupConfig` refreshes the fields, so the running task uses a new color
                // interval on its next cycle; the period keeps the value it was scheduled with.
                this.reloadConfig();
                this.saveConfig();
                setupConfig();
                sender.sendMessage("Successfully reloaded DiscoArmor config!");
                return true;
            }

            // Only players can use /da on/off
            if (!(sender instanceof Player)) {
                sender.sendMessage("Only players can use this command!");
                return false;
            }

            // Permissions
            if (!sender.hasPermission("da.use")) {
                sender.sendMessage(cc("&cInsufficient permissions!"));
                return false;
            }

            Player p = (Player) sender;
            UUID uuid = p.getUniqueId();
            PlayerInventory inv = p.getInventory();

            // Turning the effect off clears all four armor slots, which removes the disco pieces.
            if (da.contains(uuid)) {

                sender.sendMessage(cc("&aDisco Armor disabled!"));
                da.remove(uuid);
                inv.setArmorContents(null);

            } else {

                // Check if they have enough inventory space
                int empty = getEmptySlots(inv);
                int armor = getArmoredSlots(inv);
                // Each occupied armor slot needs one empty main slot, e.g. 2 empty slots and 3
                // armor pieces gives "Remove 1 items".
                if (empty < armor) {
                    sender.sendMessage(cc("&cRemove " + (armor - empty) + " items from your inventory!"));
                    return false;
                }

                sender.sendMessage(cc("&aDisco Armor enabled!"));

                // Move armor to inventory
                for (ItemStack is : inv.getArmorContents()) {
                    // The first non-null piece clears all four slots; later pieces are still added
                    // from the array the loop fetched at its start.
                    if (is != null) {
                        inv.setArmorContents(null);
                        inv.addItem(is);
                    }
                }

                // The UUID is added only after the player's own armor has been moved into the
                // inventory, so the task writes into empty slots.
                da.add(uuid);
            }
            return true;
        }

        return false;
    }

    // Disallow clicking in armor slot if enabled
    @EventHandler
    public void onInvClick(InventoryClickEvent e) {
        UUID uuid = e.getWhoClicked().getUniqueId();
        boolean isEnabled = da.contains(uuid);

        // Only players with /da enabled
        if (!isEnabled)
            return;

        // Cancelling armor-slot clicks keeps an enabled player from taking the disco pieces out.
        if (e.getSlotType() == InventoryType.SlotType.ARMOR) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onDmg(EntityDamageEvent e) {

        if (!disableOnDmg)
            return;

        if (!(e.getEntity() instanceof Player))
            return;

        Player p = (Player) e.getEntity();
        UUID uuid = p.getUniqueId();

        if (!da.contains(uuid))
            return;

        da.remove(uuid);
        p.getInventory().setArmorContents(null);
        p.sendMessage(cc("&aDisco Armor disabled!"));
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        da.remove(e.getPlayer().getUniqueId());
    }

    // Update armor slots
    public void run() {

        BukkitScheduler scheduler = getServer().getScheduler();
        scheduler.scheduleSyncRepeatingTask(this, new Runnable() {

            // `getHSBColor` uses only the fractional part of the hue, so the starting value of 1.0
            // gives the same red as 0.
            float hue = 1.0f;
            ItemStack helmet = new ItemStack(Material.LEATHER_HELMET);
            ItemStack chest = new ItemStack(Material.LEATHER_CHESTPLATE);
            ItemStack legs = new ItemStack(Material.LEATHER_LEGGINGS);
            ItemStack boots = new ItemStack(Material.LEATHER_BOOTS);
            // One meta object is recolored each cycle and applied to all four pieces, so they
            // always share a color.
            LeatherArmorMeta meta = (LeatherArmorMeta) helmet.getItemMeta();

            public void run() {

                if (hue > 1)
                    hue = 0;

                Color c = Color.getHSBColor(hue, 1f, 1f);
                // The AWT color is converted component by component, because leather armor meta
                // takes a Bukkit color.
                meta.setColor(org.bukkit.Color.fromRGB(c.getRed(), c.getGreen(), c.getBlue()));
                meta.setDisplayName(cc("&b&lDISCO ARMOR"));
                helmet.setItemMeta(meta);
                chest.setItemMeta(meta);
                legs.setItemMeta(meta);
                boots.setItemMeta(meta);

                // Set players armor
                for (UUID uuid : da) {
                    Player p = Bukkit.getPlayer(uuid);
                    PlayerInventory inv = p.getInventory();
                    inv.setHelmet(helmet);
                    inv.setChestplate(chest);
                    inv.setLeggings(legs);
                    inv.setBoots(boots);
                }
                // The hue steps only after the current color has been applied, so the first cycle
                // shows hue 1.0.
                hue += colorInterval;

            }
        }, timeInterval, timeInterval);
    }

    // Color code utility
    private String cc(String message) {
        return ChatColor
                .translateAlternateColorCodes('&', message);
    }

    // Get empty player inventory slots
    private int getEmptySlots(Inventory inv) {

        // Indices 0–35 cover the hotbar and main inventory; a null item counts as empty.
        int empty = 0;

        // Get number of empty slots
        for (int i = 0; i < 36; i++) {
            if (inv.getItem(i) == null)
                empty++;
        }

        return empty;
    }

    // Get occupied armor slots
    private int getArmoredSlots(PlayerInventory inv) {

        // Counts non-null armor pieces, giving a result from 0 to 4.
        int armoredSlots = 0;

        for (ItemStack is : inv.getArmorContents()) {
            if (is != null)
                armoredSlots++;
        }

        return armoredSlots;
    }

    private void setupConfig() {
        timeInterval = this.getConfig().getLong("da-update-interval");
        // This is read as a string and parsed, so a missing or non-numeric value makes
        // `parseFloat` throw.
        colorInterval = Float.parseFloat(this.getConfig().getString("da-color-interval"));
        disableOnDmg = this.getConfig().getBoolean("disable-on-damage");
    }

}
