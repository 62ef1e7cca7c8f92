// Stand-in of the Bukkit API (none is served here): only the members that are called.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Block getRelative(BlockFace face);

    Material getType();

    void setType(Material type);

    Location getLocation();
}
