// Stand-in of the Bukkit API (none is served here): only the members that are called.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    World getWorld();

    Location getLocation();

    Vector getVelocity();

    void setVelocity(Vector velocity);

    boolean teleport(Location location);

    void setGravity(boolean gravity);

    void setCustomName(String name);

    String getCustomName();

    EntityType getType();
}
