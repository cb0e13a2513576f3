// Stand-in server: common part of the console and the players: what they are sent is printed.
package standin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * Prints each message, action bar or title sent to a console or player as a plain-text output
 * line, delivering nothing further.
 */
public abstract class StandInSender implements CommandSender {
    protected final StandInServer server;

    protected StandInSender(StandInServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + getName() + "] " + message);
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) sendMessage(message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        server.print("[action bar to " + getName() + "] " + plain(message));
    }

    @Override
    public void showTitle(Title title) {
        server.print("[title to " + getName() + "] " + plain(title.title()) + " / " + plain(title.subtitle()));
    }

    protected static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    @Override
    public Server getServer() {
        return server;
    }
}
