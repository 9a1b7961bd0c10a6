// Stand-in for the Paper server API: what a player has open, with the item on their cursor. Raw
// slots number the top inventory first, then the player's storage (slots 9-35), then the hotbar.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;
    private ItemStack cursor;

    public InventoryView(Inventory top, HumanEntity player) {
        this.top = top;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }

    public Inventory getBottomInventory() { return player.getInventory(); }

    public HumanEntity getPlayer() { return player; }

    public ItemStack getCursor() { return cursor; }

    public void setCursor(ItemStack item) { cursor = item == null || item.getAmount() <= 0 ? null : item; }

    public int convertSlot(int rawSlot) {
        return rawSlot < top.getSize() ? rawSlot : (rawSlot - top.getSize() + 9) % 36;
    }

    public ItemStack getItem(int rawSlot) { return inventoryOf(rawSlot).getItem(convertSlot(rawSlot)); }

    public void setItem(int rawSlot, ItemStack item) { inventoryOf(rawSlot).setItem(convertSlot(rawSlot), item); }

    private Inventory inventoryOf(int rawSlot) { return rawSlot < top.getSize() ? top : getBottomInventory(); }
}
