/*
 * Gives players leather armor whose color cycles through the hue wheel. The command toggles a
 * player's UUID in the shared list `da`. A repeating task recolors four shared leather stacks and
 * equips them on each listed player. The event handlers delete those marked items wherever else
 * they turn up, such as other inventory slots, hands, drops and players who have rejoined. The
 * config is read on enable and on reload into fields that both the command and the task check.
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
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener {

	//List of players with Disco Armor on
	private List<UUID> da = new ArrayList<UUID>();
	
	private long timeInterval;
	/**
	 * Added to the hue after each tick, and the hue wraps to 0 once it passes 1; with 0.05 one
	 * full color cycle takes about 21 ticks.
	 */
	private float colorInterval;
	private boolean disableOnDmg;
	/**
	 * Names of worlds where the armor is allowed; checked when the command is used and again on
	 * every tick.
	 */
	private List<String> worlds;
	
	private ItemStack helmet = new ItemStack(Material.LEATHER_HELMET);
	private ItemStack chest = new ItemStack(Material.LEATHER_CHESTPLATE);
	private ItemStack legs = new ItemStack(Material.LEATHER_LEGGINGS);
	private ItemStack boots = new ItemStack(Material.LEATHER_BOOTS);
	
	public void onEnable()
	{
		Bukkit.getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults(true);
		// Writes the bundled default config if no file exists yet, so setupConfig finds every key
		// it reads.
		saveDefaultConfig();
		setupConfig();
		//Scheduled after the config is read so the configured interval is used
		run();
	}
	
	public void onDisable()
	{
		// Clears the armor slots and then sweeps the inventory for marked items, so nothing marked
		// is left behind once the plugin stops.
		for(UUID uuid : da)
		{
			Player p = Bukkit.getPlayer(uuid);
			p.getInventory().setArmorContents(null);
			removeDiscoArmor(p.getInventory(), uuid);
		}
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("da"))
		{
			if (!(sender instanceof Player))
			{
				sender.sendMessage("Only players can use this command!");
				return true;
			}
			if (!sender.hasPermission("disco.armor"))
			{
				sender.sendMessage(cc("&cInsufficient permissions!"));
				return true;
			}
			Player p = (Player) sender;
			if (!worlds.contains(p.getLocation().getWorld().getName()))
			{
				sender.sendMessage(cc("&cYou cannot use Disco Armor in this world!"));
				return true;
			}
			UUID uuid = p.getUniqueId();
			PlayerInventory inv = p.getInventory();
			if (!da.contains(uuid))
			{
				int empty = getEmptySlots(inv);
				int armor = getArmoredSlots(inv);
				// Worn pieces are moved into storage, so enabling needs one empty slot per worn
				// piece; for example, 3 worn and 1 empty asks the player to remove 2 items.
				if (empty < armor)
				{
					sender.sendMessage(cc("&cRemove " + (armor - empty) + " items from your inventory!"));
					return true;
				}
				sender.sendMessage(cc("&aDisco Armor enabled!"));
				for (ItemStack is : inv.getArmorContents())
				{
					if (is != null)
					{
						// The first worn piece empties all four armor slots; each piece from the
						// fetched array is then put into storage by addItem.
						inv.setArmorContents(null);
						inv.addItem(is);
					}
				}
				// Adding the UUID is all that enabling does; the armor appears on the next tick of
				// the repeating task.
				da.add(uuid);
				return true;
			}
			sender.sendMessage(cc("&aDisco Armor disabled!"));
			// The UUID is removed before the sweep because removeDiscoArmor only clears armor
			// slots for players who are not listed.
			da.remove(uuid);
			inv.setArmorContents(null);
			removeDiscoArmor(inv, uuid);
			return true;
		}
		
		else if (cmd.getName().equalsIgnoreCase("discoreload"))
		{
			if (sender.hasPermission("disco.reload"))
			{
				reloadConfig();
				// Writes the freshly read config back to disk before the fields are refreshed.
				saveConfig();
				setupConfig();
				sender.sendMessage("Successfully reloaded DiscoArmor config!");
				return true;
			}
			sender.sendMessage(cc("&cInsufficient permissions!"));
			return true;
		}
	
		// Returning false makes Bukkit show the command's usage message.
		return false;
	}
	
	@EventHandler
	public void onInvClick(InventoryClickEvent e)
	{
		// A clicked marked stack is deleted and the click cancelled; the storage sweep below runs
		// on every click regardless.
		if (isDiscoArmor(e.getCurrentItem()))
		{
			e.setCancelled(true);
			e.setCurrentItem(null);
		}
		removeDiscoArmor(e.getWhoClicked().getInventory(), e.getWhoClicked().getUniqueId());
	}
	
	@EventHandler
	public void onDmg(EntityDamageEvent e)
	{
		if (!disableOnDmg) return;
		if (!(e.getEntity() instanceof Player)) return;
		Player p = (Player) e.getEntity();
		UUID uuid = p.getUniqueId();
		if (!da.contains(uuid)) return;
		// Removed from the list first so the next tick does not equip the armor again.
		da.remove(uuid);
		p.getInventory().setArmorContents(null);
		p.sendMessage(cc("&aDisco Armor disabled!"));
	}
	
	@EventHandler
	public void onLeave(PlayerQuitEvent e)
	{
		da.remove(e.getPlayer().getUniqueId());
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e)
	{
		// A rejoining player is no longer listed because quitting removed them, so the armor slots
		// are cleared as well.
		removeDiscoArmor(e.getPlayer().getInventory(), e.getPlayer().getUniqueId());
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e)
	{
		Player p = e.getPlayer();
		PlayerInventory inv = p.getInventory();
		ItemStack is = inv.getItemInHand();
		// A server version string containing "1.8" is treated as having no off-hand; offHand then
		// stays null, which isDiscoArmor rejects.
		boolean hasOffHand = !Bukkit.getVersion().contains("1.8");
		ItemStack offHand = null;
		if (hasOffHand) offHand = inv.getItemInOffHand();
		if (isDiscoArmor(is))
		{
			e.setCancelled(true);
			inv.setItemInHand(null);
			removeDiscoArmor(inv, p.getUniqueId());
		}
		if (isDiscoArmor(offHand))
		{
			e.setCancelled(true);
			inv.setItemInOffHand(null);
			removeDiscoArmor(inv, p.getUniqueId());
		}
	}
	
	@EventHandler
	public void onDrop(PlayerDropItemEvent e)
	{
		Item drop = e.getItemDrop();
		if (isDiscoArmor(drop.getItemStack()))
		{
			// Deletes the dropped entity, so the item never lands in the world.
			drop.remove();
		}
	}
	
	//Updates the armor color and adds items to the player's inventory
	public void run()
	{
		BukkitScheduler scheduler = getServer().getScheduler();
		
		scheduler.scheduleSyncRepeatingTask(this, new Runnable()
		{
			// Starting at 1 gives red on the first tick, the same color as hue 0; a single meta
			// object, taken from the helmet, is reused for all four pieces.
			float hue = 1;
			LeatherArmorMeta meta = (LeatherArmorMeta) helmet.getItemMeta();
			    
		     public void run()
		     {
		    	 if (hue > 1) hue = 0;
		    	 Color color = Color.getHSBColor(hue, 1f, 1f);
		    	 // HSB is converted to RGB through java.awt; for example, hue 0 with full
		    	 // saturation and brightness gives (255, 0, 0).
		    	 meta.setColor(org.bukkit.Color.fromRGB(color.getRed(), color.getGreen(), color.getBlue()));
		    	 // This name is the marker that isDiscoArmor tests for.
		    	 meta.setDisplayName(cc("&b&lDISCO ARMOR"));
		    	 
		    	 helmet.setItemMeta(meta);
		    	 chest.setItemMeta(meta);
		    	 legs.setItemMeta(meta);
		    	 boots.setItemMeta(meta);
		    	 
		    	 // Iterates over a copy because players may be removed from `da` inside the loop.
		    	 for (UUID uuid : new ArrayList<UUID>(da))
		    	 {
		    		 Player p = Bukkit.getPlayer(uuid);
		    		 PlayerInventory inv = p.getInventory();
		    		 
		    		 if (!worlds.contains(p.getLocation().getWorld().getName()))
		    		 {
		    			 da.remove(uuid);
		    			 removeDiscoArmor(inv, uuid);
		    			 p.sendMessage(cc("&aDisco Armor disabled!"));
		    			 continue;
		    		 }
		    		 
		    		 // A per-slot permission decides which pieces are worn; setting them on every
		    		 // tick also restores any piece that was taken off.
		    		 if (p.hasPermission("da.slot.head")) inv.setHelmet(helmet);
		    		 if (p.hasPermission("da.slot.chest")) inv.setChestplate(chest);
		    		 if (p.hasPermission("da.slot.legs")) inv.setLeggings(legs);
		    		 if (p.hasPermission("da.slot.feet")) inv.setBoots(boots);
		    	 }
		    	 
		    	 hue += colorInterval;
		     }
		     
		}, timeInterval, timeInterval);
	}
	
	private String cc(String message) { return ChatColor.translateAlternateColorCodes('&', message); }
	
	//Gets a count of empty slots in the given inventory
	private int getEmptySlots(Inventory inv)
	{
		int empty = 0;
		// Indexes 0 to 35 are the storage and hotbar slots; a null entry counts as empty.
		for (int i = 0; i < 36; i++)
		{
			if (inv.getItem(i) == null) empty++;
		}
		return empty;
	}
	
	//Gets a count of how many armor slots are filled
	private int getArmoredSlots(PlayerInventory inv)
	{
		int armoredSlots = 0;
		for (ItemStack is : inv.getArmorContents())
		{
			if (is != null) armoredSlots++;
		}
		return armoredSlots;
	}
	
	private boolean isDiscoArmor(ItemStack is)
	{
		if (is == null) return false;
		if (!is.hasItemMeta()) return false;
		ItemMeta meta = is.getItemMeta();
		if (meta.getDisplayName() == null) return false;
		String name = ChatColor.stripColor(meta.getDisplayName());
		// Color codes are stripped first, so only the plain text has to match exactly.
		return name.equals("DISCO ARMOR");
	}
	
	private void removeDiscoArmor(PlayerInventory inv, UUID uuid)
	{
		for (int i = 0; i < inv.getSize(); i++)
		{
			if (isDiscoArmor(inv.getItem(i)))
			{
				inv.setItem(i, null);
			}
		}
		// Listed players keep their worn pieces; only slots other than armor are swept for them.
		if (!da.contains(uuid))
		{
			if (isDiscoArmor(inv.getHelmet())) inv.setHelmet(null);
			if (isDiscoArmor(inv.getChestplate())) inv.setChestplate(null);
			if (isDiscoArmor(inv.getLeggings())) inv.setLeggings(null);
			if (isDiscoArmor(inv.getBoots())) inv.setBoots(null);
		}
	}
	
	private void setupConfig()
	{
		timeInterval = getConfig().getLong("update-interval");
		// Read as a string and parsed, so a value that is not a number throws
		// NumberFormatException here.
		colorInterval = Float.parseFloat(getConfig().getString("color-interval"));
		disableOnDmg = getConfig().getBoolean("disable-on-damage");
		worlds = getConfig().getStringList("worlds");
	}
}
