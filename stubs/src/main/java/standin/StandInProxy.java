// Stand-in server: the BungeeCord proxy in front of the server, on when -Dstandin.proxy=<this server's name> is
// given. It answers GetServer and PlayerList from its own settings (this server's name, its online players and
// the remote players that `proxy join <player> <server>` / `proxy quit <player>` set), prints what the plug-ins
// send on to other servers, and `proxy <sub-channel> <fields...>` hands the plug-ins a message as if another
// server had forwarded it (fields "true"/"false" are booleans, the others text; "..." holds spaces).
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Plays the BungeeCord proxy for this one server only: nothing leaves the process, so forwarded
 * messages end up as console lines, and replies come from local state on the next tick rather than
 * over the network.
 */
final class StandInProxy {
    static final String CHANNEL = "BungeeCord";
    private static final Pattern FIELD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private final StandInServer server;
    private final String name = System.getProperty("standin.proxy");
    private final Map<String, String> remote = Collections.synchronizedMap(new LinkedHashMap<>());

    StandInProxy(StandInServer server) {
        this.server = server;
    }

    boolean enabled() {
        return name != null;
    }

    /** A plug-in message a plug-in sent the proxy through a player's connection; replies come back next tick. */
    void receive(Plugin source, Player via, byte[] message) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
            String sub = in.readUTF();
            switch (sub) {
                case "GetServer" -> reply(source, via, sub, name);
                case "PlayerList" -> {
                    String of = in.readUTF();
                    List<String> names = new ArrayList<>();
                    if (of.equals("ALL") || of.equals(name)) server.getOnlinePlayers().forEach(player -> names.add(player.getName()));
                    synchronized (remote) {
                        remote.forEach((player, at) -> {
                            if (of.equals("ALL") || of.equals(at)) names.add(player);
                        });
                    }
                    // BungeeCord sends no reply for a server name it does not know, but this stub
                    // replies for any name.
                    reply(source, via, sub, of, String.join(", ", names));
                }
                case "Forward" -> {
                    String target = in.readUTF();
                    String channel = in.readUTF();
                    byte[] data = new byte[in.readShort()];
                    in.readFully(data);
                    server.print("[proxy forward to " + target + "] " + channel + " " + fields(data));
                }
                case "MessageRaw" -> {
                    String to = in.readUTF();
                    String text = LegacyComponentSerializer.legacySection().serialize(GsonComponentSerializer.gson().deserialize(in.readUTF()));
                    // Real BungeeCord also accepts ALL here to message every player, but this stub
                    // looks ALL up as a player name.
                    Player local = server.getPlayerExact(to);
                    if (local != null) local.sendMessage(text);
                    else server.print("[proxy message to " + to + " on " + remote.getOrDefault(to, "no server") + "] " + text);
                }
                default -> server.print("[proxy] " + sub + " is not handled by the stand-in proxy");
            }
        } catch (IOException e) {
            server.print("[proxy] unreadable message from " + source.getName() + " (" + message.length + " bytes)");
        }
    }

    private void reply(Plugin source, Player via, String... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String field : fields) out.writeUTF(field);
        server.getScheduler().runTask(source, () -> server.getMessenger().deliver(CHANNEL, via, bytes.toByteArray()));
    }

    /** The fields of a forwarded message, as the console line writes them. */
    private static String fields(byte[] data) {
        List<String> fields = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            while (in.available() > 0) {
                String field = in.available() == 1 ? String.valueOf(in.readBoolean()) : in.readUTF();
                fields.add(field.contains(" ") ? "\"" + field + "\"" : field);
            }
        } catch (IOException e) {
            fields.add("(" + data.length + " bytes)");
        }
        return String.join(" ", fields);
    }

    /** The console's proxy line (after "proxy "). */
    void console(String line) {
        String[] words = line.split(" ");
        if (words[0].equals("join") && words.length == 3) {
            remote.put(words[1], words[2]);
            return;
        }
        if (words[0].equals("quit") && words.length == 2) {
            remote.remove(words[1]);
            return;
        }
        Player via = server.getOnlinePlayers().stream().findFirst().orElse(null);
        if (via == null) {
            server.print("[proxy] no player is online here to carry the message");
            return;
        }
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(data);
            Matcher field = FIELD.matcher(line.substring(words[0].length()));
            while (field.find()) {
                String value = field.group(1) != null ? field.group(1) : field.group(2);
                if (field.group(2) != null && (value.equals("true") || value.equals("false"))) out.writeBoolean(Boolean.parseBoolean(value));
                else out.writeUTF(value);
            }
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            DataOutputStream wrapped = new DataOutputStream(message);
            wrapped.writeUTF(words[0]);
            wrapped.writeShort(data.size());
            wrapped.write(data.toByteArray());
            server.getMessenger().deliver(CHANNEL, via, message.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
