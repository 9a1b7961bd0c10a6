// Stand-in for the Paper server API: a world only drops items, each drop reported as one line.
package org.bukkit;

import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

public class World {
    private final Consumer<String> out;

    public World(Consumer<String> out) { this.out = out; }

    public void dropItemNaturally(Location location, ItemStack item) {
        out.accept("dropped at feet: " + item.getAmount() + " " + item.getType());
    }
}
