/*
 * Carves a random maze with a depth-first search and places it as blocks at the position of the
 * player who runs the command. onCommand checks six arguments and hands them to genMaze. genMaze
 * creates a Maze, whose constructor generates the layout at once, so build only places blocks.
 * Maze owns the cell grid and a stack of visited cells. Each Cell moves to a random unvisited
 * neighbour, opening the wall pair between them, or pops the stack when it is stuck.
 */
package com.gmail.nubdotdev.diymazes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private Main plugin;
	
	@Override
	public void onEnable() {
		plugin = this;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage("Only players can use this command!");
			return true;
		}
		
		if(sender.hasPermission("mazes.gen")) {
			// Width and length must be positive integers, height and corridor width need only
			// parse, the material must be a block, and the last argument must be true or false in
			// any case; for example 5 5 3 2 STONE true asks for a 5 by 5 grid of 3-block-high
			// walls around 2-block corridors, with a floor.
			if(args.length == 6 && isInteger(args[0]) && isInteger(args[1]) && Integer.parseInt(args[0]) > 0 && Integer.parseInt(args[1]) > 0 && isInteger(args[2]) && isInteger(args[3]) && Material.getMaterial(args[4]) != null && Material.getMaterial(args[4]).isBlock() && (args[5].equalsIgnoreCase("true") || args[5].equalsIgnoreCase("false"))) {
				genMaze((Player)sender, Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]), Material.getMaterial(args[4]), Boolean.parseBoolean(args[5]));
				sender.sendMessage(cc("&aSuccessfully generated maze!"));
			} else
				sender.sendMessage(cc("&cUsage: " + cmd.getUsage()));
		} else
			sender.sendMessage(cc("&cInsufficient permissions!"));
		
		return true;
	}
	
	private String cc(String message) {
		return ChatColor.translateAlternateColorCodes('&', message);
	}
	
	/**
	 * sizeX runs along world X and sizeY along world Z, starting at the player's block position.
	 */
	private void genMaze(Player p, int sizeX, int sizeY, int height, int width, Material material, boolean floor) {
		Maze maze = new Maze(sizeX, sizeY, height, width, material, floor);
		maze.build(p.getLocation());
	}
	
	private boolean isInteger(String num) {
		try {
			Integer.parseInt(num);
			return true;
		} catch(NumberFormatException e) {
			return false;
		}
	}
	
	public class Maze {
		
		private int sizeX;
		private int sizeY;
		private int height;
		private int width;
		Material material;
		boolean floor;
		
		private Cell[][] cells;
		/**
		 * Stack of cells in the order they were first visited; the start cell at (0,0) is never
		 * pushed.
		 */
		private List<Cell> backtracker = new ArrayList<Cell>();
		
		public Maze(int sizeX, int sizeY, int height, int width, Material material, boolean floor) {
			this.sizeX = sizeX;
			this.sizeY = sizeY;
			this.height = height;
			this.width = width;
			this.material = material;
			this.floor = floor;
			
			cells = new Cell[sizeX][sizeY];
			for(int i = 0; i < sizeX; i++)
				for(int j = 0; j < sizeY; j++)
					cells[i][j] = new Cell(this, i, j); 
			
			generate();
		}
		
		/**
		 * The loop ends once every cell is visited; hasUnvisited rescans the whole grid, but only
		 * after a new visit, since a backtrack step cannot change the answer.
		 */
		private void generate() {
			Cell current = cells[0][0];
			current.visit();
			
			boolean hasUnvisited = hasUnvisited();
			while(hasUnvisited) {
				current = current.pickNext();
				
				// A cell returned by backtracking is already visited, so only forward moves mark
				// and push a cell.
				if(!current.isVisited()) {
					current.visit();
					backtracker.add(current);
					
					hasUnvisited = hasUnvisited();
				}
			}
		}
		
		public void build(Location loc) {
			World w = loc.getWorld();
			int x = loc.getBlockX();
			int y = loc.getBlockY();
			int z = loc.getBlockZ();
			
			// Neighbouring cells share one wall line, so each cell is offset by width + 1 blocks;
			// with width 2 the origins fall at 0, 3, 6 along each axis.
			for(int i = 0; i < sizeX; i++)
				for(int j = 0; j < sizeY; j++)
					cells[i][j].build(new Location(w, x + i * (width + 1), y, z + j * (width + 1)));
		}
		
		private boolean hasUnvisited() {
			for(int i = 0; i < sizeX; i++)
				for(int j = 0; j < sizeY; j++)
					if(!cells[i][j].isVisited())
						return true;
			
			return false;
		}
		
		public Cell backtrack() {
			if(backtracker.size() == 0)
				return null;
			
			// Pops the most recent entry; right after a dead end this is the current cell itself,
			// so the next pickNext looks at its neighbours again before popping further.
			Cell cell = backtracker.get(backtracker.size() - 1);
			backtracker.remove(cell);
			return cell;
		}
		
		public Cell getCell(int x, int y) { return cells[x][y]; }
	}
	
	public class Cell {
		
		private Maze maze;
		private int x;
		private int y;
		
		private boolean visited = false;
		/**
		 * Indices are 0 toward +Z (y + 1), 1 toward +X, 2 toward -Z and 3 toward -X, matching the
		 * order pickNext fills its neighbour list.
		 */
		private boolean[] walls = new boolean[] {true, true, true, true};
		
		public Cell(Maze maze, int x, int y) {
			this.maze = maze;
			this.x = x;
			this.y = y;
		}
		
		public Cell pickNext() {
			List<Cell> neighbors = new ArrayList<Cell>();
			
			// The list always holds four slots, with null past an edge, so a slot's index is also
			// the wall to break.
			if(this.y != this.maze.sizeY - 1)
				neighbors.add(this.maze.getCell(this.x, this.y + 1));
			else
				neighbors.add(null);
			
			if(this.x != this.maze.sizeX - 1)
				neighbors.add(this.maze.getCell(this.x + 1, this.y));
			else
				neighbors.add(null);
			
			if(this.y != 0)
				neighbors.add(this.maze.getCell(this.x, this.y - 1));
			else
				neighbors.add(null);
			
			if(this.x != 0)
				neighbors.add(this.maze.getCell(this.x - 1, this.y));
			else
				neighbors.add(null);
			
			boolean hasUnvisitedNeighbor = false;
			for(Cell c: neighbors)
				if(!(c == null) && !c.isVisited())
					hasUnvisitedNeighbor = true;
			
			if(hasUnvisitedNeighbor) {									// checks if any neighbors are unvisited
				// Keeps redrawing one of the four slots until it hits an unvisited neighbour; the
				// check above guarantees one exists, so the loop ends.
				int random = (int)Math.floor(Math.random() * 4);
				Cell next = neighbors.get(random);
				
				while(next == null || next.isVisited()) {
					random = (int)Math.floor(Math.random() * 4);
					next = neighbors.get(random);
				}
				
				this.breakWall(random);
				// Adding 2 mod 4 gives the facing wall, e.g. breaking wall 1 (+X) here opens wall
				// 3 (-X) on the next cell.
				next.breakWall((random + 2) % 4);
				
				return next;
			} else														// if all neighbors are visited
				return maze.backtrack();
		}
		
		/* Walls 2 and 3 are drawn by every cell; walls 0 and 1 are shared with
		 * the next cell, so they are only drawn on the last row and column.
		 */
		public void build(Location loc) {
			World w = loc.getWorld();
			int x = loc.getBlockX();
			int y = loc.getBlockY();
			int z = loc.getBlockZ();
			
			int height = maze.height;
			int width = maze.width;
			
			// The floor covers only the width by width interior, one block below the player's
			// level.
			if(maze.floor) {
				for(int i = 1; i <= width; i++)
					for(int j = 1; j <= width; j++)
						setBlock(w, x + i, y - 1, z + j);
			}
			
			// The four corner posts are placed in every layer whether or not the walls beside them
			// stand.
			for(int i = 0; i < height; i++) {
				setBlock(w, x, y + i, z);
				setBlock(w, x, y + i, z + width + 1);
				setBlock(w, x + width + 1, y + i, z);
				setBlock(w, x + width + 1, y + i, z + width + 1);
				
				// When the far wall is open, the floor under the gap is laid once, on the first
				// layer only.
				if(this.y == this.maze.sizeY - 1)
					if(walls[0])
						for(int j = 1; j <= width; j++)
							setBlock(w, x + j, y + i, z + width + 1);
					else if(i == 0 && maze.floor)
						for(int j = 1; j <= width; j++)
							setBlock(w, x + j, y - 1, z + width + 1);
				
				if(this.x == this.maze.sizeX - 1)
					if(walls[1])
						for(int j = 1; j <= width; j++)
							setBlock(w, x + width + 1, y + i, z + j);
					else if(i == 0 && maze.floor)
						for(int j = 1; j <= width; j++)
							setBlock(w, x + width + 1, y - 1, z + j);
				
				if(walls[2])
					for(int j = 1; j <= width; j++)
						setBlock(w, x + j, y + i, z);
				else if(i == 0 && maze.floor)
					for(int j = 1; j <= width; j++)
						setBlock(w, x + j, y - 1, z);
				
				if(walls[3])
					for(int j = 1; j <= width; j++)
						setBlock(w, x, y + i, z + j);
				else if(i == 0 && maze.floor)
					for(int j = 1; j <= width; j++)
						setBlock(w, x, y - 1, z + j);
			}
		}
		
		public void breakWall(int wall) { walls[wall] = false; }
		
		public void visit() { visited = true; }
		
		public boolean isVisited() { return visited; }
		
		private void setBlock(World w, int x, int y, int z) {
			// Passing false makes Bukkit skip physics updates while the blocks are placed.
			w.getBlockAt(x, y, z).setType(maze.material, false);
		}
	}
}
