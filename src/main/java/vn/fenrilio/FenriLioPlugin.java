/*
 * Loads betting settings from the plugin config and exposes them to the GUI code: which item types
 * may be staked, the bonus multiplier for each number of dice matches, the roll animation length,
 * and prefixed chat messages. On enable it writes the default config, parses the material lists,
 * registers one shared listener and passes it to the "fenrilio" command. reloadPluginConfig repeats
 * the parsing, so the lists and the flag follow the file without a restart.
 */
package vn.fenrilio;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

import vn.fenrilio.command.FenriLioCommand;
import vn.fenrilio.gui.FenriLioListener;

public final class FenriLioPlugin extends JavaPlugin {

    /**
     * When true, any non-air item that is not in blockedItems may be bet, and allowedMinerals is
     * ignored.
     */
    private boolean allowAllItems = true;
    private final Set<Material> allowedMinerals = EnumSet.noneOf(Material.class);
    private final Set<Material> blockedItems = EnumSet.noneOf(Material.class);

    private FenriLioListener guiListener;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        loadAllowedMinerals();

        guiListener = new FenriLioListener(this);
        getServer().getPluginManager().registerEvents(guiListener, this);

        FenriLioCommand command = new FenriLioCommand(this, guiListener);
        // getCommand returns null when the command is not declared for the plugin, so the executor
        // is only wired when it exists.
        if (getCommand("fenrilio") != null) {
            getCommand("fenrilio").setExecutor(command);
            getCommand("fenrilio").setTabCompleter(command);
        }

        getLogger().info("FenriLioPlugin da duoc kich hoat thanh cong!");
    }

    @Override
    public void onDisable() {
        if (guiListener != null) {
            guiListener.closeAllSessions();
        }
        getLogger().info("FenriLioPlugin da tat!");
    }

    public void reloadPluginConfig() {
        reloadConfig();
        loadAllowedMinerals();
    }

    private void loadAllowedMinerals() {
        allowAllItems = getConfig().getBoolean("allow-all-items", true);

        // Both sets are cleared before they are refilled, so a reload drops entries removed from
        // the file. Allowed names that match no material, or match AIR, are skipped with a
        // warning; unknown blocked names are skipped silently.
        allowedMinerals.clear();
        List<String> list = getConfig().getStringList("allowed-minerals");
        for (String name : list) {
            Material mat = Material.matchMaterial(name.trim());
            if (mat != null && mat != Material.AIR) {
                allowedMinerals.add(mat);
            } else {
                getLogger().warning("Material khong hop le trong allowed-minerals: " + name);
            }
        }

        blockedItems.clear();
        List<String> blockedList = getConfig().getStringList("blocked-items");
        for (String name : blockedList) {
            Material mat = Material.matchMaterial(name.trim());
            if (mat != null) {
                blockedItems.add(mat);
            }
        }
    }

    /**
     * The block list is checked before the allow-all flag, so a blocked material is refused even
     * when allow-all-items is true.
     */
    public boolean isAllowedMineral(Material material) {
        if (material == null || material.isAir())
            return false;
        if (blockedItems.contains(material))
            return false;
        if (allowAllItems)
            return true;
        return allowedMinerals.contains(material);
    }

    /**
     * Returns the extra payout per staked item, not the total; the GUI adds the stake back, so a
     * match-2 value of 2 returns 3x. Zero matches or more than three give 0.
     */
    public int getBonusMultiplier(int matches) {
        return switch (matches) {
            case 1 -> getConfig().getInt("payout-bonus.match-1", 1);
            case 2 -> getConfig().getInt("payout-bonus.match-2", 2);
            case 3 -> getConfig().getInt("payout-bonus.match-3", 5);
            default -> 0;
        };
    }

    public int getAnimationSteps() {
        // Clamped to at least 5; each step is one 3-tick timer run in the GUI.
        return Math.max(5, getConfig().getInt("roll-animation-ticks", 14));
    }

    public String getRawMessage(String key) {
        String prefix = getConfig().getString("messages.prefix", "&6&l[Bầu Cua] &r");
        // A missing key yields an empty body, so only the prefix is returned.
        String msg = getConfig().getString("messages." + key, "");
        return prefix + msg;
    }

    public static Component color(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }
}
