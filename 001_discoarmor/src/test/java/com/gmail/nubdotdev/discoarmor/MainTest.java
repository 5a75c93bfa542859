/*
 * Drives the DiscoArmor plugin end to end through a Console that loads it from target/classes into
 * a new temp directory, with Steve already joined by start. Each test feeds console lines such as
 * perm, set, tick, damage and click. It then compares the text run returns, which is everything
 * players and the console were told during that call, including any inv listing. The disco helper
 * builds the expected lines for a full worn set in one colour, so most checks read as which slots
 * hold what after how many ticks. One test instead writes its own plugin.yml naming DiscoArmorMain
 * and loads that folder.
 */
package com.gmail.nubdotdev.discoarmor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Console;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin as the stand-in server loads it from target/classes, through console lines. */
class MainTest {

    /**
     * Every refusal of /da here is followed by this usage line sent to Steve, so the refusal
     * checks append it to the message.
     */
    private static final String USAGE = "[Steve] /da [reload]\n";

    /**
     * JUnit gives each test a new empty directory, so the config written on enable is the default
     * one unless a test rewrites it.
     */
    @TempDir
    File root;
    Console console;

    @BeforeEach
    void start() throws Exception {
        // Plugins are enabled inside the constructor, so the default config file already exists
        // when a test body starts.
        console = new Console(root, "target/classes");
        console.run("join Steve");
    }

    /**
     * Expected inv lines for a full set in slot order, 36 boots to 39 helmet, each a single
     * leather piece named DISCO ARMOR; e.g. disco("rgb(255,0,0)") gives four lines ending in
     * rgb(255,0,0).
     */
    private static String disco(String colour) {
        return Stream.of("36: LEATHER_BOOTS", "37: LEATHER_LEGGINGS", "38: LEATHER_CHESTPLATE", "39: LEATHER_HELMET")
                .map(slot -> slot + " x1 \"DISCO ARMOR\" " + colour + "\n").collect(Collectors.joining());
    }

    @Test
    void enableWritesTheDefaultsAndSchedulesTheTaskEveryInterval() throws Exception {
        String config = Files.readString(root.toPath().resolve("plugins/DiscoArmor/config.yml"));
        assertTrue(config.contains("da-update-interval: 2"), config);
        // With an update interval of 2, one tick after /da leaves the inventory empty, and only
        // the second tick dresses Steve.
        console.run("perm Steve *", "Steve /da", "tick");
        assertEquals("", console.run("inv Steve"));
        assertEquals(disco("rgb(255,0,0)"), console.run("tick", "inv Steve"));
    }

    @Test
    void daMovesTheWornArmorIntoStorageCyclesTheColourAndTurnsOff() {
        console.run("perm Steve *", "set Steve 39 IRON_HELMET");
        // Enabling moves the worn iron helmet from slot 39 into the first free storage slot, 0,
        // before any tick.
        assertEquals("[Steve] Disco Armor enabled!\n0: IRON_HELMET x1\n", console.run("Steve /da", "inv Steve"));
        // The colour stays red for the first two updates and only shifts to rgb(255,77,0) on the
        // third, six ticks in.
        assertEquals("0: IRON_HELMET x1\n" + disco("rgb(255,0,0)"), console.run("tick 2", "inv Steve"));
        assertEquals("0: IRON_HELMET x1\n" + disco("rgb(255,0,0)"), console.run("tick 2", "inv Steve"));
        assertEquals("0: IRON_HELMET x1\n" + disco("rgb(255,77,0)"), console.run("tick 2", "inv Steve"));
        // Turning off takes away the four disco pieces but leaves the moved helmet in slot 0.
        assertEquals("[Steve] Disco Armor disabled!\n0: IRON_HELMET x1\n", console.run("Steve /da", "inv Steve"));
        console.run("set Steve 39 IRON_HELMET");
        // With slot 0 taken, the second helmet is moved to slot 1.
        assertEquals("[Steve] Disco Armor enabled!\n0: IRON_HELMET x1\n1: IRON_HELMET x1\n", console.run("Steve /da", "inv Steve"));
    }

    @Test
    void theEarlierDiscoArmorMainWaitsTheConfiguredIntervalAndKeepsASparePiece() throws Exception {
        File earlier = new File(root, "earlier");
        earlier.mkdirs();
        // The plugin.yml names DiscoArmorMain as main and declares da, and the built config is
        // copied beside it, so this Console loads that class rather than the one target/classes
        // declares.
        Files.writeString(earlier.toPath().resolve("plugin.yml"),
                "name: Earlier\nmain: " + DiscoArmorMain.class.getName() + "\ncommands:\n  da:\n    usage: /da [reload]\n");
        Files.copy(Path.of("target/classes/config.yml"), earlier.toPath().resolve("config.yml"));
        // Replaces the console made in start, so Steve has to join again.
        console = new Console(root, earlier.getPath());
        console.run("join Steve", "perm Steve *", "set Steve 5 IRON_HELMET", "set Steve 39 IRON_HELMET");
        String kept = "0: IRON_HELMET x1\n5: IRON_HELMET x1\n";
        // After one tick only the worn helmet has moved, to slot 0, while the spare helmet in slot
        // 5 is kept where it was.
        assertEquals("[Steve] Disco Armor enabled!\n" + kept, console.run("Steve /da", "tick", "inv Steve"));
        // The second tick dresses Steve, matching the 2-tick interval in the copied config.
        assertEquals(kept + disco("rgb(255,0,0)"), console.run("tick", "inv Steve"));
    }

    @Test
    void daRefusesTheConsoleTheUnpermittedOtherWorldsAndAFullInventory() {
        // The console is refused and gets the usage with its own prefix.
        assertEquals("[console] Only players can use this command!\n[console] /da [reload]\n", console.run("/da"));
        assertEquals("[Steve] Insufficient permissions!\n" + USAGE, console.run("Steve /da"));
        console.run("perm Steve da.use", "tp Steve nether");
        assertEquals("[Steve] You cannot use Disco Armor in this world!\n" + USAGE, console.run("Steve /da"));
        console.run("tp Steve world", "set Steve 39 IRON_HELMET", "set Steve 36 IRON_BOOTS");
        // Slots 1 to 35 filled with dirt leave slot 0 as the only free storage slot for two worn
        // pieces, so /da asks for 2 − 1 = 1 item to be removed.
        for (int slot = 1; slot < 36; slot++)
            console.run("set Steve " + slot + " DIRT");
        assertEquals("[Steve] Remove 1 items from your inventory!\n" + USAGE, console.run("Steve /da"));
        // Freeing slot 1 gives two free slots, enough for both pieces.
        assertEquals("[Steve] Disco Armor enabled!\n", console.run("set Steve 1 AIR", "Steve /da"));
    }

    @Test
    void onlyTheSlotsWhosePermissionIsHeldAreDressed() {
        // Holding da.use plus only da.slot.legs, Steve gets just the leggings in slot 37 after one
        // update.
        console.run("perm Steve da.use", "perm Steve da.slot.legs", "Steve /da", "tick 2");
        assertEquals("37: LEATHER_LEGGINGS x1 \"DISCO ARMOR\" rgb(255,0,0)\n", console.run("inv Steve"));
    }

    @Test
    void reloadReadsTheEditedConfigAndTheHueWraps() throws Exception {
        console.run("perm Steve da.use", "perm Steve da.slot.head");
        // da.use alone does not allow reload, while the console, whose hasPermission always
        // returns true, can reload.
        assertEquals("[Steve] Insufficient permissions!\n" + USAGE, console.run("Steve /da reload"));
        Files.writeString(root.toPath().resolve("plugins/DiscoArmor/config.yml"),
                "da-update-interval: 2\nda-color-interval: 0.5\ndisable-on-damage: false\nworlds: [nether]\n");
        assertEquals("[console] Successfully reloaded DiscoArmor config!\n", console.run("/da reload"));
        // After the reload, the world named world is refused.
        assertEquals("[Steve] You cannot use Disco Armor in this world!\n" + USAGE, console.run("Steve /da"));
        console.run("tp Steve nether", "Steve /da");
        // Colours seen at each 2-tick update with colour interval 0.5: red, red, cyan, then red
        // again, so the hue wraps back to the start.
        String[] colours = {"255,0,0", "255,0,0", "0,255,255", "255,0,0", "255,0,0", "0,255,255"};
        for (String colour : colours)
            assertEquals("39: LEATHER_HELMET x1 \"DISCO ARMOR\" rgb(" + colour + ")\n", console.run("tick 2", "inv Steve"));
        // With disable-on-damage false, damage is not cancelled and the helmet is still dressed at
        // the next update.
        assertEquals("damage cancelled: false\n", console.run("damage Steve"));
        assertEquals("39: LEATHER_HELMET x1 \"DISCO ARMOR\" rgb(255,0,0)\n", console.run("tick 2", "inv Steve"));
    }

    @Test
    void discoPiecesCannotBeClickedHeldOrDropped() {
        // The slot-5 boots carry the name with only &b, a different colour code from the worn
        // pieces.
        console.run("perm Steve *", "Steve /da", "tick 2", "set Steve 5 LEATHER_BOOTS &bDISCO ARMOR");
        // Clicking the worn chestplate is cancelled, and afterwards the inventory is empty: the
        // worn set and the stray slot-5 boots are all gone.
        assertEquals("click cancelled\n", console.run("click Steve 38", "inv Steve"));
        console.run("tick 2", "set Steve 0 LEATHER_HELMET &b&lDISCO ARMOR");
        // A disco-named helmet in slot 0 makes a right click cancelled, and again every disco
        // piece is cleared.
        assertEquals("interact cancelled\n", console.run("interact Steve right", "inv Steve"));
        console.run("tick 2", "set Steve 40 LEATHER_BOOTS &b&lDISCO ARMOR");
        // The same happens with disco boots in the offhand slot 40 and a left click on a block.
        assertEquals("interact cancelled\n", console.run("interact Steve left block", "inv Steve"));
        // A plain item in slot 0 leaves a right click alone, with no output.
        assertEquals("", console.run("set Steve 0 DIRT", "interact Steve right"));
        // A dropped disco piece is taken out of the world, while dropped dirt stays.
        assertTrue(console.run("set Steve 1 LEATHER_BOOTS &bDISCO ARMOR", "drop Steve 1").endsWith("is gone\n"));
        assertTrue(console.run("drop Steve 0").endsWith("is in the world\n"));
    }

    @Test
    void damageQuittingAnotherWorldAndStopEndIt() {
        console.run("perm Steve *", "Steve /da", "tick 2");
        // With the default config, damage ends Disco Armor and strips the pieces, though the
        // damage itself is not cancelled.
        assertEquals("[Steve] Disco Armor disabled!\ndamage cancelled: false\n", console.run("damage Steve", "inv Steve"));
        console.run("Steve /da");
        // Quitting prints nothing, and /da then enables again, so the quit had turned the armor
        // off.
        assertEquals("", console.run("quit Steve", "tick 2", "join Steve"));
        assertEquals("[Steve] Disco Armor enabled!\n", console.run("Steve /da"));
        // Moving to the nether removes the pieces by the next update without any message.
        assertEquals("", console.run("tick 2", "tp Steve nether", "tick 2", "inv Steve"));
        console.run("tp Steve world", "Steve /da", "tick 2");
        // Stopping runs each plugin's onDisable, after which nothing is worn.
        assertEquals("", console.run("stop", "inv Steve"));
    }
}
