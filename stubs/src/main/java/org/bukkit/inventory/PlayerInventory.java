// Stand-in of the Bukkit API (none is served here): only the members that are called.
package org.bukkit.inventory;

public interface PlayerInventory {
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);
}
