// Console server for the Paper API stand-in: loads the plug-in that plugin.yml names as Paper would,
// then reads lines from standard input and prints what players and the console would see.
package paperstub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer extends Server {
    public final List<String> log = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this::print);
    private final JavaPlugin plugin;

    public ConsoleServer(File root) throws Exception {
        Bukkit.setServer(this);
        Logger rootLogger = Logger.getLogger("");
        for (Handler handler : rootLogger.getHandlers()) rootLogger.removeHandler(handler);
        rootLogger.addHandler(new ConsoleHandler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLoggerName() + "] " + record.getLevel() + ": " + record.getMessage());
            }
        });
        ClassLoader loader = ConsoleServer.class.getClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins"));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                server.handle(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                server.print("error: " + e);
            }
        }
        server.stop();
    }

    private void handle(String[] w) {
        switch (w[0]) {
            case "" -> { }
            case "join" -> join(w[1]);
            case "op" -> player(w[1]).setOp(true);
            case "quit" -> quit(w[1]);
            case "give" -> give(w[1], Material.valueOf(w[2].toUpperCase()), Integer.parseInt(w[3]));
            case "click" -> click(w[1], Integer.parseInt(w[2]));
            case "drag" -> drag(w[1], Arrays.stream(w, 2, w.length).map(Integer::valueOf).toArray(Integer[]::new));
            case "tick" -> tick(Integer.parseInt(w[1]));
            case "show" -> show(w[1]);
            case "close" -> player(w[1]).closeInventory();
            default -> {
                if (w.length < 2) print("Unknown: " + w[0]);
                else if (w[1].equals("tab")) tab(w[0], w[2], w.length > 3 ? w[3] : "");
                else command(w[0], String.join(" ", Arrays.copyOfRange(w, 1, w.length)));
            }
        }
    }

    public void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    public JavaPlugin getPlugin() { return plugin; }

    public Player player(String name) {
        Player player = players.get(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    /**
     * In this stub a join fires no PlayerJoinEvent and prints the join message itself, unlike
     * Paper, where listeners receive that event and can change the message.
     */
    public void join(String name) {
        players.put(name, new Player(name, this::print));
        print(name + " joined the game");
    }

    public void quit(String name) {
        Player player = player(name);
        getPluginManager().callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        player.setOnline(false);
        players.remove(name);
        print(name + " left the game");
    }

    /** A command line as typed, from a player or from "console". */
    public void command(String sender, String line) {
        // No PlayerCommandPreprocessEvent or ServerCommandEvent is fired first, unlike Paper, and
        // only commands that plugin.yml declares are found, so Paper's built-in commands give
        // "Unknown command" here.
        String[] words = line.substring(1).split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            print("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender(sender), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tab(String sender, String command, String partial) {
        // Only the last partial word goes in the argument array, unlike Paper, which passes every
        // argument typed after the command.
        List<String> offered = plugin.getCommand(command.substring(1)).tabComplete(sender(sender),
                command.substring(1), new String[] { partial });
        print(sender + " tab: " + offered);
        return offered;
    }

    public void give(String name, Material material, int amount) {
        player(name).addOrDrop(new ItemStack(material, amount));
    }

    /** A plain left click: the event first, then the cursor is put on the slot, merged or swapped. */
    public void click(String name, int rawSlot) {
        InventoryView view = view(name);
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot);
        getPluginManager().callEvent(event);
        if (!event.isCancelled() && !place(view, rawSlot, Integer.MAX_VALUE)) {
            ItemStack here = view.getItem(rawSlot);
            view.setItem(rawSlot, view.getCursor());
            view.setCursor(here);
        }
    }

    public void drag(String name, Integer... rawSlots) {
        InventoryView view = view(name);
        Set<Integer> slots = new LinkedHashSet<>(List.of(rawSlots));
        InventoryDragEvent event = new InventoryDragEvent(view, slots);
        getPluginManager().callEvent(event);
        if (event.isCancelled() || view.getCursor() == null) return;
        int each = view.getCursor().getAmount() / slots.size();
        for (int slot : slots) place(view, slot, each);
    }

    /** Moves up to amount items from the cursor onto the slot when it is empty or holds the same item. */
    private boolean place(InventoryView view, int rawSlot, int amount) {
        ItemStack cursor = view.getCursor();
        ItemStack here = view.getItem(rawSlot);
        if (cursor == null || here != null && !here.isSimilar(cursor)) return false;
        int had = here == null ? 0 : here.getAmount();
        int moved = Math.min(Math.min(amount, cursor.getAmount()), cursor.getMaxStackSize() - had);
        ItemStack put = cursor.clone();
        put.setAmount(had + moved);
        view.setItem(rawSlot, put);
        cursor.setAmount(cursor.getAmount() - moved);
        view.setCursor(cursor);
        return true;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) getScheduler().tick();
    }

    public void show(String name) {
        Player player = player(name);
        InventoryView view = player.getOpenInventory();
        if (view != null) {
            for (int slot = 0; slot < view.getTopInventory().getSize(); slot++) {
                ItemStack item = view.getItem(slot);
                if (item != null && !item.getType().name().endsWith("GLASS_PANE")) print("  " + slot + ": " + describe(item));
            }
            print("  cursor: " + describe(view.getCursor()));
        }
        for (int slot = 0; slot < 36; slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            // These numbers are raw slots as if the top inventory always had 54 slots, whereas in
            // Paper the player's storage rows start at the top inventory's size and the hotbar
            // follows them.
            if (item != null) print("  inventory " + (slot < 9 ? 81 + slot : 45 + slot) + ": " + describe(item));
        }
    }

    private String describe(ItemStack item) {
        if (item == null) return "empty";
        var name = item.getItemMeta().displayName();
        return item.getType() + " x" + item.getAmount()
                + (name == null ? "" : " " + PlainTextComponentSerializer.plainText().serialize(name));
    }

    public void stop() {
        plugin.onDisable();
        print("server stopped");
    }

    private InventoryView view(String name) {
        InventoryView view = player(name).getOpenInventory();
        if (view == null) throw new IllegalStateException(name + " has no inventory open");
        return view;
    }

    private CommandSender sender(String name) { return name.equals("console") ? console : player(name); }
}
