/*
 * Tests the plug-in's outward hooks: the PlaceholderAPI placeholders it answers and uses, and the
 * public API that another plug-in would call. The first test swaps the tag placeholder in the
 * default format for one served by a test expansion, then parses the chat placeholders by command
 * and chats. The second test loads OtherPlugin through StandInRun so that it runs apart from the
 * test classes. OtherPlugin reads channels, the format and spied players, cancels chat events
 * through its listeners, and adds then drops a custom command. Steve then chats so the test can
 * see which lines were cancelled.
 */
package net.jalrobex.chat;

import static net.jalrobex.chat.StandInRun.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.jalrobex.chat.api.AdvancedChannelChatEvent;
import net.jalrobex.chat.api.AdvancedChatAPI;
import net.jalrobex.chat.api.AdvancedChatEvent;
import net.jalrobex.chat.channel.ChatChannel;
import net.jalrobex.chat.custom_command.CustomCommand;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class HooksAndApiTest {
    @TempDir
    Path run;

    @Test
    void placeholderApiAnswersTheChatPlaceholdersAndFillsTheFormat() throws IOException {
        Path format = Files.createDirectories(run.resolve("plugins/AdvancedChat/format")).resolve("default.yml");
        // After this replacement the format shows the rank expansion's answer where the player's
        // tag stood, right before the name.
        Files.writeString(format, Files.readString(Path.of("target/classes/format/default.yml")).replace("%advancedchat_tag%<white>%player_name%", "%rank_title%%player_name%"));
        StandInServer server = StandInRun.start(run, "PlaceholderAPI");
        try {
            // Registered after the server starts, the expansion answers "Knight " for every player
            // and every parameter; the trailing space keeps it apart from the name.
            new PlaceholderExpansion() {
                @Override
                public String getIdentifier() {
                    return "rank";
                }

                @Override
                public String getAuthor() {
                    return "test";
                }

                @Override
                public String getVersion() {
                    return "1";
                }

                @Override
                public String onRequest(OfflinePlayer player, String params) {
                    return "Knight ";
                }
            }.register();
            server.console("join Steve");
            server.console("op Alex");
            server.console("join Alex");
            // Steve gets the builder tag so that the tag placeholder has a value in the parse
            // below.
            server.console("Alex /tags apply Steve builder");
            // The parse gives Steve's channel as none, the tag still in its gold tag markup, and
            // the format name default.
            assertEquals(List.of("[to CONSOLE] none <gold>[Builder]</gold>  default"),
                type(server, "/papi parse Steve %advancedchat_channel% %advancedchat_tag% %advancedchat_format%"));
            // Knight appears where the builder tag would be, so the edited format is the one in
            // use.
            assertEquals("[to Steve] §7[Member]§r Knight Steve§8:§r §fhi", type(server, "Steve hi").get(0));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    /** Another plug-in's use of the API: it reads Steve's channels, format and spied players, cancels chat events and adds and drops a command. */
    public static class OtherPlugin implements Function<Player, List<Object>> {
        @Override
        public List<Object> apply(Player steve) {
            AdvancedChatAPI api = AdvancedChatAPI.getApi();
            Bukkit.getPluginManager().registerEvents(new Listener() {
                @EventHandler
                public void onChat(AdvancedChatEvent event) {
                    // Cancels any chat event whose message contains secret; every other event is
                    // set to not cancelled, since the check's false result is passed on.
                    event.setCancelled(event.getMessage().contains("secret"));
                }

                @EventHandler
                public void onChannelChat(AdvancedChannelChatEvent event) {
                    // Cancels channel chat only when the channel's section name is staff.
                    event.setCancelled(event.getChannel().getSectionName().equals("staff"));
                }
            }, Bukkit.getPluginManager().getPlugin("ProtocolLib"));
            // The command is registered and at once unregistered, so /wave must be unknown later.
            api.registerCustomCommand("greeting", new CustomCommand("wave", null, null, List.of(), List.of(), List.of(), Map.of()));
            api.unregisterCustomCommand("greeting");
            return List.of(api.getChatChannels().stream().map(ChatChannel::getSectionName).toList(),
                api.getSenderChatFormat(steve).getFormatName(), api.getSpiedPlayers(steve));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void anotherPlugInReadsChannelsFormatsAndSpiesAndCancelsChatEvents() throws Exception {
        StandInServer server = StandInRun.start(run);
        try {
            server.console("join Steve");
            server.console("op Steve");
            server.console("Steve /spy player Alex");
            // The other plug-in's instance comes back untyped, and the unchecked cast to the
            // Function it implements is what the suppression covers.
            Function<Player, List<Object>> other = (Function<Player, List<Object>>) StandInRun.asOtherPlugin(server, OtherPlugin.class.getName());
            // Steve is op, so he gets the owner format, and his spy on Alex shows as a one-name
            // set.
            assertEquals(List.of(List.of("staff", "local"), "owner", Set.of("Alex")), other.apply(server.getPlayerExact("Steve")));
            // No line begins with "[to ", so neither the secret message nor the staff-channel
            // message reaches any player or the console.
            assertTrue(type(server, "Steve a secret").stream().noneMatch(line -> line.startsWith("[to ")));
            assertTrue(type(server, "Steve !staff hello staff").stream().noneMatch(line -> line.startsWith("[to ")));
            assertTrue(type(server, "Steve open words").contains("[to Steve] §4[Owner]§r §fSteve§8:§r §fopen words"));
            // The server's unknown-command reply for /wave shows that unregistering removed the
            // custom command.
            assertEquals(List.of("[to Steve] §cThat command does not exist."), type(server, "Steve /wave"));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }
}
