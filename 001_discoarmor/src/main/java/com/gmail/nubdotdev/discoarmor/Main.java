/*
 * A Bukkit plugin that gives opted-in players leather armor whose color cycles through the hue
 * wheel. The /da command toggles a player's UUID in the shared list da, first moving any worn
 * armor into the main inventory. A repeating sync task recolors four shared stacks and equips them
 * on every listed player, slot by slot, according to permissions. Event handlers delete the armor
 * whenever it is clicked, used from a hand or dropped, and drop players from the list on quit or,
 * if configured, on damage. Config is read by setupConfig, and it must run before run() because
 * the task's delay and period come from timeInterval.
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
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener {

	/**
	 * UUIDs of players with the armor enabled. It is changed by the command, the events and the
	 * task, so the task iterates over a copy of it.
	 */
	public List<UUID> da = new ArrayList<>();

	private long timeInterval;
	private float colorInterval;
	private boolean disableOnDmg;
	private List<String> worlds;

	/**
	 * The task rewrites the meta on these four stacks on every run, and these same stacks are what
	 * it puts into players' armor slots.
	 */
	private ItemStack helmet = new ItemStack(Material.LEATHER_HELMET), chest = new ItemStack(Material.LEATHER_CHESTPLATE),
			legs = new ItemStack(Material.LEATHER_LEGGINGS), boots = new ItemStack(Material.LEATHER_BOOTS);

	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		// The task period is fixed when run schedules it, so these two calls must keep this order.
		setupConfig();
		run();
	}

	public void onDisable() {
		// Clears every armor slot, not only the disco pieces, for each listed player.
		for (UUID uuid : da) {
			Player p = Bukkit.getPlayer(uuid);
			p.getInventory().setArmorContents(null);
		}
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("da")) {
			// Reload is checked before the player-only check, so the console can use it as well.
			if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
				if (sender.hasPermission("da.reload")) {
					reloadConfig();
					saveConfig();
					// The new worlds, colorInterval and disableOnDmg take effect at once, but the
					// task keeps the period it was scheduled with.
					setupConfig();
					sender.sendMessage("Successfully reloaded DiscoArmor config!");
					return true;
				} else {
					sender.sendMessage(cc("&cInsufficient permissions!"));
					return false;
				}
			}
			if (!(sender instanceof Player)) {
				sender.sendMessage("Only players can use this command!");
				return false;
			}
			if (!sender.hasPermission("da.use")) {
				sender.sendMessage(cc("&cInsufficient permissions!"));
				return false;
			}
			Player p = (Player) sender;
			if (!worlds.contains(p.getLocation().getWorld().getName())) {
				sender.sendMessage(cc("&cYou cannot use Disco Armor in this world!"));
				return false;
			}
			UUID uuid = p.getUniqueId();
			PlayerInventory inv = p.getInventory();
			if (da.contains(uuid)) {
				sender.sendMessage(cc("&aDisco Armor disabled!"));
				da.remove(uuid);
				inv.setArmorContents(null);
			} else {
				int empty = getEmptySlots(inv);
				int armor = getArmoredSlots(inv);
				// Each worn piece needs a free main slot. For example, 3 worn pieces and 2 empty
				// slots gives "Remove 1 items".
				if (empty < armor) {
					sender.sendMessage(cc("&cRemove " + (armor - empty) + " items from your inventory!"));
					return false;
				}
				sender.sendMessage(cc("&aDisco Armor enabled!"));
				// Move worn armor into the main inventory
				for (ItemStack is : inv.getArmorContents()) {
					if (is != null) {
						// This clears all four armor slots on the first non-null piece, but the
						// loop walks the array fetched before clearing, so each piece is still
						// added.
						inv.setArmorContents(null);
						inv.addItem(is);
					}
				}
				da.add(uuid);
			}
			return true;
		}
		return false;
	}

	// <-----------------------------EVENTS---------------------------->

	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		ItemStack is = e.getCurrentItem();
		PlayerInventory inv = p.getInventory();
		// The player stays in da, so the next task run equips fresh pieces again.
		if (isDiscoArmor(is)) {
			e.setCancelled(true);
			e.setCurrentItem(null);
			removeDiscoArmor(inv);
		}
	}

	@EventHandler
	public void onDmg(EntityDamageEvent e) {
		if (!disableOnDmg) {
			return;
		}
		if (!(e.getEntity() instanceof Player)) {
			return;
		}
		Player p = (Player) e.getEntity();
		UUID uuid = p.getUniqueId();
		if (!da.contains(uuid)) {
			return;
		}
		// Unlike the command path, there is no world check here, and all armor slots are cleared.
		da.remove(uuid);
		p.getInventory().setArmorContents(null);
		p.sendMessage(cc("&aDisco Armor disabled!"));
	}

	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		// Keeps the task and onDisable from looking up players who are no longer online.
		da.remove(e.getPlayer().getUniqueId());
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		PlayerInventory inv = p.getInventory();
		ItemStack is = p.getInventory().getItemInHand();
		// 1.8 servers have no off hand
		boolean hasOffHand = !Bukkit.getVersion().contains("1.8");
		ItemStack offHand = null;
		if (hasOffHand) {
			offHand = p.getInventory().getItemInOffHand();
		}
		// Each hand is checked on its own, so a disco piece in either hand is removed.
		if (isDiscoArmor(is)) {
			e.setCancelled(true);
			p.getInventory().setItemInHand(null);
			removeDiscoArmor(inv);
		}
		if (isDiscoArmor(offHand)) {
			e.setCancelled(true);
			p.getInventory().setItemInOffHand(null);
			removeDiscoArmor(inv);
		}
	}

	@EventHandler
	public void onDrop(PlayerDropItemEvent e) {
		Item drop = e.getItemDrop();
		if (isDiscoArmor(drop.getItemStack())) {
			// Removes the dropped entity, so the piece vanishes instead of lying on the ground.
			drop.remove();
		}
	}

	// <-----------------------------RUNNABLES---------------------------->

	public void run() {
		BukkitScheduler scheduler = this.getServer().getScheduler();
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {

			// Hue starts at 1, which gives the same red as 0. With colorInterval 0.1 the sequence
			// is 1, then reset to 0, 0.1, 0.2 and so on until it passes 1 again.
			float hue = 1F;

			// One meta object is taken once and reused, so all four pieces always share a color.
			LeatherArmorMeta meta = (LeatherArmorMeta) helmet.getItemMeta();

			public void run() {
				
				if (hue > 1) {
					hue = 0F;
				}
				
				Color color = Color.getHSBColor(hue, 1.0F, 1.0F);
				meta.setColor(org.bukkit.Color.fromRGB(color.getRed(), color.getGreen(), color.getBlue()));
				// isDiscoArmor identifies pieces by this name with its color codes stripped.
				meta.setDisplayName(cc("&b&lDISCO ARMOR"));
				helmet.setItemMeta(meta);
				chest.setItemMeta(meta);
				legs.setItemMeta(meta);
				boots.setItemMeta(meta);
				
				// A copy is needed because da.remove runs inside the loop.
				for (UUID uuid : new ArrayList<>(da)) {
					Player p = Bukkit.getPlayer(uuid);
					PlayerInventory inv = p.getInventory();
					if (!worlds.contains(p.getLocation().getWorld().getName())) {
						removeDiscoArmor(inv);
						da.remove(uuid);
						continue;
					}
					// Slots without the matching permission are left as they are.
					if (p.hasPermission("da.slot.head")) {
						inv.setHelmet(helmet);
					}
					if(p.hasPermission("da.slot.chest")) {
						inv.setChestplate(chest);
					}
					if(p.hasPermission("da.slot.legs")) {
						inv.setLeggings(legs);
					}
					if(p.hasPermission("da.slot.feet")) {
						inv.setBoots(boots);
					}
				}
				hue += colorInterval;
			}
		}, timeInterval, timeInterval);
	}

	// <-----------------------------METHODS---------------------------->

	private String cc(String message) {
		return ChatColor.translateAlternateColorCodes('&', message);
	}

	private int getEmptySlots(Inventory inv) {
		int empty = 0;
		// Slots 0 to 35 are the hotbar plus the main storage. Armor slots are not counted.
		for (int i = 0; i < 36; i++) {
			if (inv.getItem(i) == null) {
				empty++;
			}
		}
		return empty;
	}

	private int getArmoredSlots(PlayerInventory inv) {
		int armoredSlots = 0;
		for (ItemStack is : inv.getArmorContents()) {
			if (is != null) {
				armoredSlots++;
			}
		}
		return armoredSlots;
	}

	/**
	 * Any item whose color-stripped name is exactly "DISCO ARMOR" counts, whatever its material.
	 */
	private boolean isDiscoArmor(ItemStack is) {
		if (is == null) {
			return false;
		}
		if (!is.hasItemMeta()) {
			return false;
		}
		ItemMeta meta = is.getItemMeta();
		if (meta.getDisplayName() == null) {
			return false;
		}
		String name = ChatColor.stripColor(meta.getDisplayName());
		return name.equals("DISCO ARMOR");
	}

	private void removeDiscoArmor(PlayerInventory inv) {
		// The armor slots are checked separately through their getters after the contents scan.
		ItemStack[] contents = inv.getContents();
		for (int i = 0; i < contents.length; i++) {
			if (isDiscoArmor(contents[i])) {
				inv.setItem(i, null);
			}
		}
		if(isDiscoArmor(inv.getHelmet())) {
			inv.setHelmet(null);
		}
		if(isDiscoArmor(inv.getChestplate())) {
			inv.setChestplate(null);
		}
		if(isDiscoArmor(inv.getLeggings())) {
			inv.setLeggings(null);
		}
		if(isDiscoArmor(inv.getBoots())) {
			inv.setBoots(null);
		}
	}

	private void setupConfig() {
		// Read in server ticks, since this value is passed straight to the scheduler as the delay
		// and the period.
		this.timeInterval = getConfig().getLong("da-update-interval");
		// Read as a string and parsed, so a non-numeric value throws NumberFormatException.
		this.colorInterval = Float.parseFloat(getConfig().getString("da-color-interval"));
		this.disableOnDmg = getConfig().getBoolean("disable-on-damage");
		this.worlds = getConfig().getStringList("worlds");
	}

}
