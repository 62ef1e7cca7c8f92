// Stand-in of the Bukkit API (none is served here): only the members that are called.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import standin.Host;

public class ItemStack {
    private final Material type;
    private Host.Meta meta = new Host.Meta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A copy: changes to it count only once set back with setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta.copy();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = ((Host.Meta) meta).copy();
        return true;
    }
}
