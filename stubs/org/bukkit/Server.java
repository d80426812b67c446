// Stand-in for the Minecraft server, a host program this machine lacks: it loads the plug-in that plugin.yml names, holds one world "world",
// the online players, the commands and the ticks, and its main plays the server's part from one action a line of standard input (see README.md).
package org.bukkit;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.math.BlockVector3;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Bukkit's Server is an interface, while this one is a concrete class that also holds the world,
 * the players, the commands and a tick-driven task list, and it carries out the input lines.
 */
public class Server {
    private static final class Task {
        final Plugin owner; final BukkitRunnable runnable; final long period; long next;
        Task(Plugin owner, BukkitRunnable runnable, long next, long period) { this.owner = owner; this.runnable = runnable; this.next = next; this.period = period; }
    }
    final World world = new World("world");
    final Map<UUID, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final File folder;
    private final PrintStream out;
    private final CommandSender console;
    private JavaPlugin plugin;
    private long currentTick;

    public Server(File folder, PrintStream out) {
        this.folder = folder; this.out = out; Bukkit.server = this;
        console = new CommandSender() {
            // Colour codes are stripped before printing, whereas a real server console shows them
            // as colours.
            @Override public void sendMessage(String message) { out.println("[console] " + ChatColor.stripColor(message)); }
            @Override public boolean hasPermission(String name) { return true; }
        };
        // PlaceholderAPI is present: its stand-in under stubs/me/clip serves the placeholders.
        pluginManager.enablePlugin((Plugin) () -> "PlaceholderAPI");
    }
    public PluginManager getPluginManager() { return pluginManager; }
    public Command getCommand(String name) { return commands.get(name); }

    /** Loads the plug-in that plugin.yml names from the classpath, with its data folder plugins/NAME, registers its commands and enables it. */
    public void enable() {
        YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        String name = description.getString("name");
        try { plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance(); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        Logger logger = Logger.getAnonymousLogger(); logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { console.sendMessage("[" + name + "] " + record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        plugin.init(this, name, new File(folder, "plugins/" + name), logger);
        commands.clear();
        YamlConfiguration section = description.getConfigurationSection("commands");
        for (String label : section.getKeys(false)) {
            Command command = new Command(label); commands.put(label, command);
            for (String alias : section.getStringList(label + ".aliases")) commands.put(alias, command);
        }
        pluginManager.enablePlugin(plugin);
    }
    /** Disables the plug-in and drops its handlers and tasks. */
    public void disable() { pluginManager.disablePlugin(plugin); tasks.removeIf(t -> t.owner == plugin); }

    /** A command line without its "/": the first word names the command or one of its aliases. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        // Unlike Bukkit's dispatchCommand, which returns whether a command ran, this one returns
        // nothing and only tells the sender when the name is unknown.
        String[] words = commandLine.trim().split(" +");
        Command command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
    public void schedule(Plugin owner, BukkitRunnable runnable, long delay, long period) { tasks.add(new Task(owner, runnable, currentTick + Math.max(1, delay), period)); }
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task t : new ArrayList<>(tasks)) {
                if (t.runnable.isCancelled() || t.next > currentTick) continue;
                t.runnable.run();
                if (t.period > 0) t.next += t.period; else t.runnable.cancel();
            }
            tasks.removeIf(t -> t.runnable.isCancelled());
        }
    }

    private Player player(String name) { Player p = Bukkit.getPlayer(name); if (p == null) throw new IllegalArgumentException(name + " is not online"); return p; }
    private BlockVector3 vector(String[] words, int from) { return new BlockVector3(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2])); }
    private Block block(String[] words, int from) { BlockVector3 v = vector(words, from); return world.getBlockAt(v.x(), v.y(), v.z()); }

    private PlayerInteractEvent interact(Player p, Action action, ItemStack held, Block block, EquipmentSlot hand) {
        PlayerInteractEvent event = new PlayerInteractEvent(p, action, held.getType() == Material.AIR ? null : held, block, hand); pluginManager.callEvent(event); return event;
    }

    private static String describe(ItemStack s) {
        ItemMeta meta = s.getItemMeta();
        return s.getType() + " x" + s.getAmount() + (meta.hasDisplayName() ? " " + ChatColor.stripColor(meta.getDisplayName()) : "") + (meta.getLore() != null ? " " + ChatColor.stripColor(meta.getLore().toString()) : "");
    }

    /** Carries out one line of the start's input; a malformed line prints an error and changes nothing more. */
    public void handle(String line) {
        String[] w = line.trim().split("\\s+");
        if (line.isBlank() || w[0].startsWith("#")) return;
        try {
            switch (w[0]) {
                case "join" -> { Player p = new Player(w[1], new Location(world, 0, 64, 0), Arrays.asList(w).subList(2, w.length), out); players.put(p.getUniqueId(), p); }
                case "quit" -> players.remove(player(w[1]).getUniqueId());
                case "tp" -> player(w[1]).teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                case "set" -> block(w, 1).setBlockData(Bukkit.createBlockData(w[4]), false);
                case "block" -> out.println(block(w, 1).getBlockData().getAsString());
                case "give" -> player(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2].toUpperCase(Locale.ROOT)), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                case "hold" -> player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                case "swap" -> {
                    PlayerInventory inventory = player(w[1]).getInventory(); ItemStack main = inventory.getItemInMainHand(), off = inventory.getItemInOffHand();
                    inventory.setItemInMainHand(off.getType() == Material.AIR ? null : off); inventory.setItemInOffHand(main.getType() == Material.AIR ? null : main);
                }
                case "inv" -> {
                    PlayerInventory inventory = player(w[1]).getInventory();
                    for (int slot = 0; slot < inventory.getSize(); slot++) if (inventory.getItem(slot) != null) out.println(slot + " " + describe(inventory.getItem(slot)));
                    if (inventory.getItemInOffHand().getType() != Material.AIR) out.println("off " + describe(inventory.getItemInOffHand()));
                }
                case "click" -> {
                    // As on the server, a right click that the main hand leaves uncancelled goes on to the item in the off hand.
                    Player p = player(w[1]); Action action = Action.valueOf(w[2].toUpperCase(Locale.ROOT) + "_CLICK_BLOCK"); ItemStack off = p.getInventory().getItemInOffHand(); Block clicked = block(w, 3);
                    PlayerInteractEvent event = interact(p, action, p.getInventory().getItemInMainHand(), clicked, EquipmentSlot.HAND);
                    if (!event.isCancelled() && action == Action.RIGHT_CLICK_BLOCK && off.getType() != Material.AIR) event = interact(p, action, off, clicked, EquipmentSlot.OFF_HAND);
                    out.println(event.isCancelled() ? "cancelled" : "not cancelled");
                }
                case "break" -> {
                    BlockBreakEvent event = new BlockBreakEvent(block(w, 2), player(w[1]));
                    pluginManager.callEvent(event);
                    // An uncancelled break only sets the block to air: no items drop and the tool
                    // is not checked, unlike a survival break on a real server.
                    if (!event.isCancelled()) event.getBlock().setType(Material.AIR);
                    out.println(event.isCancelled() ? "cancelled" : "broken");
                }
                case "select" -> WorldEdit.getInstance().getSessionManager().get(player(w[1])).selectCuboid(world, vector(w, 2), vector(w, 5));
                case "tick" -> tick(Integer.parseInt(w[1]));
                case "placeholder" -> out.println(PlaceholderAPI.setPlaceholders(player(w[1]), line.trim().split("\\s+", 3)[2]));
                case "restart" -> { disable(); enable(); }
                default -> {
                    if (w.length < 2 || !w[1].startsWith("/")) throw new IllegalArgumentException("unknown action");
                    String commandLine = line.trim().substring(line.trim().indexOf('/') + 1);
                    dispatchCommand(w[0].equals("console") ? console : player(w[0]), commandLine);
                }
            }
        } catch (RuntimeException e) { out.println("error: " + line.trim() + ": " + e.getMessage()); }
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Server server = new Server(new File(args.length > 0 ? args[0] : "server"), out);
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) server.handle(line);
        server.disable();
    }
}
