// Stand-in for the Paper server API: the server console, which holds every permission.
package org.bukkit.command;

import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class ConsoleCommandSender implements CommandSender {
    private final Consumer<String> out;

    public ConsoleCommandSender(Consumer<String> out) { this.out = out; }

    @Override
    public String getName() { return "console"; }

    @Override
    public void sendMessage(Component message) {
        out.accept("console> " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    @Override
    public boolean hasPermission(String permission) { return true; }
}
