/*
 * Plugin entry point. On enable it registers the listeners and creates the shared static state:
 * one Link for the two portals and the TestSubject list, which Listeners reads and changes.
 * Players already online get entries there, since no join event fires for them. On disable, placed
 * portals get their blocks restored. Commands hand out the gun, print tp block locations, clear
 * portals, or register the sender.
 */
package me.calsania.portalgun;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    public static Link portals;
    public static List<TestSubject> testSubjects;

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(new Listeners(), this);
        portals = new Link();
        testSubjects = new ArrayList<TestSubject>();

        for(Player p : Bukkit.getServer().getOnlinePlayers()) {
            testSubjects.add(new TestSubject(p));
        }
    }

    @Override
    public void onDisable() {
        // Restoring here keeps the coloured concrete from staying in the world after the plugin
        // stops.
        portals.clear();
        testSubjects.clear();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Branches match the label the sender typed. Every path returns true, so the usage message
        // is never shown.
        if(label.equalsIgnoreCase("portalgun")) {

            if (!(sender instanceof Player)) {
                sender.sendMessage("You cannot use this command");
                return true;
            }

            Player p = (Player) sender;
            givePortalGun(p);
        }

        if(label.equalsIgnoreCase("teleportblocks")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("You cannot use this command");
                return true;
            }

            Player p = (Player) sender;

            // Needs both portals placed.
            if(portals.getBlue() == null || portals.getOrange() == null) {
                p.sendMessage("Both portals must be placed first");
                return true;
            }
            Location blue1 = portals.getBlue().getTpBlock1().getLocation();
            Location blue2 = portals.getBlue().getTpBlock2().getLocation();
            Location orange1 = portals.getOrange().getTpBlock1().getLocation();
            Location orange2 = portals.getOrange().getTpBlock2().getLocation();

            // Prints each tp block's Location; for a wall portal both entries of a colour name the
            // same block.
            p.sendMessage(blue1 + "   " + blue2 + "   " + orange1 + "   " + orange2);
        }
        if(label.equalsIgnoreCase("clearportals")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("You cannot use this command");
                return true;
            }

            portals.clear();
        }

        if(label.equalsIgnoreCase("testsubject")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("You cannot use this command");
                return true;
            }

            Player p = (Player) sender;

            // found stays -1 unless the sender already has an entry, so repeating the command adds
            // no duplicate.
            int found = -1;
            for(TestSubject ts : testSubjects) {
                if(ts.getPlayer().equals(p)) {
                    found = 0;
                }
            }

            if(found == -1) {
                testSubjects.add(new TestSubject(p));
            }
        }
        return true;
    }

    /**
     * The lore line is what the listeners check besides the dragon head type. The item is dropped
     * at the player's location rather than added to the inventory.
     */
    public void givePortalGun(Player player) {
        ItemStack item = new ItemStack(Material.DRAGON_HEAD);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.AQUA + "Portal" + ChatColor.YELLOW + " Gun");
        List<String> lore = new ArrayList<String>();
        lore.add(ChatColor.BLUE + "Aperture Laboratories");
        meta.setLore(lore);
        item.setItemMeta(meta);

        player.getWorld().dropItemNaturally(player.getLocation(), item);
    }
}
