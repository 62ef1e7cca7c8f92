// Stand-in of the Bukkit API (none is served here): only the members that are called.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
