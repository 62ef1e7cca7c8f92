// Stand-in of the Bukkit API (none is served here): only the members that are called.
package org.bukkit;

public enum Material {
    AIR, STONE, DRAGON_HEAD, BLUE_CONCRETE, ORANGE_CONCRETE, WATER, LAVA
}
