// Stand-in of the Bukkit API (none is served here): only the members that are called.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
    ItemStack getItemStack();
}
