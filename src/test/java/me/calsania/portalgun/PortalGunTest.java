package me.calsania.portalgun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The commands, the gun and the portals through Main as the stand-in server loads it from target/classes, with typed lines. */
class PortalGunTest {
    /**
     * Host's PrintStream writes here with autoflush, so every line a command or player message
     * prints is captured for run to return.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Host host;

    @BeforeEach
    void start() throws Exception {
        // A new Host per test reads plugin.yml, creates Main and calls onEnable, so listeners are
        // registered before the setup lines run.
        host = new Host(new PrintStream(out, true), new File("target/classes"));
        // The floor is stone at y 0 from -10 to 10 in x and z, and the wall is stone at x 5, y 1
        // to 5. P starts standing on the floor in block (0 1 0).
        run("fill -10 0 -10 10 0 10 STONE", "fill 5 1 -10 5 5 10 STONE", "join P 0.5 1 0.5");
    }

    private String run(String... lines) {
        // Resetting first makes the returned text cover only these lines, so setup output never
        // leaks into an assertion.
        out.reset();
        for (String line : lines) {
            host.line(line);
        }
        return out.toString();
    }

    private Material at(int x, int y, int z) {
        return host.getBlockAt(x, y, z).getType();
    }

    /** Blue on the floor at (0 0 1)-(0 0 2), orange on the wall at (5 1 0)-(5 2 0). */
    private void placeBoth() {
        // Traced from P at (0.5 1 0.5) with the ball starting at y 2. Looking 0 45, the ball
        // reaches the floor top y 1 at z 1.5, so it enters (0 0 1) through its UP face. Looking
        // -90 6, it travels 4.5 blocks east and drops about 0.47, so it enters (5 1 0) at y near
        // 1.53 through its WEST face.
        run("P /portalgun", "P pickup", "P look 0 45", "P left", "P look -90 6", "P right");
    }

    @Test
    void enableRegistersListenersAndPlayersOnline() {
        run("reload", "join Q 0 1 0");
        // Reload empties the list through onDisable, then onEnable refills it with P, and the join
        // handler adds Q.
        assertEquals(2, Main.testSubjects.size());
        assertNull(Main.portals.getBlue());
    }

    @Test
    void disablePutsBackBlocksAndEmptiesList() {
        placeBoth();
        host.disable();
        // Blocks are listed as the two blue floor blocks followed by the two orange wall blocks.
        assertEquals(List.of(Material.STONE, Material.STONE, Material.STONE, Material.STONE), List.of(at(0, 0, 1), at(0, 0, 2), at(5, 1, 0), at(5, 2, 0)));
        assertTrue(Main.testSubjects.isEmpty());
    }

    @Test
    void portalgunDropsTheGunWithoutUsageLine() {
        // Empty output means onCommand returned true, since Host prints the usage line otherwise.
        assertEquals("", run("P /portalgun"));
        Host.Drop gun = host.items.get(0);
        Host.Meta meta = (Host.Meta) gun.getItemStack().getItemMeta();
        assertEquals(Material.DRAGON_HEAD, gun.getItemStack().getType());
        assertEquals("Portal Gun", ChatColor.stripColor(meta.name));
        assertEquals(List.of("Aperture Laboratories"), meta.lore.stream().map(ChatColor::stripColor).toList());
        // 1.0 is P's feet height, because this Host drops items exactly at the given location.
        assertEquals(1.0, gun.loc.getY());
    }

    @Test
    void consoleIsRefusedEveryCommand() {
        for (String label : List.of("portalgun", "teleportblocks", "clearportals", "testsubject")) {
            // The console is not a Person, and each of the four labels must give the same refusal
            // line.
            assertEquals("[console] You cannot use this command\n", run("/" + label));
        }
    }

    @Test
    void teleportblocksListsTheFourBlocks() {
        assertEquals("[P] Both portals must be placed first\n", run("P /teleportblocks"));
        placeBoth();
        String said = run("P /teleportblocks");
        // Blue's teleport blocks come first, so the message starts with (0 1 1), just above the
        // floor portal. Orange's block (4 1 0) is also listed.
        assertTrue(said.startsWith("[P] Location{x=0.0,y=1.0,z=1.0"), said);
        assertTrue(said.contains("Location{x=0.0,y=1.0,z=2.0") && said.contains("Location{x=4.0,y=1.0,z=0.0"), said);
    }

    @Test
    void clearportalsPutsBackBlocks() {
        placeBoth();
        run("P look 0 45", "P left");
        // The second blue shot lands on (0 0 1) again. Clearing then prints nothing and restores
        // both colours' blocks.
        assertEquals("", run("P /clearportals"));
        assertEquals(Material.STONE, at(0, 0, 1));
        assertEquals(Material.STONE, at(0, 0, 2));
        assertEquals(Material.STONE, at(5, 2, 0));
        assertNull(Main.portals.getOrange());
    }

    @Test
    void testsubjectAddsOnce() {
        Main.testSubjects.clear();
        run("P /testsubject", "P /testsubject");
        assertEquals(1, Main.testSubjects.size());
    }

    @Test
    void joinAddsAndQuitRemoves() {
        run("join Q 0 1 0", "quit P");
        assertEquals(1, Main.testSubjects.size());
        assertEquals(host.players.get("Q"), Main.testSubjects.get(0).getPlayer());
    }

    @Test
    void clicksWithTheGunLaunchSnowballs() {
        run("P /portalgun", "P pickup", "P look 0 45");
        for (Action action : List.of(Action.LEFT_CLICK_AIR, Action.RIGHT_CLICK_AIR)) {
            PlayerInteractEvent click = new PlayerInteractEvent(host.players.get("P"), action);
            host.fire(click);
            // Main cancels each click made with the gun, for left and right alike.
            assertTrue(click.isCancelled());
        }
        Host.Ball blue = host.snowballs.get(0);
        assertEquals(List.of("Blue", "Orange"), host.snowballs.stream().map(Host.Ball::getCustomName).toList());
        assertFalse(blue.gravity);
        assertEquals(host.players.get("P"), blue.getShooter());
        assertEquals(2.0, blue.loc.getY());
        // The ball starts one block above P's feet at y 2. Its z speed √2 is 2 × cos 45°, twice
        // the z of the look direction for yaw 0 pitch 45.
        assertEquals(Math.sqrt(2), blue.vel.getZ(), 1e-9);
    }

    @Test
    void clicksWithoutTheGunAreLeftAlone() {
        for (String held : List.of("STONE", "DRAGON_HEAD")) {
            // A plain DRAGON_HEAD has the gun's material but no name or lore, and it still must
            // not launch anything.
            run("P hold " + held);
            PlayerInteractEvent click = new PlayerInteractEvent(host.players.get("P"), Action.LEFT_CLICK_AIR);
            host.fire(click);
            assertFalse(click.isCancelled());
            assertTrue(host.snowballs.isEmpty());
        }
    }

    @Test
    void floorAndWallPortals() {
        placeBoth();
        Portal blue = Main.portals.getBlue();
        Portal orange = Main.portals.getOrange();
        assertEquals(List.of(Material.BLUE_CONCRETE, Material.BLUE_CONCRETE, Material.ORANGE_CONCRETE, Material.ORANGE_CONCRETE), List.of(at(0, 0, 1), at(0, 0, 2), at(5, 1, 0), at(5, 2, 0)));
        assertEquals(List.of(2, 3), List.of(blue.getRotation(), orange.getRotation()));
        assertEquals(List.of(host.getBlockAt(0, 1, 1), host.getBlockAt(0, 1, 2)), List.of(blue.getTpBlock1(), blue.getTpBlock2()));
        // Both of orange's teleport blocks are (4 1 0), the block west of its lower half (5 1 0),
        // which is the face the ball hit.
        assertEquals(List.of(host.getBlockAt(4, 1, 0), host.getBlockAt(4, 1, 0)), List.of(orange.getTpBlock1(), orange.getTpBlock2()));
        assertEquals(List.of("horizontal", "vertical"), List.of(blue.getWallFace(), orange.getWallFace()));
    }

    @Test
    void ceilingPortalFlipsFacingAndSendsTwoBelow() {
        // A stone ceiling at y 4 and a 45° upward look send the blue ball up into it.
        run("fill -10 4 -10 10 4 10 STONE", "P /portalgun", "P pickup", "P look 0 -45", "P left");
        Portal blue = Main.portals.getBlue();
        assertEquals(Material.BLUE_CONCRETE, at(0, 4, 3));
        assertEquals(4, blue.getRotation());
        assertEquals(host.getBlockAt(0, 2, 2), blue.getTpBlock1());
    }

    @Test
    void newPortalPutsBackTheOldOneOfItsColour() {
        placeBoth();
        // Looking north, the ball meets the floor top near z -0.5 and lands in (0 0 -1). The old
        // blue at (0 0 1) must turn back to stone while orange stays.
        run("P look 180 45", "P left");
        assertEquals(Material.STONE, at(0, 0, 1));
        assertEquals(Material.BLUE_CONCRETE, at(0, 0, -2));
        assertEquals(Material.ORANGE_CONCRETE, at(5, 1, 0));
    }

    @Test
    void refusedPlacements() {
        // From z 9.5, the blue ball lands on the floor's edge row z 10, with only air at z 11.
        run("P /portalgun", "P pickup", "P move 0.5 1 9.5", "P look 0 45", "P left");
        for (String material : List.of("BLUE_CONCRETE", "WATER", "LAVA")) {
            // Each pass refills the wall at y 1 and 2 with one material, then fires orange at it
            // from the same spot.
            run("fill 5 1 -10 5 2 10 " + material, "P look -90 6", "P right");
        }
        run("P hold STONE");
        // This hand-made ball is named Blue and has P as shooter, while P holds plain stone. It
        // hits the floor block where blue landed before.
        Host.Ball ball = (Host.Ball) host.spawnEntity(host.players.get("P").getLocation(), EntityType.SNOWBALL);
        ball.setShooter(host.players.get("P"));
        ball.setCustomName("Blue");
        host.fire(new ProjectileHitEvent(ball, host.getBlockAt(0, 0, 1), BlockFace.UP));
        assertNull(Main.portals.getBlue());
        assertNull(Main.portals.getOrange());
    }

    @Test
    void walkingOntoBlueComesOutOfOrange() {
        placeBoth();
        String where = run("P move 0.5 1 0.8", "P move 0.5 1.8 1.5", "P where");
        // The exit is the centre of orange's teleport block (4 1 0), and Host sets the velocity
        // printed here.
        assertEquals("P 4.50 1.00 0.50 yaw 0.00 pitch 6.00 velocity 0.84 -0.84 -0.00\n", where);
        assertFalse(Main.testSubjects.get(0).isTeleportable());
    }

    @Test
    void exitIsSafeUntilSteppedOffAndBackWallToFloor() {
        placeBoth();
        run("P move 0.5 1 0.8", "P move 0.5 1 1.5");
        // Velocity -0.10 is only Host's displacement from x 4.5 to 4.4. Standing in the exit block
        // therefore did not send P back.
        assertEquals("P 4.40 1.00 0.50 yaw 0.00 pitch 6.00 velocity -0.10 0.00 0.00\n", run("P move 4.4 1 0.5", "P where"));
        // Stepping off to x 3.5 and back into (4 1 0) sends P out at blue's second block (0 1 2).
        assertEquals("P 0.50 1.00 2.50 yaw -89.90 pitch 6.00 velocity -0.00 0.00 -0.42\n", run("P move 3.5 1 0.5", "P move 4.5 1.4 0.5", "P where"));
    }

    @Test
    void floorToFloorKeepsYawAndFlipsFall() {
        run("P /portalgun", "P pickup", "P look 0 45", "P left", "P look 180 45", "P right", "P move 0.5 1.8 0.5");
        // Orange lies on the floor north of P here. Stepping into blue's block (0 1 2) comes out
        // in orange's (0 1 -2) with a rising y velocity.
        assertEquals("P 0.50 1.00 -1.50 yaw -179.90 pitch 45.00 velocity 0.00 0.84 2.10\n", run("P move 0.5 1 2.5", "P where"));
    }
}
