// Stand-in for the Paper server API: the item types the plug-in, its config and its tests name.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, BLACK_STAINED_GLASS_PANE, ORANGE_STAINED_GLASS_PANE, YELLOW_STAINED_GLASS_PANE,
    WHITE_STAINED_GLASS_PANE, BOOK, CLOCK, EMERALD_BLOCK, MELON_SLICE, RED_DYE, TROPICAL_FISH, COD,
    FEATHER, LEATHER, COAL, COPPER_INGOT, IRON_INGOT, GOLD_INGOT, LAPIS_LAZULI, REDSTONE, EMERALD,
    DIAMOND, NETHERITE_INGOT, IRON_ORE, GOLD_ORE, DIAMOND_ORE, DIRT, ENDER_PEARL(16);

    private final int maxStackSize;

    Material() { this(64); }

    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getMaxStackSize() { return maxStackSize; }

    public boolean isAir() { return this == AIR; }

    /** Accepts "diamond", "minecraft:diamond" or "DIAMOND"; an unknown name gives null. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        for (Material material : values()) {
            if (material.name().equals(key)) return material;
        }
        return null;
    }
}
