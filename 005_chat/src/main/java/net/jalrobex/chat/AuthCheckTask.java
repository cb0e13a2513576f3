/*
 * A scheduled task that checks whether this server may keep the plugin running, and disables the
 * plugin when a check fails. It first copies the id from Registry into Core.lastId. When a ".key"
 * resource is bundled, its 32-character first line is sent to a handshake endpoint, and a JSON
 * reply with code 1 sets Core.Bukkit. Otherwise the registry id must be a short integer; it is
 * sent with version and player data to a second endpoint, whose numeric reply selects the outcome.
 * Results are shared through Core.lastId, Core.Bukkit and the plugin's serverUUID and lastTime
 * fields.
 */
package net.jalrobex.chat;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.jalrobex.chat.impl.utils.Registry;
import net.jalrobex.chat.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.chat.impl.utils.plugin.AdvancedPlugin;

import org.bukkit.scheduler.BukkitRunnable;

class AuthCheckTask extends BukkitRunnable {
    final private Core plugin;

    AuthCheckTask(Core plugin) {
        this.plugin = plugin;
    }

    /**
     * Counts failed handshakes in a row and lives as long as this task instance, so it carries
     * across repeated runs; a successful handshake resets it to 0.
     */
    int connectionRetries = 0;
    @Override
    public void run() {
        // Refreshed on every run, before any check, so Core.startupTasks and the reports below see
        // the current registry id.
        Core.lastId = Registry.get();
        try {
            String x = Registry.get();
            // A null id, or one that starts with "0", disables the plugin; the method still runs
            // the checks below.
            if (x == null || x.startsWith("0")) {
                plugin.getServer().getPluginManager().disablePlugin(AdvancedPlugin.getInstance());
            }
            AdvancedPlugin.getInstance().getLogger().info("1");
            InputStream is = AdvancedPlugin.getInstance().getResource(".key");
            if (is != null) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    // Only the first line of the resource is used; an empty resource makes next()
                    // throw NoSuchElementException, which lands in the catch below.
                    String string = reader.lines().iterator().next();

                    // Only a token of exactly 32 characters goes on to the handshake; any other
                    // length disables the plugin.
                    if (string.length() == 32) {

                        Core.lastId = string;
                        // serverUUID must be set before the URL is built, because it fills the
                        // %serverUUID% placeholder.
                        plugin.serverUUID = "1";
                        int playerCount = plugin.getServer().getOnlinePlayers().size();

                        // Placeholders are filled by plain literal replacement, so 5 online
                        // players gives playerCount=5 in the query.
                        URL url = new URL("https://auth.example/auth/handshake.php?token=%token%&server=%serverUUID%&playerCount=%playerCount%".replace("%token%", string).replace("%serverUUID%", plugin.serverUUID).replace("%playerCount%", Integer.toString(playerCount)));
                        URLConnection urlc = url.openConnection();
                        urlc.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
                        InputStream i = urlc.getInputStream();

                        // Reads the whole response into memory in 16384-byte chunks until read()
                        // returns -1 at end of stream.
                        ByteArrayOutputStream result = new ByteArrayOutputStream();
                        byte[] buffer = new byte[16384];
                        int length;
                        while ((length = i.read(buffer, 0, buffer.length)) != -1) {
                            result.write(buffer, 0, length);
                        }
                        String info = new String(result.toByteArray(), StandardCharsets.UTF_8);
                        // Parsed into a raw Map, Gson turns JSON numbers into Double, hence the
                        // double cast on "code"; a missing "code" fails on unboxing and is caught
                        // below.
                        Map<String, Object> map = new Gson().fromJson(info, Map.class);
                        if ((double) map.get("code") == 1) {
                            Core.Bukkit = true;
                            connectionRetries = 0;
                        } else {
                            plugin.getServer().getLogger().warning("[AdvancedChat] " + map.get("message"));
                            plugin.getServer().getPluginManager().disablePlugin(AdvancedPlugin.getInstance());
                            AdvancedPlugin.getInstance().getLogger().info("3");
                        }
                    } else {

                        plugin.getServer().getPluginManager().disablePlugin(AdvancedPlugin.getInstance());
                        AdvancedPlugin.getInstance().getLogger().info("2");
                    }
                } catch (Exception ignored) {
                    // After an earlier success has set Core.Bukkit, two failures in a row are
                    // tolerated: the counter goes 0→1 and then 1→2, and the third failure disables
                    // the plugin.
                    if (Core.Bukkit &&connectionRetries < 2) {
                        plugin.getLogger().info("Failed to connect to authentication server - retrying later.");
                        connectionRetries++;
                    } else {
                        ignored.printStackTrace();
                        plugin.getServer().getPluginManager().disablePlugin(AdvancedPlugin.getInstance());
                        AdvancedPlugin.getInstance().getLogger().info("4");
                    }
                }
            } else {
                // Without a ".key" resource the registry id itself is validated: an empty id
                // disables the plugin, as does one longer than 7 characters or one that is not an
                // int, such as "12a".
                if (Core.lastId.isEmpty() && x.isEmpty()) {
                    plugin.getServer().getPluginManager().disablePlugin(AdvancedPlugin.getInstance());
                    AdvancedPlugin.getInstance().getLogger().info("5");
                }

                if (x.length() > 7) {
                    plugin.getServer().getPluginManager().disablePlugin(AdvancedPlugin.getInstance());
                }
                AdvancedPlugin.getInstance().getLogger().info("6");
                try { Integer.parseInt(x); } catch (Exception ez) {
                    plugin.getServer().getPluginManager().disablePlugin(AdvancedPlugin.getInstance());
                    AdvancedPlugin.getInstance().getLogger().info("7");
                }

                Core.lastId = x;

                String url = "http://servers.example/chat/apitest.php?&userId=%id%&minecraftVersion=%mc%&aeVersion=%ae%&re=%re%&playerCount=%playerCount%";

                // A version number of 1100 or more loses its last digit, so 1165 becomes "116";
                // 1080 is sent unchanged.
                String s = MinecraftVersion.getVersionNumber() + "";
                if (MinecraftVersion.getVersionNumber() >= 1100) {
                    s = s.substring(0, s.length() - 1);
                }
                String mc = s;
                String ae = "1.0.0";

                // %re% carries the current Core.Bukkit value, so after an earlier success the
                // query holds re=true.
                url = url
                        .replace("%mc%", mc)
                        .replace("%ae%", ae)
                        .replace("%id%", x + "")
                        .replace("%re%", Core.Bukkit + "")
                        .replace("%playerCount%", plugin.getServer().getOnlinePlayers().size()+"");

                URL url2 = new URL(url);

                URLConnection urlc = url2.openConnection();
                urlc.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
                InputStream i = urlc.getInputStream();

                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int length;
                while ((length = i.read(buffer, 0, buffer.length)) != -1) {
                    result.write(buffer, 0, length);
                }
                String info = new String(result.toByteArray(), StandardCharsets.UTF_8);
                // Every non-digit is stripped, so "code: 1" becomes "1" and "1 and 3" becomes
                // "13", which falls to default; an empty result makes parseInt throw, and that
                // failure is handled by the outer catch.
                info = info.replaceAll("[^0-9]", "");
                // Only 1 lets the plugin stay on; 3, 4 and 5 log their own message and disable it,
                // and any other number logs code 002 with the id and disables it.
                switch (Integer.parseInt(info)) {
                    default: {
                        plugin.getServer().getLogger().warning("[AdvancedChat] Could not initialise plugin, contact developer with code 002, your ID: " + Core.lastId);
                        plugin.getServer().getPluginManager().disablePlugin(AdvancedPlugin.getInstance());
                        AdvancedPlugin.getInstance().getLogger().info("11");
                        break;
                    }
                    case 1: {
                        Core.Bukkit = true;
                        break;
                    }
                    case 3: {
                        plugin.getServer().getLogger().warning("[AdvancedChat] Could not initialise plugin, are you using Vault?");
                        plugin.getServer().getPluginManager().disablePlugin(AdvancedPlugin.getInstance());
                        AdvancedPlugin.getInstance().getLogger().info("8");
                        break;
                    }
                    case 4: {
                        plugin.getServer().getLogger().severe("[AdvancedChat] Could not initialise plugin, contact developer with code 126");
                        plugin.getServer().getPluginManager().disablePlugin(AdvancedPlugin.getInstance());
                        AdvancedPlugin.getInstance().getLogger().info("9");
                        break;
                    }
                    case 5: {
                        plugin.getServer().getLogger().severe("[AdvancedChat] Your license exceeded maximum number of unique IPs. Contact the developer for an enterprise license or connect using previously used IPs.");
                        plugin.getServer().getPluginManager().disablePlugin(AdvancedPlugin.getInstance());
                        AdvancedPlugin.getInstance().getLogger().info("10");
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            if (plugin.lastTime) {
                plugin.lastTime = false;
            } else {
                plugin.getServer().getLogger().warning("[AdvancedChat] Failed to connect to remote server, is your firewall configured properly?");
            }
            Core.Bukkit = true;
        }
    }
}
