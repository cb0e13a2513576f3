/*
 * Scenario tests of chat formats, channels, private messages, ignoring, hiding, warnings and the
 * advancedchat subcommands. Each step types a line, usually a player name followed by chat or a
 * command, and checks the exact lines each recipient gets, so wording, colour codes and line order
 * are all part of each expectation.
 */
package net.jalrobex.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The chat jobs of issue 10, typed at the stand-in server's console. */
class ChatJobsTest extends ChatServerTest {
    @Test
    void formatsByPermissionWithHoverClickRangeMentionsAndMute() throws Exception {
        // With both the donator and the mod format permissions, the lines below show the mod
        // format in use.
        List.of("perm Steve advancedchat.format.donator", "perm Steve advancedchat.format.mod").forEach(server::console);
        List<String> out = type("Steve hi @Bob");
        // Only the mentioned player sees "@Bob" highlighted and hears the sound. The other player
        // and the console get the plain line.
        assertTrue(out.containsAll(List.of("[to Alex] §9[Mod]§r §fSteve§8:§r §fhi @Bob", "[to Bob] §9[Mod]§r §fSteve§8:§r §fhi §e@Bob",
                "[sound to Bob] ENTITY_EXPERIENCE_ORB_PICKUP volume 1.0 pitch 1.0", "[to CONSOLE] §9[Mod]§r §fSteve§8:§r §fhi @Bob")), out::toString);
        String format = formatFor("Steve");
        // formatFor gives the speaker's format text, which must carry a hover and a click that
        // suggests "/msg Steve ".
        assertTrue(format.contains("<hover:show_text:") && format.contains("<click:suggest_command:'/msg Steve '>"), format);

        Path mod = run.resolve("plugins/AdvancedChat/format/mod.yml");
        // Raises the mod format's range to 50 and reloads. Bob, teleported 500 blocks away, then
        // gets nothing while Alex still does.
        Files.writeString(mod, Files.readString(mod).replace("range: 0", "range: 50"));
        type("Alex /advancedchat reload");
        server.console("tp Bob 500 64 0");
        out = type("Steve near");
        assertTrue(out.contains("[to Alex] §9[Mod]§r §fSteve§8:§r §fnear") && out.stream().noneMatch(l -> l.startsWith("[to Bob]")), out::toString);
        // The removed text must match the file exactly, indent and newline included. After the
        // reload, the name runs straight into the message.
        Files.writeString(mod, Files.readString(mod).replace("  text: \"<dark_gray>:</dark_gray> \"\n", ""));
        type("Alex /advancedchat reload");
        out = type("Steve no suffix");
        assertTrue(out.contains("[to Alex] §9[Mod]§r §fSteveno suffix"), out::toString);

        // /advancedchat disable toggles. The first call stops Steve's chat while Alex's line still
        // reaches others, and the second call turns chat back on.
        assertEquals(List.of("[to Alex] " + P + "§cThe chat is now disabled"), type("Alex /advancedchat disable"));
        assertEquals(List.of("[to Steve] " + P + "§cChat is disabled!"), type("Steve muted"));
        assertTrue(type("Alex still talking").contains("[to Steve] §4[Owner]§r §fAlex§8:§r §fstill talking"));
        assertEquals(List.of("[to Alex] " + P + "§aThe chat is now enabled"), type("Alex /advancedchat disable"));
    }

    @Test
    void channelsReachTheirMembersAndThoseAllowedIn() {
        // The channel list arrives as one message with a newline between entries.
        assertTrue(type("Steve /channels").contains("[to Steve] §7- §cStaff§r §8(staff)§r\n§7- §aLocal§r §8(local)"));
        assertEquals(List.of("[to Steve] " + P + "§aYou joined Local."), type("Steve /channel join local"));
        type("Bob /channel join local");
        List<String> out = type("Steve in local");
        // Local chat reaches the other member and the console but not Alex, who has not joined.
        assertTrue(out.containsAll(List.of("[to Bob] §a[Local]§r §7[Member]§r §fSteve§8:§r §fin local",
                "[to CONSOLE] §a[Local]§r §7[Member]§r §fSteve§8:§r §fin local")) && out.stream().noneMatch(l -> l.startsWith("[to Alex]")), out::toString);
        // Moving Bob to the nether world keeps him out of Steve's local messages.
        server.console("tp Bob 0 64 0 world_nether");
        assertTrue(type("Steve other world").stream().noneMatch(l -> l.startsWith("[to Bob]")));
        assertEquals(List.of("[to Steve] §bChannel §cStaff§r §7(staff)", "[to Steve] §7Range: §f0.0§7, priority: §f0"), type("Steve /channel info staff"));

        server.console("perm Bob advancedchat.command.channel.join.staff");
        // The join permission alone lets Bob receive staff messages, and the "!staff" prefix sends
        // one line to that channel, which Steve does not get.
        out = type("Alex !staff quick");
        assertTrue(out.contains("[to Bob] §c[Staff]§r §4[Owner]§r §fAlex§8:§r §fquick") && out.stream().noneMatch(l -> l.startsWith("[to Steve]")), out::toString);
        // From the console, the line is sent as "/!staff" and shows the [Member] group.
        assertTrue(type("/!staff from the console").stream().anyMatch(l -> l.startsWith("[to Bob] §c[Staff]§r §7[Member]§r") && l.endsWith("§ffrom the console")));
        // While staff is disabled, a message to it is refused with a notice. /channelenable
        // restores it.
        type("Alex /channeldisable staff");
        assertEquals(List.of("[to Bob] " + P + "§cThe channel staff is disabled"), type("Bob !staff hello"));
        assertEquals(List.of("[to Alex] " + P + "§aThe channel staff has been enabled"), type("Alex /channelenable staff"));

        assertEquals(List.of("[to Alex] " + P + "§aYou are now spying on all channels."), type("Alex /channelspy all"));
        // A spy sees other channels' lines in the grey spy format, and the list reports the flag
        // as "Yes".
        assertTrue(type("Steve spied").contains("[to Alex] §8[Local]§r §7Steve: spied"));
        assertEquals("[to CONSOLE] §bSpying on all channels: §fYes", type("/channelspy list Alex").get(0));
        type("Alex /channelunspy all");
        assertEquals(List.of("[to Steve] " + P + "§cYou left Local."), type("Steve /channel leave"));
        // The autojoin permission is granted before joining so Carl starts in Local, which
        // /channel info with no name then shows.
        List.of("perm Carl advancedchat.channel.autojoin.local", "join Carl").forEach(server::console);
        assertEquals("[to Carl] §bChannel §aLocal§r §7(local)", type("Carl /channel info").get(0));
    }

    @Test
    void privateMessagesRepliesAndSpies() {
        assertEquals(List.of("[to Alex] " + P + "§aYou are now spying on all messages."), type("Alex /spy all"));
        // Lines come in the order sender, spy, recipient.
        assertEquals(List.of("[to Steve] §7[me -> Bob]§r hi", "[to Alex] §8[Spy]§r §7Steve -> Bob: hi", "[to Bob] §7[Steve -> me]§r hi"),
                type("Steve /msg Bob hi"));
        type("Alex /unspy all");
        type("Alex /spy player Steve");
        // /reply goes to the last partner, and spying on one player covers messages sent to them
        // as well as by them.
        assertEquals(List.of("[to Bob] §7[me -> Steve]§r back", "[to Alex] §8[Spy]§r §7Bob -> Steve: back", "[to Steve] §7[Bob -> me]§r back"),
                type("Bob /reply back"));
        assertEquals(List.of("[to Alex] §bSpying on all: §fNo", "[to Alex] §7- Steve"), type("Alex /spy list"));
        type("Alex /unspy player Steve");
        assertEquals(List.of("[to Bob] §7[me -> Steve]§r unseen", "[to Steve] §7[Bob -> me]§r unseen"), type("Bob /msg Steve unseen"));
        // An offline target and the sender themselves are refused. Names match without case, so
        // "bob" reaches Bob.
        assertEquals(List.of("[to Steve] " + P + "§cThat player is not online."), type("Steve /msg Nobody hi"));
        assertEquals(List.of("[to Steve] " + P + "§cYou can't message yourself."), type("Steve /msg Steve hi"));
        assertTrue(type("Steve /msg bob hi").contains("[to Bob] §7[Steve -> me]§r hi"));
        // The console can switch spying on and off too.
        assertEquals(List.of("[to CONSOLE] " + P + "§aYou are now spying on all messages."), type("/spy all"));
        assertEquals(List.of("[to CONSOLE] " + P + "§cYou are no longer spying on all messages."), type("/unspy all"));
    }

    @Test
    void ignoredSendersDoNotReachTheIgnoringPlayer() {
        assertEquals(List.of("[to Bob] " + P + "§aYou now ignore Steve."), type("Bob /ignore player Steve"));
        // An ignored sender's private message only echoes back to the sender. Chat still gets
        // through until ignore-command-ignores-chat is set, which works without a reload.
        assertEquals(List.of("[to Steve] §7[me -> Bob]§r hi"), type("Steve /msg Bob hi"));
        assertEquals(List.of("[to Bob] §bIgnoring everybody: §fNo", "[to Bob] §7- Steve"), type("Bob /ignore list"));
        assertTrue(type("Steve chat").contains("[to Bob] §7[Member]§r §fSteve§8:§r §fchat"));
        server.getPluginManager().getPlugin("AdvancedChat").getConfig().set("settings.ignore-command-ignores-chat", true);
        assertTrue(type("Steve more words").stream().noneMatch(l -> l.startsWith("[to Bob]")));
        type("Bob /unignore player Steve");
        type("Bob /ignore all");
        assertEquals(List.of("[to Steve] §7[me -> Bob]§r hi"), type("Steve /msg Bob hi"));
        // With everybody ignored, Steve's message is blocked but Alex's still arrives.
        assertTrue(type("Alex /msg Bob admin").contains("[to Bob] §7[Alex -> me]§r admin"));
        assertEquals(List.of("[to Bob] " + P + "§cYou no longer ignore everybody."), type("Bob /unignore all"));
        // Naming a second player makes that player ignore the first. Without the needed
        // permission, this form is refused.
        assertEquals(List.of("[to Alex] " + P + "§aBob now ignores Steve."), type("Alex /ignore player Steve Bob"));
        assertEquals(List.of("[to Steve] " + P + "§cYou don't have permission to do that."), type("Steve /unignore player Steve Bob"));
    }

    @Test
    void hideChatHideAnnouncementsWarnAndAlert() {
        type("Bob /hidechat");
        // After /hidechat, Bob gets no chat lines.
        assertTrue(type("Steve hidden").stream().noneMatch(l -> l.startsWith("[to Bob]")));
        assertEquals(List.of("[to Bob] " + P + "§aYou are now hiding all announcement messages"), type("Bob /hideannouncements"));
        assertEquals(List.of("[to Bob] " + P + "§cYou have been warned: spam", "[to Alex] " + P + "§6Bob§r §7was warned: spam"), type("Alex /warn Bob spam"));
        type("Alex /warn Bob");
        // The third warning, here from the console, kicks the player with the count in the reason.
        assertTrue(type("/warn Bob again").contains("[kick Bob] You have been warned 3 times"));
        // An alert from Steve reaches Alex in the alert format.
        assertEquals(List.of("[to Alex] §c[Alert]§r §7help"), type("Steve /alert help"));
    }

    @Test
    void advancedChatSubCommandsAndRefusals() {
        assertEquals("[to Alex] §bChat info of Alex", type("Alex /advancedchat info").get(0));
        assertEquals("[to Alex] §bCommands:", type("Alex /advancedchat commands").get(0));
        assertTrue(type("Alex /advancedchat clear").contains("[to Steve] " + P + "§7The chat has been cleared."));
        assertTrue(type("Alex /advancedchat reload").contains("[to Alex] " + P + "§aReloaded."));
        assertEquals(List.of("[to Steve] " + P + "§cYou don't have permission to do that."), type("Steve /advancedchat info"));
        // The console is refused a player-only subcommand, and /msg without text prints its usage.
        assertEquals(List.of("[to CONSOLE] " + P + "§cOnly players can do that."), type("/advancedchat info"));
        assertEquals(List.of("[to Steve] §c/msg <player> <message>"), type("Steve /msg Bob"));
    }
}
