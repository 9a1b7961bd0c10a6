// Stand-in for the Paper server API: the one enchantment the plug-in uses for its glow.
package org.bukkit.enchantments;

public class Enchantment {
    public static final Enchantment UNBREAKING = new Enchantment();
}
