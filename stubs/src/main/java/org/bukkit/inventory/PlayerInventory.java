// Stand-in for the Paper server API: a player's 36 storage slots, 0-8 the hotbar.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    public PlayerInventory(HumanEntity owner) { super(owner, 36); }
}
