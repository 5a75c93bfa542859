/*
 * Runs the same end-to-end checks against a DiscoArmor build whose config keys lack the da- prefix
 * and whose use permission is disco.armor. Its reload is the separate /discoreload command, and
 * its refusals carry no usage line. Steve joins in start, each test drives the Console with lines
 * and compares the text run returns, and disco builds the expected full set. Two behaviours differ
 * from the prefixed build: a click sweeps stray disco pieces out of storage while keeping the worn
 * ones, and leaving an allowed world is announced at the next update.
 */
package com.gmail.nubdotdev.discoarmor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Console;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin as the stand-in server loads it from target/classes, through console lines. */
class MainTest {

    @TempDir
    File root;
    Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(root, "target/classes");
        console.run("join Steve");
    }

    private static String disco(String colour) {
        return Stream.of("36: LEATHER_BOOTS", "37: LEATHER_LEGGINGS", "38: LEATHER_CHESTPLATE", "39: LEATHER_HELMET")
                .map(slot -> slot + " x1 \"DISCO ARMOR\" " + colour + "\n").collect(Collectors.joining());
    }

    @Test
    void enableWritesTheDefaultsAndSchedulesTheTaskEveryInterval() throws Exception {
        String config = Files.readString(root.toPath().resolve("plugins/DiscoArmor/config.yml"));
        assertTrue(config.contains("update-interval: 2"), config);
        // The 2-tick interval means the first tick after /da dresses nothing and the second
        // dresses the full set.
        console.run("perm Steve *", "Steve /da", "tick");
        assertEquals("", console.run("inv Steve"));
        assertEquals(disco("rgb(255,0,0)"), console.run("tick", "inv Steve"));
    }

    @Test
    void daMovesTheWornArmorIntoStorageCyclesTheColourAndTurnsOff() {
        console.run("perm Steve *", "set Steve 39 IRON_HELMET");
        // The worn iron helmet is moved to storage slot 0 as soon as /da runs.
        assertEquals("[Steve] Disco Armor enabled!\n0: IRON_HELMET x1\n", console.run("Steve /da", "inv Steve"));
        assertEquals("0: IRON_HELMET x1\n" + disco("rgb(255,0,0)"), console.run("tick 2", "inv Steve"));
        assertEquals("0: IRON_HELMET x1\n" + disco("rgb(255,0,0)"), console.run("tick 2", "inv Steve"));
        // The third update, six ticks after /da, is the first to change the colour.
        assertEquals("0: IRON_HELMET x1\n" + disco("rgb(255,77,0)"), console.run("tick 2", "inv Steve"));
        assertEquals("[Steve] Disco Armor disabled!\n0: IRON_HELMET x1\n", console.run("Steve /da", "inv Steve"));
        console.run("set Steve 39 IRON_HELMET");
        assertEquals("[Steve] Disco Armor enabled!\n0: IRON_HELMET x1\n1: IRON_HELMET x1\n", console.run("Steve /da", "inv Steve"));
    }

    @Test
    void daRefusesTheConsoleTheUnpermittedOtherWorldsAndAFullInventory() {
        // Refusals end at the message, without a usage line for the console or for Steve.
        assertEquals("[console] Only players can use this command!\n", console.run("/da"));
        assertEquals("[Steve] Insufficient permissions!\n", console.run("Steve /da"));
        console.run("perm Steve disco.armor", "tp Steve nether");
        assertEquals("[Steve] You cannot use Disco Armor in this world!\n", console.run("Steve /da"));
        console.run("tp Steve world", "set Steve 39 IRON_HELMET", "set Steve 36 IRON_BOOTS");
        for (int slot = 1; slot < 36; slot++)
            console.run("set Steve " + slot + " DIRT");
        // Two worn pieces against one free storage slot (0) leaves 2 − 1 = 1 item to remove.
        assertEquals("[Steve] Remove 1 items from your inventory!\n", console.run("Steve /da"));
        assertEquals("[Steve] Disco Armor enabled!\n", console.run("set Steve 1 AIR", "Steve /da"));
    }

    @Test
    void onlyTheSlotsWhosePermissionIsHeldAreDressed() {
        // Only da.slot.feet is held besides disco.armor, so only the boots in slot 36 are dressed.
        console.run("perm Steve disco.armor", "perm Steve da.slot.feet", "Steve /da", "tick 2");
        assertEquals("36: LEATHER_BOOTS x1 \"DISCO ARMOR\" rgb(255,0,0)\n", console.run("inv Steve"));
    }

    @Test
    void discoreloadReadsTheEditedConfigAndTheHueWraps() throws Exception {
        console.run("perm Steve disco.armor", "perm Steve da.slot.head");
        // Reload is its own command here, and disco.armor alone does not allow it.
        assertEquals("[Steve] Insufficient permissions!\n", console.run("Steve /discoreload"));
        Files.writeString(root.toPath().resolve("plugins/DiscoArmor/config.yml"),
                "update-interval: 2\ncolor-interval: 0.5\ndisable-on-damage: false\nworlds: [nether]\n");
        assertEquals("[console] Successfully reloaded DiscoArmor config!\n", console.run("/discoreload"));
        assertEquals("[Steve] You cannot use Disco Armor in this world!\n", console.run("Steve /da"));
        console.run("tp Steve nether", "Steve /da");
        // Red, red, cyan, then red again at each 2-tick update: the hue wraps.
        String[] colours = {"255,0,0", "255,0,0", "0,255,255", "255,0,0", "255,0,0", "0,255,255"};
        for (String colour : colours)
            assertEquals("39: LEATHER_HELMET x1 \"DISCO ARMOR\" rgb(" + colour + ")\n", console.run("tick 2", "inv Steve"));
        assertEquals("damage cancelled: false\n", console.run("damage Steve"));
        assertEquals("39: LEATHER_HELMET x1 \"DISCO ARMOR\" rgb(255,0,0)\n", console.run("tick 2", "inv Steve"));
    }

    @Test
    void clicksSweepStrayPiecesAndDiscoPiecesCannotBeHeldOrDropped() {
        // Only the head slot is permitted, so the worn set is the helmet alone and the expected
        // inventory lines stay short.
        console.run("perm Steve disco.armor", "perm Steve da.slot.head", "Steve /da", "tick 2");
        String helmet = "39: LEATHER_HELMET x1 \"DISCO ARMOR\" rgb(255,0,0)\n";
        console.run("set Steve 5 LEATHER_BOOTS &bDISCO ARMOR", "set Steve 6 DIRT");
        // Clicking empty container slot 7 is not cancelled, yet the stray slot-5 boots are gone
        // while the worn helmet and the dirt stay.
        assertEquals("Steve took null\n6: DIRT x1\n" + helmet, console.run("click Steve 7", "inv Steve"));
        // Clicking the worn helmet in armor slot 39 is cancelled and the helmet is removed as
        // well, leaving only the dirt.
        assertEquals("click cancelled\n6: DIRT x1\n", console.run("click Steve 39", "inv Steve"));
        console.run("tick 2", "set Steve 0 LEATHER_HELMET &b&lDISCO ARMOR");
        // A disco-named helmet in slot 0 gets a right click cancelled and is itself removed, while
        // the worn helmet from the update stays.
        assertEquals("interact cancelled\n6: DIRT x1\n" + helmet, console.run("interact Steve right", "inv Steve"));
        console.run("set Steve 40 LEATHER_BOOTS &b&lDISCO ARMOR");
        // The same holds for disco boots in offhand slot 40 and a left click on a block.
        assertEquals("interact cancelled\n6: DIRT x1\n" + helmet, console.run("interact Steve left block", "inv Steve"));
        // A dropped disco piece leaves the world, while dropped dirt stays.
        assertTrue(console.run("set Steve 1 LEATHER_BOOTS &bDISCO ARMOR", "drop Steve 1").endsWith("is gone\n"));
        assertTrue(console.run("drop Steve 6").endsWith("is in the world\n"));
    }

    @Test
    void damageQuittingAnotherWorldAndStopEndIt() {
        console.run("perm Steve *", "Steve /da", "tick 2");
        // With the default config, damage turns the armor off and strips it, and the damage is not
        // cancelled.
        assertEquals("[Steve] Disco Armor disabled!\ndamage cancelled: false\n", console.run("damage Steve", "inv Steve"));
        console.run("Steve /da", "tick 2");
        // Quitting strips the armor silently: after the rejoin the inventory is empty and nothing
        // was said.
        assertEquals("", console.run("quit Steve", "tick 2", "join Steve", "inv Steve"));
        console.run("Steve /da", "tick 2", "tp Steve nether");
        // Here the next update after the move to the nether announces the armor as disabled and
        // leaves nothing worn.
        assertEquals("[Steve] Disco Armor disabled!\n", console.run("tick 2", "inv Steve"));
        console.run("tp Steve world", "Steve /da", "tick 2");
        // onDisable on stop leaves no disco piece behind.
        assertEquals("", console.run("stop", "inv Steve"));
    }
}
