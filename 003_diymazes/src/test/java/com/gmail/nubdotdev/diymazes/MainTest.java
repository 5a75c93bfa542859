/*
 * Builds mazes with the /maze command from Steve's spot at (0, 64, 0) and reads them back one
 * layer at a time with the Console's map verb, where '#' is any non-air block and '.' is air.
 * layer turns a maze size into a map window one block beyond the outer wall on every side.
 * assertPerfectMaze checks that window for a closed outer wall, every cell reachable and passages
 * that form no loop. The tests also check the wall height, the optional floor and the rejection of
 * malformed arguments.
 */
package com.gmail.nubdotdev.diymazes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import org.bukkit.Console;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin as the stand-in server loads it from target/classes, reading the blocks back with map. */
class MainTest {

    /**
     * The same usage reply is expected for every malformed argument list.
     */
    private static final String USAGE = "[Steve] Usage: /maze <sizeX> <sizeZ> <height> <width> <material> <floor>\n";

    @TempDir
    File root;
    Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(root, "target/classes");
        console.run("join Steve");
    }

    /** The layer y from x, z = -1 to the far side plus one, a row per z. */
    private String[] layer(int sizeX, int sizeZ, int width, int y) {
        // Each cell plus one wall line takes width + 1 blocks, so a maze ends at size·(width + 1)
        // from 0; e.g. 6 cells of width 2 end at x 18, and the window runs from -1 to 19, 21
        // columns.
        return console.run("map -1 -1 " + (sizeX * (width + 1) + 1) + " " + (sizeZ * (width + 1) + 1) + " " + y).split("\n");
    }

    /** Checks that the outer wall is closed, every cell is reached, and no passage makes a loop. */
    private void assertPerfectMaze(String[] rows, int sizeX, int sizeZ, int width) {
        // Array index is world coordinate + 1; for 6 cells of width 2, side is 3 and endX 20, so
        // columns 0 and 20 are the air outside and columns 1 and 19 are the wall.
        int side = width + 1, endX = sizeX * side + 2, endZ = sizeZ * side + 2;
        for (int z = 0; z <= endZ; z++)
            for (int x = 0; x <= endX; x++) {
                boolean outside = x == 0 || z == 0 || x == endX || z == endZ;
                boolean wall = x == 1 || z == 1 || x == endX - 1 || z == endZ - 1;
                // Checking the closed wall first also keeps the flood fill below inside the
                // arrays, since the fill never passes a '#'.
                if (outside || wall)
                    assertEquals(outside ? '.' : '#', rows[z].charAt(x), "at " + x + "," + z);
            }
        boolean[][] seen = new boolean[endZ + 1][endX + 1];
        Deque<int[]> todo = new ArrayDeque<>();
        // Index (2, 2) is the first square of the first cell, just inside the wall at world (1,
        // 1).
        todo.add(new int[] {2, 2});
        int cellsReached = 0, open = 0;
        while (!todo.isEmpty()) {
            int[] at = todo.pop();
            int x = at[0], z = at[1];
            // Neighbours are queued without checks and filtered here, so walls and squares already
            // seen end a path.
            if (seen[z][x] || rows[z].charAt(x) == '#')
                continue;
            seen[z][x] = true;
            // Each cell starts at index 2 plus a multiple of side, so counting those squares
            // counts each reached cell once.
            if ((x - 2) % side == 0 && (z - 2) % side == 0)
                cellsReached++;
            // A square on exactly one wall line is an opening through the wall between two cells,
            // and a square on both lines is not counted.
            if ((x - 1) % side == 0 ^ (z - 1) % side == 0)
                open++;
            todo.add(new int[] {x + 1, z});
            todo.add(new int[] {x - 1, z});
            todo.add(new int[] {x, z + 1});
            todo.add(new int[] {x, z - 1});
        }
        assertEquals(sizeX * sizeZ, cellsReached);
        // Each passage is width squares wide, so open / width is the passage count; n cells all
        // connected by n − 1 passages form no loop, e.g. 24 cells need 23.
        assertEquals(sizeX * sizeZ - 1, open / width);
    }

    @Test
    void mazeBuildsAPerfectMazeWithItsHeightAndFloorWhereThePlayerStands() {
        console.run("perm Steve mazes.gen");
        assertEquals("[Steve] Successfully generated maze!\n", console.run("Steve /maze 6 4 2 2 STONE true"));
        String[] walls = layer(6, 4, 2, 64);
        assertPerfectMaze(walls, 6, 4, 2);
        // Height 2 makes y 65 identical to y 64, and y 66 is all air.
        assertEquals(String.join("\n", walls), String.join("\n", layer(6, 4, 2, 65)));
        assertTrue(String.join("", layer(6, 4, 2, 66)).matches("\\.+"));
        String[] floor = layer(6, 4, 2, 63);
        // x up to 18 and z up to 12 cover the inside of the wall, and every open square there has
        // a floor block below it at y 63.
        for (int z = 2; z < 4 * 3 + 1; z++)
            for (int x = 2; x < 6 * 3 + 1; x++)
                if (walls[z].charAt(x) == '.')
                    assertEquals('#', floor[z].charAt(x), "floor at " + x + "," + z);
    }

    @Test
    void withoutAFloorNoBlockIsLaidBelowTheWalls() {
        // A single-column maze of 7 cells, width 1, with floor false.
        console.run("perm Steve mazes.gen", "Steve /maze 1 7 1 1 GLASS false");
        assertPerfectMaze(layer(1, 7, 1, 64), 1, 7, 1);
        assertTrue(String.join("", layer(1, 7, 1, 63)).matches("\\.+"));
    }

    @Test
    void mazeRefusesBadInputTheUnpermittedAndTheConsoleWithoutPlacingABlock() {
        assertEquals("[console] Only players can use this command!\n", console.run("/maze 3 3 1 1 STONE true"));
        assertEquals("[Steve] Insufficient permissions!\n", console.run("Steve /maze 3 3 1 1 STONE true"));
        console.run("perm Steve mazes.gen");
        // In turn: one argument short, one extra, a non-numeric size, an unknown material, a
        // material that is not a block, and a floor that is not true or false.
        String[] bad = {"3 3 1 STONE true", "3 3 1 1 STONE true extra", "3 x 1 1 STONE true", "3 3 1 1 NOPE true",
                "3 3 1 1 STICK true", "3 3 1 1 STONE yes"};
        for (String args : bad)
            assertEquals(USAGE, console.run("Steve /maze " + args), args);
        // After all the refusals, no block stands anywhere in the window at y 64.
        assertTrue(String.join("", layer(3, 3, 1, 64)).matches("\\.+"));
    }
}
