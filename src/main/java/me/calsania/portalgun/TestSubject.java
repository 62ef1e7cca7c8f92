/*
 * Pairs a player with a teleportable flag that starts false, so a new entry cannot teleport until
 * onMove sees them outside every tp block.
 */
package me.calsania.portalgun;

import org.bukkit.entity.Player;

public class TestSubject {
    private Player player;
    private boolean teleportable;

    public TestSubject(Player player) {
        this.player = player;
        teleportable = false;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isTeleportable() {
        return teleportable;
    }

    public void setTeleportable(boolean teleportable) {
        this.teleportable = teleportable;
    }
}
