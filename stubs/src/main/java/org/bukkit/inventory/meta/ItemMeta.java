// Stand-in of the Bukkit API (none is served here): only the members that are called.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta {
    void setDisplayName(String name);

    void setLore(List<String> lore);

    boolean hasLore();
}
