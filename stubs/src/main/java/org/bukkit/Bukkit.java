// Stand-in of the Bukkit API (none is served here): only the members that are called.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        // Replaces any server set before; Bukkit throws once one is set.
        Bukkit.server = server;
    }
}
