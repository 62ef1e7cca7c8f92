// Stand-in of the Bukkit API (none is served here): only the members that are called.
package org.bukkit.entity;

public enum EntityType {
    SNOWBALL, PLAYER, DROPPED_ITEM
}
