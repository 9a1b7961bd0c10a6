/*
 * Defines a fixed set of six mascots whose per-constant data is read through getters, with a
 * reverse lookup from slot number back to mascot and a uniform random pick.
 */
package vn.fenrilio.model;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;

/**
 * The six bau cua mascots, each with a plain name, a colour-coded display name,
 * an icon, an inventory slot and a description.
 */
public enum Mascot {

    BAU("Bầu", "&a&lBẦU", Material.MELON_SLICE, 10, "Quả Bầu may mắn"),
    CUA("Cua", "&c&lCUA", Material.RED_DYE, 11, "Cua biển càng to"),
    TOM("Tôm", "&6&lTÔM", Material.TROPICAL_FISH, 12, "Tôm hùm đại dương"),
    CA("Cá", "&b&lCÁ", Material.COD, 14, "Cá chép hóa rồng"),
    GA("Gà", "&e&lGÀ", Material.FEATHER, 15, "Gà trống vàng"),
    NAI("Nai", "&d&lNAI", Material.LEATHER, 16, "Nai rừng tài lộc");

    private final String plainName;
    private final String displayName;
    private final Material icon;
    /**
     * Slot numbers are distinct across constants (10 to 12, then 14 to 16), which fromSlot relies
     * on to map each slot to exactly one mascot.
     */
    private final int slot;
    private final String description;

    Mascot(String plainName, String displayName, Material icon, int slot, String description) {
        this.plainName = plainName;
        this.displayName = displayName;
        this.icon = icon;
        this.slot = slot;
        this.description = description;
    }

    public String getPlainName() { return plainName; }

    public String getDisplayName() { return displayName; }

    public Material getIcon() { return icon; }

    public int getSlot() { return slot; }

    public String getDescription() { return description; }

    /**
     * Scans all six constants in order; a slot not listed, such as 13 or a negative number, yields
     * null, so callers must check before use.
     */
    public static Mascot fromSlot(int slot) {
        for (Mascot mascot : values()) {
            if (mascot.slot == slot) {
                return mascot;
            }
        }
        return null;
    }

    /**
     * Draws an index from 0 to 5 with equal chance, giving each mascot a one-in-six probability
     * without sharing a Random instance between threads.
     */
    public static Mascot random() {
        Mascot[] all = values();
        return all[ThreadLocalRandom.current().nextInt(all.length)];
    }
}
