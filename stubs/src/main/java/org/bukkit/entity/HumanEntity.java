// Stand-in for the Paper server API: a player as an inventory viewer.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends InventoryHolder {
    UUID getUniqueId();

    String getName();

    @Override
    PlayerInventory getInventory();

    void closeInventory();
}
