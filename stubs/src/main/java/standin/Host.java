// Stand-in of a Bukkit server (none is served here), not a game: it loads a plug-in jar, keeps an
// in-memory world and players, and turns lines typed on standard input into events and commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class Host implements Server, PluginManager, World {
    private final Map<Block, Material> blocks = new HashMap<>();
    public final Map<String, Person> players = new LinkedHashMap<>();
    public final List<Drop> items = new ArrayList<>();
    public final List<Ball> snowballs = new ArrayList<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final PrintStream out;
    private final CommandSender console;
    private final JavaPlugin plugin;

    /** Loads the plug-in (a jar or a folder of classes holding plugin.yml) and enables it. */
    @SuppressWarnings("unchecked")
    public Host(PrintStream out, File jar) throws Exception {
        this.out = out;
        console = text -> out.println("[console] " + text);
        Bukkit.setServer(this);
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Host.class.getClassLoader());
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        ((Map<String, Map<String, String>>) yml.get("commands"))
                .forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"))));
        plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(System.out, new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && host.line(line); line = in.readLine()) {
        }
        host.disable();
    }

    public void disable() {
        plugin.onDisable();
        handlers.clear();
    }

    /** Carries out one typed line; false for stop. */
    public boolean line(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "stop":
                    return false;
                case "reload":
                    disable();
                    // Calls onEnable again on the same plug-in object, so its static fields keep
                    // their values. A Bukkit reload loads the plug-in's classes anew instead.
                    plugin.onEnable();
                    break;
                case "fill":
                    for (int x = Math.min(i(w[1]), i(w[4])); x <= Math.max(i(w[1]), i(w[4])); x++)
                        for (int y = Math.min(i(w[2]), i(w[5])); y <= Math.max(i(w[2]), i(w[5])); y++)
                            for (int z = Math.min(i(w[3]), i(w[6])); z <= Math.max(i(w[3]), i(w[6])); z++)
                                blocks.put(getBlockAt(x, y, z), Material.valueOf(w[7]));
                    break;
                case "block":
                    Spot b = getBlockAt(i(w[1]), i(w[2]), i(w[3]));
                    out.println(b.x + " " + b.y + " " + b.z + " " + b.getType());
                    break;
                case "join":
                    Person joined = new Person(this, w[1], at(w, 2, 0, 0));
                    players.put(w[1], joined);
                    fire(new PlayerJoinEvent(joined));
                    break;
                case "quit":
                    fire(new PlayerQuitEvent(players.get(w[1])));
                    players.remove(w[1]);
                    break;
                default:
                    if (w[0].startsWith("/")) {
                        command(console, w, 0);
                    } else {
                        act(players.get(w[0]), w);
                    }
            }
        } catch (RuntimeException e) {
            out.println("? " + line);
        }
        return true;
    }

    private void act(Person p, String[] w) {
        Location l = p.loc;
        switch (w[1]) {
            case "look":
                p.loc = new Location(this, l.getX(), l.getY(), l.getZ(), (float) d(w[2]), (float) d(w[3]));
                break;
            case "move":
                p.loc = at(w, 2, l.getYaw(), l.getPitch());
                p.vel = new Vector(p.loc.getX() - l.getX(), p.loc.getY() - l.getY(), p.loc.getZ() - l.getZ());
                fire(new PlayerMoveEvent(p));
                break;
            case "left":
            case "right":
                fire(new PlayerInteractEvent(p, w[1].equals("left") ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR));
                fly();
                break;
            case "pickup":
                Drop nearest = items.stream().min(Comparator.comparingDouble(i -> distance(i.loc, l))).orElseThrow();
                items.remove(nearest);
                p.hand = nearest.stack;
                break;
            case "hold":
                p.hand = new ItemStack(Material.valueOf(w[2]));
                break;
            case "where":
                out.printf(Locale.ROOT, "%s %.2f %.2f %.2f yaw %.2f pitch %.2f velocity %.2f %.2f %.2f%n", p.name, l.getX(), l.getY(),
                        l.getZ(), l.getYaw(), l.getPitch(), p.vel.getX(), p.vel.getY(), p.vel.getZ());
                break;
            default:
                if (!w[1].startsWith("/")) {
                    throw new IllegalArgumentException(w[1]);
                }
                command(p, w, 1);
        }
    }

    private void command(CommandSender sender, String[] w, int at) {
        String label = w[at].substring(1);
        Command command = commands.get(label);
        if (command == null) {
            throw new IllegalArgumentException(label);
        }
        try {
            if (!plugin.onCommand(sender, command, label, Arrays.copyOfRange(w, at + 1, w.length))) {
                // Sends the usage even when it is empty, as one message. A command with no usage
                // in plugin.yml ends in the internal-error line here. Bukkit skips an empty usage,
                // splits it by line, and defaults it to /name.
                sender.sendMessage(command.getUsage().replace("<command>", label));
            }
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace();
        }
    }

    /** Each snowball flies straight along its velocity to the first block that is not AIR. */
    private void fly() {
        // Unlike a Bukkit server, which moves projectiles tick by tick under gravity, each ball
        // here flies straight at once, gravity flag or not. It moves in 0.05-block steps up to
        // 2000 steps, 100 blocks, and fires the hit event with the face it crossed. A ball that
        // meets nothing is dropped with no event.
        for (Ball ball : snowballs) {
            Vector v = ball.vel;
            double step = 0.05 / Math.sqrt(v.getX() * v.getX() + v.getY() * v.getY() + v.getZ() * v.getZ());
            Spot from = (Spot) ball.loc.getBlock();
            for (int i = 0; i < 2000; i++) {
                Spot to = (Spot) ball.loc.add(v.getX() * step, v.getY() * step, v.getZ() * step).getBlock();
                if (to.getType() != Material.AIR) {
                    fire(new ProjectileHitEvent(ball, to, from.y != to.y ? (from.y > to.y ? BlockFace.UP : BlockFace.DOWN)
                            : from.x != to.x ? (from.x > to.x ? BlockFace.EAST : BlockFace.WEST)
                            : from.z > to.z ? BlockFace.SOUTH : BlockFace.NORTH));
                    break;
                }
                from = to;
            }
        }
        snowballs.clear();
    }

    /** Calls every registered handler whose parameter takes this event. */
    public void fire(Object event) {
        // Handlers run in registration order with no event priorities, unlike Bukkit's event bus,
        // and any object can be fired.
        handlers.forEach((method, listener) -> {
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Location at(String[] w, int from, float yaw, float pitch) {
        return new Location(this, d(w[from]), d(w[from + 1]), d(w[from + 2]), yaw, pitch);
    }

    private static double d(String number) {
        return Double.parseDouble(number);
    }

    private static int i(String number) {
        return (int) Math.floor(d(number));
    }

    private static double distance(Location a, Location b) {
        return Math.hypot(Math.hypot(a.getX() - b.getX(), a.getY() - b.getY()), a.getZ() - b.getZ());
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, inherited ones included. Bukkit also registers non-public
        // handlers declared in the listener's own class, so such a handler would never be called
        // under this stub.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.put(method, listener);
            }
        }
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        Ball ball = new Ball(this, location);
        snowballs.add(ball);
        return ball;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // Places the item exactly at the given location, unlike Bukkit, which shifts a naturally
        // dropped item by a small random offset.
        Drop drop = new Drop(this, location, item);
        items.add(drop);
        return drop;
    }

    @Override
    public Spot getBlockAt(int x, int y, int z) {
        return new Spot(this, x, y, z);
    }

    /** A block: its material is kept in the world's map, AIR where none was set. */
    public record Spot(Host world, int x, int y, int z) implements Block {
        @Override
        public Block getRelative(BlockFace face) {
            return new Spot(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
        }

        @Override
        public Material getType() {
            return world.blocks.getOrDefault(this, Material.AIR);
        }

        @Override
        public void setType(Material type) {
            world.blocks.put(this, type);
        }

        @Override
        public Location getLocation() {
            return new Location(world, x, y, z, 0, 0);
        }
    }

    public static class Thing implements Entity {
        private final Host world;
        private final EntityType type;
        public Location loc;
        public Vector vel = new Vector(0, 0, 0);
        public boolean gravity = true;
        private String customName;

        Thing(Host world, EntityType type, Location loc) {
            this.world = world;
            this.type = type;
            this.loc = loc.clone();
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public Location getLocation() {
            return loc.clone();
        }

        @Override
        public Vector getVelocity() {
            return vel.clone();
        }

        @Override
        public void setVelocity(Vector velocity) {
            vel = velocity.clone();
        }

        @Override
        public boolean teleport(Location location) {
            // Only moves the entity and keeps its velocity, firing no event, unlike Bukkit, which
            // fires PlayerTeleportEvent when a player teleports.
            loc = location.clone();
            return true;
        }

        @Override
        public void setGravity(boolean gravity) {
            this.gravity = gravity;
        }

        @Override
        public void setCustomName(String name) {
            customName = name;
        }

        @Override
        public String getCustomName() {
            return customName;
        }

        @Override
        public EntityType getType() {
            return type;
        }
    }

    public static class Ball extends Thing implements Snowball {
        private ProjectileSource shooter;

        Ball(Host world, Location loc) {
            super(world, EntityType.SNOWBALL, loc);
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }

        @Override
        public void setShooter(ProjectileSource source) {
            shooter = source;
        }
    }

    public static class Drop extends Thing implements Item {
        private final ItemStack stack;

        Drop(Host world, Location loc, ItemStack stack) {
            super(world, EntityType.DROPPED_ITEM, loc);
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }
    }

    /** A player; its inventory is only the main hand, which starts empty (AIR). */
    public static class Person extends Thing implements Player, PlayerInventory {
        private final String name;
        private ItemStack hand = new ItemStack(Material.AIR);

        Person(Host world, String name, Location loc) {
            super(world, EntityType.PLAYER, loc);
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            ((Host) getWorld()).out.println("[" + name + "] " + message);
        }

        @Override
        public PlayerInventory getInventory() {
            return this;
        }

        @Override
        public ItemStack getItemInMainHand() {
            return hand;
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            hand = item;
        }
    }

    public static class Meta implements ItemMeta {
        public String name;
        public List<String> lore;

        public Meta copy() {
            Meta copy = new Meta();
            copy.name = name;
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            return copy;
        }

        @Override
        public void setDisplayName(String name) {
            this.name = name;
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore;
        }

        @Override
        public boolean hasLore() {
            return lore != null && !lore.isEmpty();
        }
    }
}
