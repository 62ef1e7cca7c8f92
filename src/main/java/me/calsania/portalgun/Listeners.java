/*
 * Handles the Bukkit events that drive the portal gun. Join and quit keep Main.testSubjects in
 * step with online players. A click with the gun fires a snowball named "Blue" or "Orange"; when
 * it hits a block, onSnowballBreak picks two blocks and the tp blocks in front of them, then
 * stores a new Portal in Main.portals under that colour. onMove teleports a player whose feet
 * block is a tp block of one portal to the matching tp block of the other, turning yaw and
 * velocity with calcRotation and calcVelocity. The TestSubject flag stops an instant return trip.
 */
package me.calsania.portalgun;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Listeners implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // Every joining player gets a fresh entry, because onMove ignores players who have no
        // TestSubject.
        Main.testSubjects.add(new TestSubject(p));
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Removes every entry for the leaving player, duplicates included.
        Main.testSubjects.removeIf(ts -> ts.getPlayer().equals(event.getPlayer()));
    }

    @EventHandler
    public void onClick(PlayerInteractEvent event) {
        // Only a dragon head in the main hand counts as the gun, and it must also carry lore,
        // which givePortalGun sets, so a plain dragon head does nothing.
        if (!event.getPlayer().getInventory().getItemInMainHand().getType().equals(Material.DRAGON_HEAD)) {
            return;
        }

        Player p = event.getPlayer();
        ItemStack item = p.getInventory().getItemInMainHand();
        if (!item.getItemMeta().hasLore()) {
            return;
        }

        // Left click fires the blue shot and right click the orange one. The custom name is what
        // onSnowballBreak reads to pick the colour. Cancelling the event keeps the head from being
        // used normally, for example placed on right click.
        if(event.getAction().equals(Action.LEFT_CLICK_AIR) || event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
            event.setCancelled(true);
            World world = p.getWorld();
            // The shot spawns one block above the feet with gravity off, and its velocity is twice
            // the unit look direction. It therefore flies straight at 2 blocks per tick.
            Snowball snowball = (Snowball) world.spawnEntity(p.getLocation().add(0,1,0), EntityType.SNOWBALL);
            snowball.setGravity(false);
            snowball.setShooter(p);
            snowball.setCustomName("Blue");
            snowball.setVelocity(p.getLocation().getDirection().multiply(2));
        }

        if(event.getAction().equals(Action.RIGHT_CLICK_AIR) || event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            event.setCancelled(true);
            World world = p.getWorld();
            Snowball snowball = (Snowball) world.spawnEntity(p.getLocation().add(0,1,0), EntityType.SNOWBALL);
            snowball.setGravity(false);
            snowball.setShooter(p);
            snowball.setCustomName("Orange");
            snowball.setVelocity(p.getLocation().getDirection().multiply(2));
        }

    }

    @EventHandler
    public void onSnowballBreak(ProjectileHitEvent event) {
        Snowball snowball;
        Player p;


        //check for null
        if(event.getHitBlock() == null) { return; }


        // Only snowballs whose shooter is a player go on; other projectiles and snowballs without
        // a player shooter are ignored.
        if(event.getEntityType().equals(EntityType.SNOWBALL)) {
            snowball = (Snowball) event.getEntity();
            if(!(snowball.getShooter() instanceof Player)) {return;}
        } else { return; }

        p = (Player) snowball.getShooter();

        // The shooter must still hold the gun when the shot lands, so switching items while it
        // flies drops the shot.
        if (!p.getInventory().getItemInMainHand().getType().equals(Material.DRAGON_HEAD)) {
            return;
        }

        ItemStack item = p.getInventory().getItemInMainHand();
        if (!item.getItemMeta().hasLore()) {
            return;
        }

        Block hitBlock = null;
        Block topBlock = null;
        Block botBlock = null;
        Block tpBlock1 = null;
        Block tpBlock2 = null;

        // Rotation codes used below: 1 east, 2 south, 3 west, 4 north. For walls the code comes
        // from the hit face, and for floors from the shot's travel direction. Every path that
        // reaches a Portal sets one of these four.
        int rotation = 0;
        //top or bottom of block
        if(event.getHitBlockFace().equals(BlockFace.DOWN) || event.getHitBlockFace().equals(BlockFace.UP)) {
            hitBlock = event.getHitBlock();
            Vector vel = snowball.getVelocity();

            //Moving mainly along z when |x| <= |z|
            if(Math.abs(vel.getX()) <= Math.abs(vel.getZ())) {

                // A flat portal is the hit block plus its neighbour one step further along the
                // travel. For example, velocity (0.3, 0, 1.9) has |x| <= |z| and z >= 0, so the
                // south neighbour is used with rotation 2. Ties between |x| and |z| go to this z
                // branch.
                if(vel.getZ() >= 0) {
                    botBlock = hitBlock;
                    topBlock = botBlock.getRelative(BlockFace.SOUTH);
                    rotation = 2;
                }

                if(vel.getZ() < 0) {
                    botBlock = hitBlock;
                    topBlock = botBlock.getRelative(BlockFace.NORTH);
                    rotation = 4;
                }
            }

            //Moving mainly along x when |z| < |x|
            if(Math.abs(vel.getZ()) < Math.abs(vel.getX())) {

                if(vel.getX() >= 0) {
                    botBlock = hitBlock;
                    topBlock = botBlock.getRelative(BlockFace.EAST);
                    rotation = 1;
                }

                if(vel.getX() < 0) {
                    botBlock = hitBlock;
                    topBlock = botBlock.getRelative(BlockFace.WEST);
                    rotation = 3;
                }
            }

            // On a ceiling, the tp blocks sit two below the portal blocks, at the feet of a player
            // standing right under it. The rotation is turned half round: 2 becomes 0 and then 4,
            // 1 becomes -1 and then 3.
            if(event.getHitBlockFace().equals(BlockFace.DOWN)) {
                tpBlock1 = botBlock.getRelative(BlockFace.DOWN).getRelative(BlockFace.DOWN);
                tpBlock2 = topBlock.getRelative(BlockFace.DOWN).getRelative(BlockFace.DOWN);
                rotation -= 2;
                if(rotation < 1) {
                    rotation += 4;
                }
            }

            // On a floor, the tp blocks are directly above, where a player standing on the portal
            // has their feet.
            if(event.getHitBlockFace().equals(BlockFace.UP)) {
                tpBlock1 = botBlock.getRelative(BlockFace.UP);
                tpBlock2 = topBlock.getRelative(BlockFace.UP);
            }

            if(topBlock == null || botBlock == null || tpBlock1 == null || tpBlock2 == null) { return; }

            // The second block must be solid, or the portal would hang half in the air. Like a wall
            // portal, it may not overlap an existing portal's concrete.
            if(topBlock.getType().equals(Material.AIR) || botBlock.getType().equals(Material.AIR) || topBlock.getType().equals(Material.ORANGE_CONCRETE) || botBlock.getType().equals(Material.ORANGE_CONCRETE) || topBlock.getType().equals(Material.BLUE_CONCRETE) || botBlock.getType().equals(Material.BLUE_CONCRETE)) { return; }

            //Check if snowball is blue
            if(snowball.getCustomName().equalsIgnoreCase("blue")) {
                // The new Portal saves and paints its blocks before setBlue restores the old blue
                // pair. The concrete check above stops the two pairs from sharing a block, so that
                // restore cannot undo the fresh paint.
                Main.portals.setBlue( new Portal(topBlock, botBlock, "blue", rotation, tpBlock1, tpBlock2, "horizontal"));
            }

            //Check if snowball is orange
            if(snowball.getCustomName().equalsIgnoreCase("orange")) {
                Main.portals.setOrange( new Portal(topBlock, botBlock, "orange", rotation, tpBlock1, tpBlock2, "horizontal"));
            }
            return;
        }

        //side of block
        if(event.getHitBlockFace().equals(BlockFace.EAST) || event.getHitBlockFace().equals(BlockFace.WEST) || event.getHitBlockFace().equals(BlockFace.NORTH) || event.getHitBlockFace().equals(BlockFace.SOUTH)) {

            // A wall portal is two tall, the hit block and the one above it, so the shot is
            // dropped when the block above is air.
            if(event.getHitBlock().getRelative(BlockFace.UP).getType().equals(Material.AIR)) { return; }

            botBlock = event.getHitBlock();
            topBlock = botBlock.getRelative(BlockFace.UP);

            // The single tp block is the block in front of the hit face at the lower block's
            // height. Both tp fields point to it, so either match in onMove leads to the same
            // spot.
            if(event.getHitBlockFace().equals(BlockFace.EAST)) {
                tpBlock1 = botBlock.getRelative(BlockFace.EAST);
                tpBlock2 = tpBlock1;
                rotation = 1;
            }

            if(event.getHitBlockFace().equals(BlockFace.WEST)) {
                tpBlock1 = botBlock.getRelative(BlockFace.WEST);
                tpBlock2 = tpBlock1;
                rotation = 3;
            }

            if(event.getHitBlockFace().equals(BlockFace.NORTH)) {
                tpBlock1 = botBlock.getRelative(BlockFace.NORTH);
                tpBlock2 = tpBlock1;
                rotation = 4;
            }

            if(event.getHitBlockFace().equals(BlockFace.SOUTH)) {
                tpBlock1 = botBlock.getRelative(BlockFace.SOUTH);
                tpBlock2 = tpBlock1;
                rotation = 2;
            }

            if(topBlock == null || botBlock == null || tpBlock1 == null || tpBlock2 == null) { return; }

            // Besides the checks floors use, walls also reject water and lava.
            if(topBlock.getType().equals(Material.AIR) || botBlock.getType().equals(Material.AIR) || topBlock.getType().equals(Material.ORANGE_CONCRETE) || botBlock.getType().equals(Material.ORANGE_CONCRETE) || topBlock.getType().equals(Material.BLUE_CONCRETE) || botBlock.getType().equals(Material.BLUE_CONCRETE) || topBlock.getType().equals(Material.WATER) || botBlock.getType().equals(Material.WATER) || topBlock.getType().equals(Material.LAVA) || botBlock.getType().equals(Material.LAVA)) { return; }

            //Check if snowball is blue
            if(snowball.getCustomName().equalsIgnoreCase("blue")) {
                Main.portals.setBlue( new Portal(topBlock, botBlock, "blue", rotation, tpBlock1, tpBlock2, "vertical"));
            }

            //Check if snowball is orange
            if(snowball.getCustomName().equalsIgnoreCase("orange")) {
                Main.portals.setOrange( new Portal(topBlock, botBlock, "orange", rotation, tpBlock1, tpBlock2, "vertical"));
            }
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Portal blue = Main.portals.getBlue();
        Portal orange = Main.portals.getOrange();
        Player p = event.getPlayer();
        TestSubject test = null;

        Portal in = null;
        Portal out = null;

        // Finds the mover's entry; if the player has duplicates, the last one wins.
        for(TestSubject ts : Main.testSubjects) {
            if(ts.getPlayer().equals(p)) {
                test = ts;
            }
        }

        // Nothing happens until both portals exist and the player has an entry.
        if(blue == null || orange == null) { return; }
        if(test == null) { return; }

        Location loc = p.getLocation();
        Location entry = null;
        Location exit = null;
        int r1 = 0;
        int r2 = 0;
        String wallFaceBlue = blue.getWallFace();
        String wallFaceOrange = orange.getWallFace();

        // Standing outside all four tp blocks re-arms the player. A player who has just come out
        // of a portal is still on its exit tp block, so they are not thrown straight back until
        // they step off it.
        if(!loc.getBlock().equals(blue.getTpBlock1()) && !loc.getBlock().equals(blue.getTpBlock2()) && !loc.getBlock().equals(orange.getTpBlock1()) && !loc.getBlock().equals(orange.getTpBlock2())) {
            test.setTeleportable(true);
            return;
        }

        // Each tp block leads to the same-numbered tp block of the other portal. For a wall portal
        // both numbers name one block, and a later match overwrites an earlier one.
        if(loc.getBlock().equals(blue.getTpBlock1())) {
            //Entering blue goto orange

            entry = blue.getTpBlock1().getLocation();
            exit = orange.getTpBlock1().getLocation();

            in = blue;
            out = orange;
        }
        if(loc.getBlock().equals(blue.getTpBlock2())) {
            //Entering blue goto orange

            entry = blue.getTpBlock2().getLocation();
            exit = orange.getTpBlock2().getLocation();

            in = blue;
            out = orange;
        }
        if(loc.getBlock().equals(orange.getTpBlock1())) {
            //Entering orange goto blue

            entry = orange.getTpBlock1().getLocation();
            exit = blue.getTpBlock1().getLocation();

            in = orange;
            out = blue;
        }
        if(loc.getBlock().equals(orange.getTpBlock2())) {
            //Entering orange goto blue

            entry = orange.getTpBlock2().getLocation();
            exit = blue.getTpBlock2().getLocation();

            in = orange;
            out = blue;
        }

        if(entry == null || exit == null) { return; }

        r1 = in.getRotation();
        r2 = out.getRotation();

        // Centres the exit in its block so the player lands in the middle, not on the corner.
        exit.add(0.5, 0, 0.5);

        // A player who arrived through a portal stays blocked here until the branch above re-arms
        // them.
        if (!test.isTeleportable()) { return; }

        // Velocity is read before the teleport, then rotated by calcVelocity and raised by 5% so
        // momentum carries through the exit.
        Vector velocity = p.getVelocity();
        // The wall-face strings are passed as blue then orange whatever the direction, which is
        // harmless because calcRotation only compares them for equality.
        float rotation = p.getLocation().getYaw() + calcRotation(r1, r2, wallFaceBlue, wallFaceOrange);
        //Keep the yaw within -180..180
        if(rotation >= 180) {
            // Wraps the yaw back toward -180..180. For example, 190 becomes -169.9.
            rotation = (float) (rotation - 359.9);
        }

        // Adding 360 brings, for example, -200 to 160.
        if(rotation <= -180) {
            rotation = rotation + 360;
        }

        // Pitch is kept; only position and yaw change.
        p.teleport(new Location(exit.getWorld(), exit.getX(), exit.getY(), exit.getZ(), rotation, p.getLocation().getPitch()));
        p.setVelocity(calcVelocity(velocity, in, out).multiply(1.05));
        // Without this, the next move event on the exit tp block would send the player straight
        // back.
        test.setTeleportable(false);

    }

    /**
     * Returns the yaw to add from the code difference d = r2 - r1: |d| of 0 gives 180, 1 gives
     * -90, 2 gives 0 and 3 gives 90. A floor-to-wall or wall-to-floor pair then subtracts 180, and
     * a negative d flips the sign. Example: r1 = 4, r2 = 1 gives d = -3, so 90 becomes -90. With
     * codes 1 to 4, d always lies in -3..3.
     */
    public float calcRotation(int r1, int r2, String wallFaceBlue, String wallFaceOrange) {

        float r = 0;

        if((r2-r1) == 0) { r = 180; }
        if(Math.abs(r2-r1) == 1) { r = -90; }
        if(Math.abs(r2-r1) == 2) { r = 0; }
        if(Math.abs(r2-r1) == 3) { r = 90; }

        if(!wallFaceBlue.equalsIgnoreCase(wallFaceOrange)) {
            r = r-180;
        }

        if(r2 - r1 < 0) {
            r = -1*r;
        }

        return r;
    }

    /**
     * Rotates horizontal velocity by d = r2 - r1. A d of 0 reverses x and z; 1 or -3 maps (x, z)
     * to (z, -x); -1 or 3 maps it to (-z, x); ±2 keeps both. Every write reads from vel1, so later
     * branches overwrite earlier axes instead of compounding them. Example: r1 = 1, r2 = 2 turns
     * (1, 0, 0) into (0, 0, -1).
     */
    public Vector calcVelocity(Vector vel1, Portal p1, Portal p2) {
        Vector vel2 = vel1.clone();

        int r1 = p1.getRotation();
        int r2 = p2.getRotation();

        if(r2 - r1 == 0) {
            vel2.setX(vel1.getX() * -1);
            vel2.setZ(vel1.getZ() * -1);
        }

        if(r2 - r1 == 1 || r2 - r1 == -3) {
            vel2.setX(vel1.getZ());
            vel2.setZ(vel1.getX() * -1);
        }

        if(r2 - r1 == 3 || r2 - r1 == -1) {
            vel2.setZ(vel1.getX());
            vel2.setX(vel1.getZ() * -1);
        }

        // Floor or ceiling to floor or ceiling reverses vertical speed.
        if(p1.getWallFace().equalsIgnoreCase("horizontal") && p2.getWallFace().equalsIgnoreCase("horizontal")) {
            vel2.setY(vel1.getY() * -1);
        }

        // For a wall and floor mix, the exit rotation picks which horizontal axis trades with y.
        // When the entry portal is not a wall, y is then set to the negated incoming y, replacing
        // the value just written.
        if(!p1.getWallFace().equals(p2.getWallFace())) {
            if(r2 == 1) {
                vel2.setY(vel1.getX());
                vel2.setX(vel1.getY()*-1);
            }
            if(r2 == 2) {
                vel2.setY(vel1.getZ());
                vel2.setZ(vel1.getY()*-1);
            }
            if(r2 == 3) {
                vel2.setX(vel1.getY());
                vel2.setY(vel1.getX()*-1);
            }
            if(r2 == 4) {
                vel2.setZ(vel1.getY());
                vel2.setY(vel1.getZ()*-1);
            }
            if(!p1.getWallFace().equalsIgnoreCase("vertical")) {
                vel2.setY(vel1.getY() * -1);
            }
        }

        return vel2;
    }
}
