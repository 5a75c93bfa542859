/*
 * Exercises the Spit plugin through the Console, with Steve and Alex joined first as entity ids 1
 * and 2, so in these tests the first spit shows as id 3. /spit launches a LlamaSpit and makes
 * Steve hear the llama spit sound, and /spitstick gives a named stick with lore that spits on a
 * right click. /spit reload rereads velocity-multiplier and deal-damage from the config. spits()
 * trims the two player lines from the entities listing. One test reads the plugin's private spits
 * list by reflection to see that a removed spit is no longer held.
 */
package com.gmail.nubdotdev.spit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Console;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin as the stand-in server loads it from target/classes, through console lines. */
class MainTest {

    /**
     * The line Steve receives each time a spit is launched.
     */
    private static final String SPAT = "[Steve] (hears ENTITY_LLAMA_SPIT)\n";

    @TempDir
    File root;
    Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(root, "target/classes");
        console.run("join Steve", "join Alex");
    }

    /** The entities after the two players (ids 1 and 2), one line each. */
    private String spits() {
        // Removes only the two leading player lines, leaving one line per other entity.
        return console.run("entities").replaceFirst("(?s)^1 Player.*?\n2 Player.*?\n", "");
    }

    @Test
    void spitLaunchesASpitWithTheMultipliedVelocityOrIsRefused() throws Exception {
        // The default multiplier written on enable is 1.5.
        assertTrue(Files.readString(root.toPath().resolve("plugins/Spit/config.yml")).contains("velocity-multiplier: 1.5"));
        assertEquals("[console] Only players can use this command!\n", console.run("/spit"));
        assertEquals("[Steve] Insufficient permissions!\n", console.run("Steve /spit"));
        assertEquals(SPAT, console.run("perm Steve spit.spit", "Steve /spit"));
        // The spit gets id 3 and a z velocity of 1.5, the default multiplier.
        assertEquals("3 LlamaSpit velocity 0.0,0.0,1.5\n", spits());
        Field kept = Main.class.getDeclaredField("spits");
        kept.setAccessible(true);
        console.run("remove 3", "Steve /spit");
        // After spit 3 is removed from the world and another is launched, the list holds one
        // entry, so the removed spit is no longer kept; index 0 is the only plugin loaded.
        assertEquals(1, ((List<?>) kept.get(Bukkit.server.plugins.get(0))).size());
    }

    @Test
    void reloadReadsTheEditedMultiplierAndDealDamage() throws Exception {
        console.run("perm Steve spit.spit");
        // spit.spit alone does not allow reload, while the console can reload.
        assertEquals("[Steve] Insufficient permissions!\n", console.run("Steve /spit reload"));
        Files.writeString(root.toPath().resolve("plugins/Spit/config.yml"), "deal-damage: true\nvelocity-multiplier: 3\n");
        assertEquals("[console] Successfully reloaded the Spit config file\n", console.run("/spit reload"));
        console.run("Steve /spit");
        // A multiplier of 3 gives a z velocity of 3.0.
        assertEquals("3 LlamaSpit velocity 0.0,0.0,3.0\n", spits());
        // With deal-damage true, the spit's hit on Alex is not cancelled.
        assertEquals("damage cancelled: false\n", console.run("hit Alex 3"));
    }

    @Test
    void spitstickGivesStackingSticksOrIsRefused() {
        // The console's refusal is compared word for word with the plugin's message.
        assertEquals("[console] Only players can use ths command!\n", console.run("/spitstick"));
        assertEquals("[Steve] Insufficient permissions!\n", console.run("Steve /spitstick"));
        // Giving twice stacks into one slot, STICK x2, with the name and two lore lines.
        assertEquals("[Steve] Successfully given a spit stick!\n".repeat(2),
                console.run("perm Steve spit.stick", "Steve /spitstick", "Steve /spitstick"));
        assertEquals("0: STICK x2 \"Spit Stick\" lore [Right click this stick to, send out a nice wet spit-ball]\n",
                console.run("inv Steve"));
    }

    @Test
    void onlyARightClickWithTheStickInHandSpits() {
        // Slot 0 holds a stick carrying only the name, so the given stick goes to another slot,
        // which is why both slots 0 and 1 are cleared next.
        console.run("perm Steve spit.stick", "set Steve 0 STICK &b&lSpit Stick", "Steve /spitstick");
        // A held stick that only carries the name does not spit.
        assertEquals("", console.run("interact Steve right"));
        console.run("set Steve 0 AIR", "set Steve 1 AIR", "Steve /spitstick");
        // The given stick now lands in slot 0, and a right click in the air and on a block each
        // spit, as ids 3 and 4.
        assertEquals(SPAT + SPAT, console.run("interact Steve right", "interact Steve right block"));
        assertEquals("3 LlamaSpit velocity 0.0,0.0,1.5\n4 LlamaSpit velocity 0.0,0.0,1.5\n", spits());
        // Left clicks never spit.
        assertEquals("", console.run("interact Steve left", "interact Steve left block"));
    }

    @Test
    void aHitByThePluginsSpitIsCancelledOnceWithoutDealDamage() {
        console.run("perm Steve *", "Steve /spit");
        // With the default config, the first hit by spit 3 is cancelled and the second is not, so
        // a spit blocks damage only once.
        assertEquals("damage cancelled: true\ndamage cancelled: false\n", console.run("hit Alex 3", "hit Alex 3"));
        // A hit from entity 1, Steve, is not a spit and is left uncancelled.
        assertEquals("damage cancelled: false\n", console.run("hit Alex 1"));
    }
}
