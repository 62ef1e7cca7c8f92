// Stand-in of the Bukkit API (none is served here): only the members that are called.
package org.bukkit.entity;

public interface Snowball extends Projectile {
}
