/*
 * Adds two ways for a player to launch llama spit: the /spit command and right-clicking with a
 * named "Spit Stick" item, which /spitstick gives out. Both paths launch the spit, scale its
 * velocity by the configured multiplier, record it in a shared tracking list and play the spit
 * sound. When a tracked spit damages an entity, the damage listener cancels the damage if the
 * config disables it and stops tracking that spit. The config settings are read on enable and
 * again on /spit reload.
 */
package com.gmail.nubdotdev.spit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LlamaSpit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    /**
     * Spit launched by this plugin, so that llama spit from other sources is never touched. An
     * entry is removed when that spit damages an entity, or at the next launch once it is gone.
     */
    private List<LlamaSpit> spits = new ArrayList<>();
    /**
     * When false, damage from tracked spit is cancelled. The listener reads it at hit time, so a
     * reload also affects spit already in flight.
     */
    private boolean dealDmg;
    /**
     * Scales the launch velocity vector. For example, 2.0 doubles the speed and 0 leaves the spit
     * motionless.
     */
    private double velMulti;
    /**
     * A template item. The right-click handler matches the held item against it with isSimilar, so
     * a renamed or otherwise re-edited stick does not fire.
     */
    private ItemStack spitStick;

    @Override
    public void onEnable() {
        // Together with saveDefaultConfig, this writes the bundled config file if none exists and
        // fills in any missing keys from the defaults.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();

        Bukkit.getPluginManager().registerEvents(this, this);
        dealDmg = getConfig().getBoolean("deal-damage");
        velMulti = getConfig().getDouble("velocity-multiplier");

        this.spitStick = new ItemStack(Material.STICK);
        ItemMeta spitMeta = this.spitStick.getItemMeta();
        spitMeta.setDisplayName(cc("&b&lSpit Stick"));
        spitMeta.setLore(Arrays.asList(
                cc("&7Right click this stick to"), cc("&7send out a nice wet spit-ball")
        ));
        this.spitStick.setItemMeta(spitMeta);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // /spit [reload]
        if(cmd.getName().equalsIgnoreCase("spit")) {
            // The reload branch runs before the player check, so the console can reload the
            // config.
            if(args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                if(!sender.hasPermission("spit.reload")) {
                    sender.sendMessage(cc("&cInsufficient permissions!"));
                    return true;
                }
                reloadConfig();
                // Only these two values are reread. Spit launched earlier keeps the velocity it
                // was given.
                dealDmg = getConfig().getBoolean("deal-damage");
                velMulti = getConfig().getDouble("velocity-multiplier");
                sender.sendMessage("Successfully reloaded the Spit config file");
                return true;
            }
            if(!(sender instanceof Player)) {
                sender.sendMessage("Only players can use this command!");
                return true;
            }
            if(!sender.hasPermission("spit.spit")) {
                sender.sendMessage(cc("&cInsufficient permissions!"));
                return true;
            }
            Player p = (Player) sender;
            LlamaSpit ls = p.launchProjectile(LlamaSpit.class);
            ls.setVelocity(ls.getVelocity().multiply(velMulti));
            // Pruning spit that has already despawned before adding the new one keeps misses from
            // piling up in the list.
            spits.removeIf(LlamaSpit::isDead);
            spits.add(ls);
            p.playSound(p.getLocation(), Sound.ENTITY_LLAMA_SPIT, 1, 1);
            return true;
        }
        if(cmd.getName().equalsIgnoreCase("spitstick")) {
            // Here permission is checked before the sender type, which is the reverse of the order
            // used for /spit.
            if(!sender.hasPermission("spit.stick")) {
                sender.sendMessage(cc("&cInsufficient permissions!"));
                return true;
            }
            if(!(sender instanceof Player)) {
                sender.sendMessage("Only players can use ths command!");
                return true;
            }
            Player p = (Player) sender;
            p.getInventory().addItem(this.spitStick);
            sender.sendMessage(cc("&aSuccessfully given a spit stick!"));
            return true;
        }
        // Returning false for any other command makes Bukkit show its usage text.
        return false;
    }

    @EventHandler
    public void onDamageByEntity(EntityDamageByEntityEvent e) {
        if(!(e.getDamager() instanceof LlamaSpit)) return;
        LlamaSpit ls = (LlamaSpit) e.getDamager();
        // Spit from real llamas or other plugins is left alone.
        if(!spits.contains(ls)) return;
        if(!dealDmg) e.setCancelled(true);
        // After its first hit the spit is no longer tracked, so any later damage event from it
        // passes through unchanged.
        spits.remove(ls);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if(e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Player p = e.getPlayer();
        // isSimilar ignores the stack amount, so a stack of several sticks still works.
        if(!p.getItemInHand().isSimilar(this.spitStick)) return;
        LlamaSpit ls = p.launchProjectile(LlamaSpit.class);
        ls.setVelocity(ls.getVelocity().multiply(velMulti));
        spits.removeIf(LlamaSpit::isDead);
        spits.add(ls);
        p.playSound(p.getLocation(), Sound.ENTITY_LLAMA_SPIT, 1, 1);
    }

    /**
     * Turns '&' colour codes into chat formatting. For example, "&b&lSpit Stick" becomes aqua and
     * bold.
     */
    private String cc(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

}
