/*
 * Handles /fenrilio: a player opens their board through the listener, and /fenrilio reload, for
 * holders of the reload permission, rereads config.yml. Tab completion offers "reload" to those
 * who may use it.
 */
package vn.fenrilio.command;

import static vn.fenrilio.FenriLioPlugin.color;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import vn.fenrilio.FenriLioPlugin;
import vn.fenrilio.gui.FenriLioListener;

public class FenriLioCommand implements CommandExecutor, TabCompleter {

    public static final String RELOAD_PERMISSION = "fenrilio.reload";

    private final FenriLioPlugin plugin;
    private final FenriLioListener guiListener;

    public FenriLioCommand(FenriLioPlugin plugin, FenriLioListener guiListener) {
        this.plugin = plugin;
        this.guiListener = guiListener;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
            @NotNull String[] args) {
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission(RELOAD_PERMISSION)) {
                sender.sendMessage(color(plugin.getRawMessage("no-permission")));
                return true;
            }
            plugin.reloadPluginConfig();
            sender.sendMessage(color(plugin.getRawMessage("reload-success")));
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(color(plugin.getRawMessage("only-player")));
            return true;
        }
        guiListener.openGui(player);
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
            @NotNull String label, @NotNull String[] args) {
        if (args.length == 1 && sender.hasPermission(RELOAD_PERMISSION)
                && "reload".startsWith(args[0].toLowerCase())) {
            return List.of("reload");
        }
        return List.of();
    }
}
