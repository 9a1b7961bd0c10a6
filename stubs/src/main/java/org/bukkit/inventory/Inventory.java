// Stand-in for the Paper server API: slots holding item stacks, its holder and who views it.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size) {
        this.holder = holder;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }

    public int getSize() { return items.length; }

    public ItemStack getItem(int index) { return items[index]; }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item;
    }

    public List<HumanEntity> getViewers() { return viewers; }

    /**
     * Fills stacks of the same item first, then empty slots, up to each item's stack size; returns
     * what did not fit, keyed by the argument's index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack rest = stacks[i].clone();
            for (int pass = 0; pass < 2 && rest.getAmount() > 0; pass++) {
                for (int slot = 0; slot < items.length && rest.getAmount() > 0; slot++) {
                    ItemStack here = items[slot];
                    if (pass == 0 ? !rest.isSimilar(here) : here != null) continue;
                    int had = here == null ? 0 : here.getAmount();
                    int moved = Math.min(rest.getAmount(), rest.getMaxStackSize() - had);
                    if (moved <= 0) continue;
                    ItemStack put = rest.clone();
                    put.setAmount(had + moved);
                    items[slot] = put;
                    rest.setAmount(rest.getAmount() - moved);
                }
            }
            if (rest.getAmount() > 0) leftovers.put(i, rest);
        }
        return leftovers;
    }
}
