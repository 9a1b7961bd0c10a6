// Stand-in for the Paper server API: an online player whose chat and sounds are printed as lines.
package org.bukkit.entity;

import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements HumanEntity, CommandSender {
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final Consumer<String> out;
    private final World world;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private InventoryView openView;
    private boolean online = true;
    private boolean op;

    public Player(String name, Consumer<String> out) {
        this.name = name;
        this.out = out;
        this.world = new World(line -> out.accept(name + " " + line));
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return uniqueId; }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    public boolean isOnline() { return online; }

    public void setOnline(boolean online) { this.online = online; }

    public void setOp(boolean op) { this.op = op; }

    @Override
    public boolean hasPermission(String permission) { return op; }

    @Override
    public void sendMessage(Component message) {
        out.accept(name + "> " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.accept(name + " hears " + sound);
    }

    public Location getLocation() { return new Location(); }

    public World getWorld() { return world; }

    /** The view that is open, or null when the player looks at no inventory. */
    public InventoryView getOpenInventory() { return openView; }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(inventory, this);
        inventory.getViewers().add(this);
        return openView;
    }

    /** Fires the close event while the player still views the inventory, then returns the cursor. */
    @Override
    public void closeInventory() {
        InventoryView view = openView;
        if (view == null) return;
        openView = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        view.getTopInventory().getViewers().remove(this);
        if (view.getCursor() != null) addOrDrop(view.getCursor());
    }

    /** Puts the item in the inventory and drops at the player's feet what does not fit. */
    public void addOrDrop(ItemStack item) {
        for (ItemStack rest : inventory.addItem(item).values()) world.dropItemNaturally(getLocation(), rest);
    }
}
